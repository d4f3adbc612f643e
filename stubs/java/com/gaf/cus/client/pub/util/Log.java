/*
 * Stand-in for the maker's client library (see ../entity/PubData.java): error-level logging that
 * takes any message, null included.
 */
package com.gaf.cus.client.pub.util;

public class Log {
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
