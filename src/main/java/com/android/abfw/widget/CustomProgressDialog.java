/*
 * Loading dialog: createDialog builds one with the CustomProgressDialog style and its layout,
 * while the constructor alone sets no content.
 */
package com.android.abfw.widget;

import android.app.Dialog;
import android.content.Context;

import com.android.abfw.ui.R;

/**
 * 旋转的加载框
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static CustomProgressDialog createDialog(Context context) {
        CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
        dialog.setContentView(R.layout.customprogressdialog);
        return dialog;
    }
}
