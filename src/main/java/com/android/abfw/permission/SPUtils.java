/*
 * Each getInstance call wraps a new handle on the named private preferences file. Reads default to
 * false, and writes use apply.
 */
package com.android.abfw.permission;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具：按名称取一个偏好文件，读写布尔值（未设置时为 false）。
 */
public class SPUtils {

    private final SharedPreferences sp;

    private SPUtils(String spName, Context context) {
        sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    /**
     * Makes a new wrapper on every call; the preferences it reads and writes are those of the
     * named file.
     */
    public static SPUtils getInstance(String spName, Context context) {
        return new SPUtils(spName, context);
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public void put(String key, boolean value) {
        // apply returns at once and writes to disk in the background. A read made right after
        // still sees the new value in memory.
        sp.edit().putBoolean(key, value).apply();
    }
}
