/*
 * Stand-in for the maker's client library (see ../entity/PubData.java): appends an exception with
 * its time to error.log in the app's working folder.
 */
package com.gaf.cus.client.pub.util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

public class ExceptionUtil {

    public ExceptionUtil(Context context) {
    }

    public void saveException(Exception e) {
        File dir = new File(Config.FILEPATH);
        dir.mkdirs();
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(dir, "error.log"), true))) {
            out.println(DateStr.yyyyMMddHHmmssStr());
            e.printStackTrace(out);
        } catch (Exception ignored) {
            Log.e("ExceptionUtil", ignored.toString());
        }
    }
}
