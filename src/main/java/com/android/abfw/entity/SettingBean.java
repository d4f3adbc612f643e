/*
 * Immutable description of one settings row. The shorter constructors fill a missing icon with 0
 * and a missing value with an empty string, so the adapter never passes null text.
 */
package com.android.abfw.entity;

/**
 * 设置列表的一行：type 1 为用户信息行，2 为普通行，3 为退出登录行。
 */
public class SettingBean {
    private final int type;
    private final int iconRes;
    private final String title;
    private final String value;

    public SettingBean(int type, int iconRes, String title, String value) {
        this.type = type;
        this.iconRes = iconRes;
        this.title = title;
        this.value = value;
    }

    public SettingBean(int type, int iconRes, String title) {
        this(type, iconRes, title, "");
    }

    /**
     * Icon 0 means no icon. The adapter reads the icon only for types other than 3.
     */
    public SettingBean(int type, String title) {
        this(type, 0, title, "");
    }

    public int getType() {
        return type;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
