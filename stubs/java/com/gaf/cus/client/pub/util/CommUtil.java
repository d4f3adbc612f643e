/*
 * Stand-in for the maker's client library (see ../entity/PubData.java): small checks and helpers
 * the screens share.
 */
package com.gaf.cus.client.pub.util;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommUtil {

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";
    private static long lastClickTime;

    /** Deletes a file, or a folder with all it holds. */
    public static void delete(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) delete(child);
            }
        }
        file.delete();
    }

    /**
     * Checks a resident ID number: "" when it is valid, otherwise why not. A 15-digit number needs a
     * real birth date; an 18-digit one also its check character. Longer certificate numbers (20 or
     * 22 characters) start with the 18-digit ID and add digits.
     */
    public static String IDCardValidate(String id) {
        if (id == null) return "身份证号不能为空";
        id = id.trim().toUpperCase();
        if (id.length() == 15) {
            if (!id.matches("\\d{15}")) return "身份证号应为数字";
            return validDate("19" + id.substring(6, 12)) ? "" : "身份证出生日期无效";
        }
        if (id.length() == 20 || id.length() == 22) {
            if (!id.substring(18).matches("\\d+")) return "证件号码后缀应为数字";
            id = id.substring(0, 18);
        }
        if (id.length() != 18) return "身份证号码长度应该为15位或18位";
        if (!id.matches("\\d{17}[0-9X]")) return "身份证号除最后一位外都应为数字";
        if (!validDate(id.substring(6, 14))) return "身份证出生日期无效";
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        return ID_CHECK_CODES.charAt(sum % 11) == id.charAt(17) ? "" : "身份证校验码错误";
    }

    private static boolean validDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            return format.parse(yyyyMMdd).getTime() <= System.currentTimeMillis();
        } catch (ParseException e) {
            return false;
        }
    }

    /** Joins the values with commas. */
    public static String Arraytostr(String[] values) {
        StringBuilder text = new StringBuilder();
        for (String value : values) {
            if (text.length() > 0) text.append(',');
            text.append(value);
        }
        return text.toString();
    }

    /** True when any chosen code (comma list) is among an option's mutually exclusive codes. */
    public static boolean challenge(String chosen, String exclusive) {
        if (chosen == null || exclusive == null) return false;
        List<String> excluded = Arrays.asList(exclusive.split(","));
        for (String code : chosen.split(",")) {
            if (excluded.contains(code.trim())) return true;
        }
        return false;
    }

    public static boolean isInteger(String value) {
        return value != null && value.trim().matches("-?\\d+");
    }

    public static boolean IsNumeric(String value) {
        return value != null && value.trim().matches("-?\\d+(\\.\\d+)?");
    }

    /** True when the number lies within a range written as "min-max", both ends included. */
    public static boolean IsinScope(String value, String scope) {
        Matcher range = Pattern.compile("^\\s*(-?\\d+(?:\\.\\d+)?)\\s*-\\s*(-?\\d+(?:\\.\\d+)?)\\s*$").matcher(scope);
        if (!IsNumeric(value) || !range.matches()) return false;
        double number = Double.parseDouble(value.trim());
        return number >= Double.parseDouble(range.group(1)) && number <= Double.parseDouble(range.group(2));
    }

    /** The file's size in bytes, 0 when it does not exist. */
    public static long getFileSize(File file) throws Exception {
        return file.exists() ? file.length() : 0;
    }

    /** True for a second tap within half a second of the one before. */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }
}
