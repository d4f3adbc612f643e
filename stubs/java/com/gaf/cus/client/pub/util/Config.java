/*
 * Stand-in for the maker's client library (see ../entity/PubData.java): the app's settings. The
 * backend address is a setting that points at this machine (the backend stand-in in stubs/backend);
 * its port can be given as the system property abfw.port. Other settings come from
 * assets/config.properties and the package.
 */
package com.gaf.cus.client.pub.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;

import java.io.InputStream;
import java.util.Properties;

public class Config {

    public static String SERVER_URL = "http://127.0.0.1:" + System.getProperty("abfw.port", "18080") + "/";

    /** Where the backend serves the files uploaded with the records, by the PATH it gave them. */
    public static String FILE_URL = SERVER_URL + "files/";

    /** The app's working folder: photos, recordings and logs. */
    public static String FILEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/abfw/";

    public static String get_UPDATE_SERVER() {
        return SERVER_URL + "files/";
    }

    public static String getConfigInfo(Context context, String key) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open("config.properties")) {
            properties.load(in);
        } catch (Exception e) {
            Log.e("Config", e.toString());
        }
        return properties.getProperty(key, "");
    }

    public static String getVerName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
