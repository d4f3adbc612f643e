/*
 * Logs in, chooses a sync area and downloads the data the app works with, then opens the main
 * screen. The login and sync requests go out through PubCommonServiceImpl, and every result comes
 * back to the main thread as a Message on handler, keyed by arg1. The signed-in user is kept in
 * two stores, a LitePal user row and DatabaseHelper, and both must be present to skip the login
 * form. The chosen area code is kept in the SYN_OPTION preferences. afterLogin() runs either
 * straight after login or when the activity starts, and it decides whether to pick an area first
 * or to sync.
 */
package com.android.abfw.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.abfw.base.BaseActivity;
import com.android.abfw.model.area;
import com.android.abfw.model.dc_wj;
import com.android.abfw.model.dc_wj_config;
import com.android.abfw.model.dc_wj_cul;
import com.android.abfw.model.dc_wj_lggx;
import com.android.abfw.model.dc_wj_valid;
import com.android.abfw.model.dc_wjwt;
import com.android.abfw.model.dc_wjwt_xx;
import com.android.abfw.model.family;
import com.android.abfw.model.family_members;
import com.android.abfw.model.user;
import com.android.abfw.ui.activity.FirstMainActivity;
import com.android.abfw.util.LitePalUtil;
import com.gaf.cus.client.pub.entity.PubData;
import com.gaf.cus.client.pub.entity.UserInfo;
import com.gaf.cus.client.pub.service.PubCommonServiceImpl;
import com.gaf.cus.client.pub.util.DatabaseHelper;
import com.google.gson.Gson;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录与数据加载：未登录时输入账号密码登录；首次登录选择同步区域（到村）；随后同步问卷、行政区划和
 * 该区域的建档立卡户信息，完成后进入主界面。
 */
public class Loading extends BaseActivity {

    /** 同步区域需选择到村，村级区划编码为 12 位 */
    private static final int VILLAGE_CODE_LENGTH = 12;
    /**
     * onActivityResult matches this code to know that the area chooser has returned.
     */
    private static final int REQUEST_CODE_SYN_AREA = 1;

    private LinearLayout login_layout;
    private EditText user_edit, pwd_edit;
    private TextView sync_text;
    private Button sync_btn;
    private DatabaseHelper dbhelper;
    /**
     * Set in initData from the stored row, or by saveUser after a login; afterLogin reads its city
     * code and expiry from it.
     */
    private user loginUser;

    /**
     * arg1 codes: 0 login reply, 1 progress text, 2 sync done, 3 server unreachable, 4 server
     * refused. The handler is created on the main thread, so messages sent from the sync thread
     * update the views safely there.
     */
    @SuppressWarnings("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 0:
                    // 登录结果
                    dissmissLoading();
                    PubData data = (PubData) msg.obj;
                    if (data == null) {
                        toastShort("网络异常，登录失败！");
                    } else if (!"00".equals(data.getCode())) {
                        // Any code other than "00" counts as a refusal; the server's MSG is shown
                        // if present, otherwise a generic text.
                        toastShort(data.getData().get("MSG") == null ? "登录失败！" : (String) data.getData().get("MSG"));
                    } else {
                        // saveUser must run first, because afterLogin reads loginUser and the
                        // stored session.
                        saveUser(data.getData());
                        afterLogin();
                    }
                    break;
                case 1:
                    // 同步进度
                    sync_text.setText((String) msg.obj);
                    break;
                case 2:
                    // 同步完成
                    dissmissLoading();
                    startActivity(new Intent(Loading.this, FirstMainActivity.class));
                    finish();
                    break;
                case 3:
                case 4:
                    // 同步失败：后台连不上（3）且已有本地问卷时离线进入；后台拒绝（4）或没有问卷时留在此页重试，
                    // 后台拒绝时也可重新登录
                    dissmissLoading();
                    toastLong((String) msg.obj);
                    // For example, a network failure while syncing families, with questionnaires
                    // already stored from an earlier sync, still opens the main screen offline.
                    if (msg.arg1 == 3 && LitePal.findAll(dc_wj.class).size() > 0) {
                        startActivity(new Intent(Loading.this, FirstMainActivity.class));
                        finish();
                    } else {
                        sync_text.setText((String) msg.obj);
                        sync_btn.setVisibility(View.VISIBLE);
                        if (msg.arg1 == 4) {
                            login_layout.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public int intiLayout() {
        return R.layout.loading;
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("登录");
        findViewById(R.id.btn_back).setVisibility(View.GONE);
        findViewById(R.id.btn_next).setVisibility(View.GONE);
        login_layout = bindViewId(R.id.login_layout);
        user_edit = bindViewId(R.id.user_edit);
        pwd_edit = bindViewId(R.id.pwd_edit);
        sync_text = bindViewId(R.id.sync_text);
        sync_btn = bindViewId(R.id.sync_btn);
        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        sync_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                afterLogin();
            }
        });
    }

