/*
 * Stand-in for the maker's client library (see ../entity/PubData.java): the current time as text.
 */
package com.gaf.cus.client.pub.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateStr {
    public static String yyyyMMddHHmmssStr() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }

    public static String yyyymm() {
        return new SimpleDateFormat("yyyyMM", Locale.CHINA).format(new Date());
    }
}
