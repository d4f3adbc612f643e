/*
 * A waiting dialog that back or an outside tap cannot dismiss; callers update its progress line
 * through setMessage and close it themselves.
 */
package com.android.abfw.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.android.abfw.ui.R;

/**
 * 等待对话框：info_text 为标题，message 为进度信息。
 */
public class CustomDialog extends Dialog {

    private final TextView message;

    public CustomDialog(Context context) {
        super(context, R.style.Theme_dialog);
        setContentView(R.layout.custom_dialog);
        setCancelable(false);
        message = (TextView) findViewById(R.id.message);
    }

    public void setMessage(String msg) {
        message.setText(msg);
    }
}
