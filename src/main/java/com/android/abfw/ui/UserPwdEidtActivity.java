/*
 * Changes the user's password. save() checks the three fields locally and, if they pass, sends the
 * old and new passwords to the server's update procedure. The server checks the old password; the
 * reply comes back on handler, which closes the progress dialog and either finishes on success or
 * shows the error.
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
 * 密码修改：原密码、新密码、确认新密码，由服务端校验原密码后修改。
 */
public class UserPwdEidtActivity extends CommonActivity {

    private EditText old_pwd_edit, new_pwd_edit, confirm_pwd_edit;

    /**
     * Handles only arg1 0, the 'what' that save() passes to loadData.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == 0) {
                dissProgressDialog();
                PubData data = (PubData) msg.obj;
                if (data == null) {
                    showToast("网络异常，修改失败！");
                } else if ("00".equals(data.getCode())) {
                    showToast("密码修改成功！");
                    finish();
                } else {
                    showToast(data.getData().get("MSG") == null ? "修改失败！" : (String) data.getData().get("MSG"));
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.userpwd_edit;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("密码修改");
        Button btn_next = bindViewId(R.id.btn_next);
        btn_next.setText("保存");
        old_pwd_edit = bindViewId(R.id.old_pwd_edit);
        new_pwd_edit = bindViewId(R.id.new_pwd_edit);
        confirm_pwd_edit = bindViewId(R.id.confirm_pwd_edit);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void clearData() {
    }

    private void save() {
        String oldPwd = old_pwd_edit.getText().toString().trim();
        String newPwd = new_pwd_edit.getText().toString().trim();
        // Both inputs are trimmed, so blank input is refused before any request is sent.
        if ("".equals(oldPwd) || "".equals(newPwd)) {
            showToast("请输入原密码和新密码！");
        } else if (!newPwd.equals(confirm_pwd_edit.getText().toString().trim())) {
            showToast("两次输入的新密码不一致！");
        } else {
            // The dialog stays open until the reply reaches handler.
            showProgressDialog("正在保存...");
            Map<String, Object> map = new HashMap<>();
            map.put("sqlType", "proc");
            map.put("sqlKey", "ANDROID_CUSTOM_VERSION_CLIENT.UPDATE_PASSWORD");
            map.put("QOLD_PASSWORD", oldPwd);
            map.put("QNEW_PASSWORD", newPwd);
            new PubCommonServiceImpl().loadData(map, handler, 0);
        }
    }
}