    @Override
    public void initData() {
        dbhelper = new DatabaseHelper(this);
        List<user> users = LitePal.findAll(user.class);
        // Both stores are required; if either is missing, the login form is shown.
        if (dbhelper.getUserInfo() != null && users.size() > 0) {
            loginUser = users.get(0);
            afterLogin();
        } else {
            login_layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void clearData() {
    }

    private void login() {
        String name = user_edit.getText().toString().trim();
        String pwd = pwd_edit.getText().toString().trim();
        // Input is trimmed, so a field holding only spaces counts as empty.
        if ("".equals(name) || "".equals(pwd)) {
            toastShort("请输入账号和密码！");
            return;
        }
        showLoading();
        Map<String, Object> map = new HashMap<>();
        map.put("sqlType", "proc");
        map.put("sqlKey", "ANDROID_CUSTOM_VERSION_CLIENT.USER_LOGIN");
        map.put("QUSER_NAME", name);
        map.put("QPASSWORD", pwd);
        // The reply comes back on handler with arg1 0.
        new PubCommonServiceImpl().loadData(map, handler, 0);
    }

    private void saveUser(Map<String, Object> data) {
        // Clearing first keeps one user row only, which initData reads with users.get(0).
        LitePal.deleteAll(user.class);
        loginUser = new user();
        loginUser.setQ_ID((String) data.get("USER_ID"));
        loginUser.setUSER_NAME((String) data.get("USER_NAME"));
        loginUser.setTERMINAL_CODE((String) data.get("TERMINAL_CODE"));
        loginUser.setCITY_CODE((String) data.get("CITY_CODE"));
        loginUser.setPERIOD((String) data.get("PERIOD"));
        loginUser.save();
        // The user id and company id go to DatabaseHelper; initData checks getUserInfo() on the
        // next start.
        dbhelper.saveUser(new UserInfo((String) data.get("USER_ID"), (String) data.get("COMP_ID")));
    }

    /**
     * 已登录：账号过了使用期限时清空问卷、注销后重新登录；没有同步区域时先选择区域，否则开始同步。
     */
    private void afterLogin() {
        login_layout.setVisibility(View.GONE);
        sync_btn.setVisibility(View.GONE);
        // On expiry, both stores are cleared, so the next start shows the login form again.
        if (LitePalUtil.clearIfExpired(loginUser)) {
            LitePal.deleteAll(user.class);
            dbhelper.delUser();
            toastLong("账号已过使用期限，不能同步问卷！");
            login_layout.setVisibility(View.VISIBLE);
            return;
        }
        // An empty adcode means no area has been chosen yet.
        if ("".equals(getAdcode())) {
            Intent intent = new Intent(this, AreaChooseActivity.class);
            intent.putExtra("parent_code", loginUser.getCITY_CODE());
            // mlen restricts the choice to 12-digit, village-level codes.
            intent.putExtra("mlen", VILLAGE_CODE_LENGTH);
            startActivityForResult(intent, REQUEST_CODE_SYN_AREA);
        } else {
            sync();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SYN_AREA) {
            // On cancel or a missing code, the retry button calls afterLogin, which reopens the
            // chooser because adcode is still empty.
            if (resultCode == RESULT_OK && data.getStringExtra("area_code") != null) {
                // commit() writes synchronously, so the getAdcode() call in sync() reads the new
                // code.
                getSharedPreferences("SYN_OPTION", MODE_PRIVATE).edit()
                        .putString("adcode", data.getStringExtra("area_code")).commit();
                sync();
            } else {
                sync_text.setText("请选择同步区域");
                sync_btn.setVisibility(View.VISIBLE);
            }
        }
    }

    private String getAdcode() {
        SharedPreferences pre = getSharedPreferences("SYN_OPTION", MODE_PRIVATE);
        return pre.getString("adcode", "");
    }

    /**
     * 在后台依次同步问卷、行政区划和建档立卡户，进度与结果经 handler 发回。
     */
    private void sync() {
        showLoading();
        // Read on the main thread before the worker starts, and captured as final for it.
        final String adcode = getAdcode();
        new Thread() {
            @Override
            public void run() {
                PubCommonServiceImpl service = new PubCommonServiceImpl();
                progress(1, "正在同步问卷信息...");
                PubData wj = service.loadData(request("ANDROID_CUSTOM_VERSION_CLIENT.GET_WJ_DATA", null));
                if (!ok(wj, "同步问卷信息失败！")) {
                    return;
                }
                // Each save replaces a whole table, so stale rows from an earlier sync are
                // removed.
                save(wj.getData().get("dc_wj"), dc_wj.class);
                save(wj.getData().get("dc_wjwt"), dc_wjwt.class);
                save(wj.getData().get("dc_wjwt_xx"), dc_wjwt_xx.class);
                save(wj.getData().get("dc_wj_config"), dc_wj_config.class);
                save(wj.getData().get("dc_wj_lggx"), dc_wj_lggx.class);
                save(wj.getData().get("dc_wj_cul"), dc_wj_cul.class);
                save(wj.getData().get("dc_wj_valid"), dc_wj_valid.class);

                progress(1, "正在同步行政区划...");
                // Areas are requested by the user's city code, while families are requested by the
                // chosen village code.
                PubData areas = service.loadData(request("ANDROID_CUSTOM_VERSION_CLIENT.GET_AREA_DATA", loginUser.getCITY_CODE()));
                if (!ok(areas, "同步行政区划失败！")) {
                    return;
                }
                save(areas.getData().get("LIST"), area.class);

                progress(1, "正在同步建档立卡户信息...");
                PubData families = service.loadData(request("ANDROID_CUSTOM_VERSION_CLIENT.GET_FAMILY_DATA", adcode));
                // A failure here ends the thread, but the tables replaced by earlier steps keep
                // their new contents.
                if (!ok(families, "同步建档立卡户信息失败！")) {
                    return;
                }
                save(families.getData().get("FAMILY"), family.class);
                save(families.getData().get("MEMBERS"), family_members.class);
                // A null text is fine, because case 2 of the handler ignores obj.
                progress(2, null);
            }
        }.start();
    }

    /**
     * QAREA_CODE is added only when a code is given; the questionnaire request passes null and
     * sends none.
     */
    private Map<String, Object> request(String sqlKey, String areaCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("sqlType", "proc");
        map.put("sqlKey", sqlKey);
        if (areaCode != null) {
            map.put("QAREA_CODE", areaCode);
        }
        return map;
    }

    /**
     * Returns false after reporting: a null reply gives arg1 3 with the network prefix, for
     * example "网络异常，同步问卷信息失败！"; a code other than "00" gives arg1 4 with the server's MSG or the
     * failure text.
     */
    private boolean ok(PubData data, String failure) {
        if (data == null) {
            progress(3, "网络异常，" + failure);
            return false;
        }
        if (!"00".equals(data.getCode())) {
            Object msg = data.getData().get("MSG");
            progress(4, msg == null ? failure : (String) msg);
            return false;
        }
        return true;
    }

    /**
     * Safe to call from the worker thread, since the message is handled on handler's thread.
     */
    private void progress(int what, String text) {
        Message msg = handler.obtainMessage();
        msg.arg1 = what;
        msg.obj = text;
        handler.sendMessage(msg);
    }

    /**
     * 用服务端的行替换本地表的全部内容，行的键即字段名。
     */
    private <T extends LitePalSupport> void save(Object rows, Class<T> table) {
        // The delete comes before the null check, so an absent key in the reply leaves the table
        // empty.
        LitePal.deleteAll(table);
        if (rows == null) {
            return;
        }
        Gson gson = new Gson();
        for (Object row : (List<?>) rows) {
            // Each row map is turned into a JSON tree and read back as the entity; Gson ignores
            // keys that match no field.
            gson.fromJson(gson.toJsonTree(row), table).save();
        }
    }
}
