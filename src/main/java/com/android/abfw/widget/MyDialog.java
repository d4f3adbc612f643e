/*
 * A two-button confirm dialog that reports which button was pressed, along with the title and the
 * map item it was built with, so one listener can serve several dialogs.
 */
package com.android.abfw.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.abfw.ui.R;

import java.util.Map;

/**
 * 确认对话框：确定回调 which 为 0，取消为 1，第一个参数为对话框标题。
 */
public class MyDialog extends Dialog implements View.OnClickListener {

    private final String title;
    private final Map<String, Object> item;
    /**
     * Optional; without it a press only closes the dialog.
     */
    private Receive receive;

    public interface Receive {
        void recClick(String title, int which, Map<String, Object> item);
    }

    public MyDialog(Context context, int theme, String title, String message, String okText,
                    String cancelText, Map<String, Object> item) {
        super(context, theme);
        this.title = title;
        this.item = item;
        setContentView(R.layout.mydialog);
        ((TextView) findViewById(R.id.dialog_title)).setText(title);
        ((TextView) findViewById(R.id.dialog_message)).setText(message);
        Button ok = (Button) findViewById(R.id.dialog_ok);
        Button cancel = (Button) findViewById(R.id.dialog_cancel);
        ok.setText(okText);
        cancel.setText(cancelText);
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    public void setCallfuc(Receive receive) {
        this.receive = receive;
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the callback runs, so a callback that opens another dialog is not left
        // behind this one. Any view other than dialog_ok reports 1.
        dismiss();
        if (receive != null) {
            receive.recClick(title, v.getId() == R.id.dialog_ok ? 0 : 1, item);
        }
    }
}
