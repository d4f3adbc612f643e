/*
 * Computes a question's default answer from a function name, a source value and an optional
 * format, and returns null when nothing can be worked out. NOW needs no source. SEX and AGE first
 * take a birth date out of a 15- or 18-digit ID number through birthday, and give null when that
 * fails.
 */
package com.android.abfw.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 题目默认值函数：由题目的 fun（函数名）、fun_condition（取值来源，已换成证件号或用户编号等）
 * 和 field（格式）算出默认答案；算不出时返回 null。
 * VALUE 原样取值；SEX 由身份证号得出 1 男 2 女；AGE 由身份证号得出周岁；NOW 为当前时间（field 为格式，默认
 * yyyy-MM-dd）。
 */
public class Functions {

    public static String trans_fun(String fun, String condition, String field) {
        if ("NOW".equals(fun)) {
            // A null or empty field falls back to the default format; the source value is not used
            // for NOW.
            String format = field == null || "".equals(field) ? "yyyy-MM-dd" : field;
            return new SimpleDateFormat(format, Locale.CHINA).format(new Date());
        }
        if (condition == null || "".equals(condition)) {
            return null;
        }
        if ("VALUE".equals(fun)) {
            return condition;
        }
        Calendar birth = birthday(condition);
        if (birth == null) {
            return null;
        }
        if ("SEX".equals(fun)) {
            // The sex digit is the last of a 15-digit number and the seventeenth of an 18-digit
            // one; a 7 there gives 1 and a 4 gives 2.
            char digit = condition.length() == 15 ? condition.charAt(14) : condition.charAt(16);
            return (digit - '0') % 2 == 1 ? "1" : "2";
        }
        if ("AGE".equals(fun)) {
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
            // 今年的生日还没到（比较月和日）
            if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                    && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
                age--;
            }
            return String.valueOf(age);
        }
        return null;
    }

    /** 身份证号（15 或 18 位起头）中的出生日期；不是身份证号时为 null */
    private static Calendar birthday(String id) {
        String date;
        if (id.length() == 15 && id.matches("\\d{15}")) {
            // A 15-digit number holds a six-digit yyMMdd date, which is read as 19yyMMdd.
            date = "19" + id.substring(6, 12);
        } else if (id.length() >= 18 && id.substring(0, 17).matches("\\d{17}")) {
            date = id.substring(6, 14);
        } else {
            return null;
        }
        SimpleDateFormat parser = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Strict parsing makes a month 13 or a day 32 fail instead of rolling over into the next
        // month or year.
        parser.setLenient(false);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(parser.parse(date));
            return calendar;
        } catch (Exception e) {
            return null;
        }
    }
}
