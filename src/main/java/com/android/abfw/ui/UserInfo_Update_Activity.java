/*
 * Shows the name and phone of the locally stored user and lets them be edited and saved through a
 * server call. The label of the upload button is the mode state: "编辑" means view mode and "保存"
 * means edit mode. Saving checks the input. If nothing changed it only returns to view mode;
 * otherwise it shows a dialog and calls update_Info, which sends a stored-procedure request. The
 * handler reads QCODE from the reply. On success it refreshes the saved snapshot, writes the
 * values to every local user row and locks the fields again.
 */
package com.android.abfw.ui;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.abfw.R;
import com.android.abfw.base.CommonActivity;
import com.android.abfw.model.user;
import com.android.abfw.widget.CustomProgressDialog;
import com.gaf.cus.client.pub.entity.PubData;
import com.gaf.cus.client.pub.service.PubCommonServiceImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.litepal.LitePal;

public class UserInfo_Update_Activity extends CommonActivity implements View.OnClickListener {
    private Button upload, back;
    private TextView title_tv;
    private AppCompatEditText name_edit, tel_edit;

    private CustomProgressDialog Dialog = null;

    /**
     * Last saved values, compared on save to spot an unchanged form; replaced only after the
     * server reports success.
     */
    private String name, tel;

    @Override
    protected int getLayoutId() {
        return R.layout.userinfo_update;
    }

    @Override
    protected void initView() {
        title_tv = (TextView) findViewById(R.id.title_text);
        upload = (Button) findViewById(R.id.btn_next);
        back = (Button) findViewById(R.id.btn_back);
        title_tv.setText("个人信息");
        upload.setVisibility(View.VISIBLE);
        upload.setText("编辑");
        upload.setOnClickListener(this);
        back.setOnClickListener(this);

        //名称
        name_edit = (AppCompatEditText) bindViewId(R.id.name_edit);
        //电话
        tel_edit = (AppCompatEditText) bindViewId(R.id.tel_edit);
        name_edit.setEnabled(false);
        tel_edit.setEnabled(false);
        // Only the first user row is shown; with none, both fields start empty.
        List<user> users = LitePal.findAll(user.class);
        if (users != null && users.size() > 0) {
            user udb = users.get(0);
            name = udb.getUSER_NAME() == null ? "" : udb.getUSER_NAME();
            tel = udb.getTERMINAL_CODE() == null ? "" : udb.getTERMINAL_CODE();
        } else {
            name = "";
            tel = "";
        }
        name_edit.setText(name);
        tel_edit.setText(tel);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_next:
                // The button text decides the action, so changing either label string breaks this
                // toggle.
                if ((upload.getText().toString().trim()).equals("编辑")) {
                    upload.setText("保存");
                    name_edit.setEnabled(true);
                    tel_edit.setEnabled(true);
                } else {
                    // Requires 11 digits starting with 1, so "13800000000" passes and a 10-digit
                    // number or one starting with 2 fails. It is computed early but checked only
                    // after the empty and unchanged checks.
                    boolean flag = Pattern.compile("^" + "1\\d{10}$").matcher(tel_edit.getText().toString().trim()).matches();
                    if ("".equals(name_edit.getText().toString().trim())) {
                        showToast("请填写姓名!");
                    } else if ("".equals(tel_edit.getText().toString().trim())) {
                        showToast("请填写手机号!");
                    } else if (name.equals(name_edit.getText().toString().trim()) && tel.equals(tel_edit.getText().toString().trim())) {
                        upload.setText("编辑");
                        name_edit.setEnabled(false);
                        tel_edit.setEnabled(false);
                    } else if (!flag) {
                        Toast.makeText(UserInfo_Update_Activity.this, "清填写正确手机号!", Toast.LENGTH_LONG).show();
                    } else {
                        // The dialog is dismissed in the handler when the reply arrives.
                        Dialog = CustomProgressDialog.createDialog(this);
                        Dialog.show();
                        update_Info(name_edit.getText().toString().trim(), tel_edit.getText().toString().trim());
                    }
                }
                //更改用户信息
                break;
        }
    }

    private void update_Info(String user_name, String tel) {
        Map<String, Object> param = new HashMap<>();
        // Tells the common service to run the named stored procedure with the QUSER_NAME and
        // QTERMINAL_CODE parameters.
        param.put("sqlType", "proc");
        param.put("sqlKey", "ANDROID_CUSTOM_VERSION_CLIENT.UPDATE_USERINFO_NEW");
        param.put("QUSER_NAME", user_name);
        param.put("QTERMINAL_CODE", tel);
        // 调用Service执行方法
        new PubCommonServiceImpl().loadData(param, handler, 0);

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 0:
                    if (Dialog != null)
                        Dialog.dismiss();
                    PubData res = (PubData) msg.obj;
                    // A null reply or code "99" shows a failure toast and keeps edit mode, so the
                    // user can retry.
                    if (res != null && !"99".equals(res.getCode())) {
                        // 1：手机号已存在；0：修改成功
                        String status = res.getData().get("QCODE") == null ? "0" : (String) res.getData().get("QCODE");
                          if ("1".equals(status)) {
                            showToast("该手机号码系统已存在！");
                        } else if ("0".equals(status)) {
                            showToast("信息修改成功！");
                              // Updating the snapshot makes the next save with unchanged fields
                              // count as "no change".
                              name = name_edit.getText().toString().trim();
                              tel = tel_edit.getText().toString().trim();
                              // 更新数据库中的信息
                              ContentValues values = new ContentValues();
                              values.put("USER_NAME", name_edit.getText().toString().trim());
                              values.put("TERMINAL_CODE", tel_edit.getText().toString().trim());
                              // The update has no condition, so it rewrites every user row,
                              // including the first one that initView reads.
                              LitePal.updateAll(user.class, values);

                              name_edit.setEnabled(false);
                              tel_edit.setEnabled(false);
                              upload.setText("编辑");
                        }
                    } else {
                        showToast("接口异常，修改提交失败！");
                    }
                    break;
            }
        }
    };

    @Override
    protected void clearData() {

    }

}
