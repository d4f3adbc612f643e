/*
 * Screen with one text box. Its Submit button sends the trimmed text to the server procedure
 * INSERT_FEEDBACK through PubCommonServiceImpl, which replies with a Message to the handler
 * carrying the arg1 tag 0 passed in. The handler closes the progress dialog, then either thanks
 * the user and closes the screen, or shows a network error and keeps the text so the user can
 * retry.
 */
package com.android.abfw.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.abfw.base.CommonActivity;
import com.gaf.cus.client.pub.entity.PubData;
import com.gaf.cus.client.pub.service.PubCommonServiceImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈：填写意见后提交到服务端。
 */
public class FeedbackActivity extends CommonActivity {

    private EditText content_edit;

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only messages tagged 0 are handled, matching the tag given to loadData.
            if (msg.arg1 == 0) {
                dissProgressDialog();
                PubData data = (PubData) msg.obj;
                // Success requires a non-null reply with code "00". Anything else, including a
                // null reply, is shown as a network failure.
                if (data != null && "00".equals(data.getCode())) {
                    showToast("感谢您的反馈！");
                    finish();
                } else {
                    showToast("网络异常，提交失败！");
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.feedback;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("意见反馈");
        // The shared title bar's next button is reused as the Submit button.
        Button btn_next = bindViewId(R.id.btn_next);
        btn_next.setText("提交");
        content_edit = bindViewId(R.id.content_edit);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = content_edit.getText().toString().trim();
                // Whitespace-only input trims to empty and is rejected before any request or
                // progress dialog.
                if ("".equals(content)) {
                    showToast("请输入反馈内容！");
                    return;
                }
                showProgressDialog("正在提交...");
                Map<String, Object> map = new HashMap<>();
                map.put("sqlType", "proc");
                map.put("sqlKey", "ANDROID_CUSTOM_VERSION_CLIENT.INSERT_FEEDBACK");
                map.put("QCONTENT", content);
                new PubCommonServiceImpl().loadData(map, handler, 0);
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void clearData() {
    }
}
