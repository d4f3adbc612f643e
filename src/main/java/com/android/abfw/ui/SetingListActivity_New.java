/*
 * Settings screen with a fixed list of rows for user info, password change, version check, about,
 * feedback and logout. A row's list position picks the action in onItemClick. The version check
 * runs on a background thread, and the result comes back to the shared Handler as message 1. A
 * newer version opens a MyDialog whose confirm callback (recClick) downloads the APK on another
 * thread, reports progress through messages 6, 7 and 8, and then launches the package installer.
 * Logout is refused while local dc_dc records with STATE 1 or 2 remain.
 */
package com.android.abfw.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.abfw.adapter.SettingAdapter;
import com.android.abfw.base.CommonActivity;
import com.android.abfw.entity.SettingBean;
import com.android.abfw.model.dc_dc;
import com.android.abfw.model.user;
import com.android.abfw.service.FileTransferService;
import com.android.abfw.service.QuestionnaireTransferService;
import com.android.abfw.widget.CustomDialog;
import com.android.abfw.widget.MyDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gaf.cus.client.pub.entity.PubDataList;
import com.gaf.cus.client.pub.service.PubCommonServiceImpl;
import com.gaf.cus.client.pub.util.Config;
import com.gaf.cus.client.pub.util.DatabaseHelper;
import com.gaf.cus.client.pub.util.ExceptionUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.litepal.LitePal;

public class SetingListActivity_New extends CommonActivity implements BaseQuickAdapter.OnItemClickListener, MyDialog.Receive {
    private RecyclerView recyclerView;
    private SettingAdapter settingAdapter;
    private user user;
    /**
     * Shown when the version check starts and dismissed when message 1 arrives.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Server-relative APK path taken from the version-check response; recClick appends it to the
     * update server address, so it must be set before the update dialog is confirmed.
     */
    private String filepath = "";
    private int current = 1;
    private int total = 1;
    private CustomDialog dowmTipDlg;
    private TextView message,info_text;
    /**
     * Total size written by the download thread and read by the handler to compute the percentage.
     */
    long fileSize;
    int downLoadFileSize;
    private DatabaseHelper sqlutil;
    /**
     * Runs on the main thread and receives results from the worker threads: 1 is the version-check
     * reply, 6 is download progress, 7 is download done and 8 is download failure.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    PubDataList data = (PubDataList) msg.obj;
                    System.out.println("data>>>>>" + data);
                    if (data != null && data.getCode() != null) {
                        if (data != null && "00".equals(data.getCode())) {
                            // The first row's QCODE decides the outcome: "00" means no update is
                            // needed; any other value takes the file path and description from the
                            // same row and opens the update prompt.
                            if ("00".equals((String) data.getData().get(0).get("QCODE"))) {
                                Toast.makeText(SetingListActivity_New.this, "您已经是最新版本！", Toast.LENGTH_LONG).show();
                            } else {
                                filepath = (String) data.getData().get(0).get("QFILEPATH");
                                // Semicolons in the version description become line breaks, so
                                // "a;b" is shown on two lines.
                                isUpdate(((String) data.getData().get(0).get("QVERSIONDESC")).replaceAll(";", "\n"));
                            }
                        }
                    } else {
                        Toast.makeText(SetingListActivity_New.this, "检测版本失败！", Toast.LENGTH_LONG).show();
                    }
                    break;
                case 6:
                    // Multiplies by 100L so the product is a long and cannot overflow int; 512000
                    // bytes of 1024000 gives 50%.
                    int i = (int) (downLoadFileSize * 100L / fileSize);
                    message.setText("已下载" + i + "%");
                    break;
                case 7:
                    message.setText("下载完成");
                    break;
                case 8:
                    dowmTipDlg.dismiss();
                    Toast.makeText(SetingListActivity_New.this, "下载失败，请检查网络！", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };
    @Override
    protected void initView() {
        TextView toolbar_title = bindViewId(R.id.title_text);
        toolbar_title.setText("设置");
        Button btn_back = bindViewId(R.id.btn_back);
        btn_back.setVisibility(View.VISIBLE);
        initRecyclerview();
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The download dialog is built once and reused; its message and info_text views are
        // written by downFile and the handler.
        dowmTipDlg = new CustomDialog(this);
        message = (TextView) dowmTipDlg.findViewById(R.id.message);
        info_text = (TextView) dowmTipDlg.findViewById(R.id.info_text);
    }

    @Override
    protected void initData() {
        sqlutil = new DatabaseHelper(this);
        // The first stored user is treated as the logged-in account; an empty table means logged
        // out and leaves user null.
        List<user> users = LitePal.findAll(user.class);
        if(users!=null&&users.size()>0){
            user = users.get(0);
        }else{
            user = null;// 未登录
        }
        settingAdapter.setNewData(getData());
    }

    private void initRecyclerview() {
        recyclerView = bindViewId(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        settingAdapter = new SettingAdapter(null);
        settingAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        settingAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(settingAdapter);
    }

    /**
     * The row order must match the position cases in onItemClick (0 user, 1 password, 2 version, 3
     * about, 4 feedback, 5 logout); row 0 shows the user name or an empty string.
     */
    private List<SettingBean> getData() {
        List<SettingBean> list = Arrays.asList(new SettingBean(1, R.drawable.ic_user, user == null ? "" : user.getUSER_NAME(), ""),
                new SettingBean(2, R.drawable.ic_password_exchange, "密码修改"),
                new SettingBean(2, R.drawable.ic_version_check, "版本检测"),
                new SettingBean(2, R.drawable.ic_about, "关于产品"),
                new SettingBean(2, R.drawable.ic_advice, "意见反馈"),
                new SettingBean(3, "退出登入"));
        return list;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Dispatches on position rather than row content, so reordering getData changes which
        // action a row runs.
        switch (position) {
            case 0:
                Intent intent = new Intent();
                intent.setClass(this, UserInfo_Update_Activity.class);
                startActivity(intent);
                break;
            case 1:
                if (user != null) {
                    startActivity(new Intent(this, UserPwdEidtActivity.class));
                } else {
                    Toast.makeText(this, "请先登录账号！", Toast.LENGTH_LONG).show();
                }
                break;
            case 2:
                // The progress dialog must exist before the request thread starts, because handler
                // case 1 dismisses it.
                progressDialog = ProgressDialog.show(this, "提示", "正在检测最新版本！");
                getnewversioninfo();
                break;
            case 3:
                Intent intent1 = new Intent();
                intent1.setClass(this, HelpActivity.class);
                startActivity(intent1);
                break;
            case  4 :
                if(user != null) {
                    Intent intentFeedBack = new Intent();
                    intentFeedBack.setClass(this, FeedbackActivity.class);
                    startActivity(intentFeedBack);
                }else{
                    Toast.makeText(this, "请先登录账号！", Toast.LENGTH_LONG).show();
                }
                break;
            case 5:
                // Counts records with STATE 1 or 2, which the toast calls pending uploads, and
                // blocks logout while any exist.
                List<dc_dc> dcdcs = LitePal.where("STATE =1 or STATE = 2").find(dc_dc.class);
                if(dcdcs!=null && dcdcs.size() != 0) {
                    showToast("本地存在待上传信息，不能切换账号！");
                } else {
                    quict();
                }
                break;
        }

    }
    /**
     * 获取最新版本信息
     */
    private void getnewversioninfo() {
        //1、启动线程
        new Thread() {
            public void run() {
                //2、进行网络请求
                Map map = new HashMap();
                map.put("versionname", Config.getAppName(SetingListActivity_New.this));//应用名称
                map.put("locversioncode", Config.getConfigInfo(SetingListActivity_New.this, "PINYIN") + Config.getVersionCode(SetingListActivity_New.this));//应用版本
                map.put("versiontype", "apk");//版本类型：apk程序
                map.put("sqlType", "proc");//sql类型：是一个存储过程
                map.put("sqlKey", "sql_custom_version_detection_client");//sqlkey
                // Passes the activity's handler and 1, which handleMessage processes as case 1.
                new PubCommonServiceImpl().loadDataList(map, handler, 1);
            }
        }.start();

    }

    public void isUpdate(String message) {
        // The title passed here is the same string recClick tests for, so the dialog's callback
        // leads to the download.
        MyDialog myDialog = new MyDialog(this, R.style.Theme_dialog, "应用更新", message + "\n您需要更新新版本吗？", "确定更新", "取消更新", null);
        myDialog.setCallfuc(this);
        myDialog.show();
    }

    private void quict() {
        /*
         * 询问退出 应用完全退出时,关闭窗口
         */
        new AlertDialog.Builder(this)
                .setCancelable(true)
                .setTitle("提 示")
                .setMessage("确定退出应用吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On confirm, sends the task to the background, stops both transfer
                        // services, deletes the user from both stores, and returns RESULT_OK to
                        // the caller.
                        moveTaskToBack(false);
                        Intent intent=new Intent(SetingListActivity_New.this, QuestionnaireTransferService.class);
                        stopService(intent);
                        Intent intent1=new Intent(SetingListActivity_New.this, FileTransferService.class);
                        stopService(intent1);
                        sqlutil.delUser();
                        LitePal.deleteAll(user.class);
                        setResult(RESULT_OK);
                        finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

    @Override
    public void recClick(String titlestr, int state, Map<String, Object> map) {
        if ("应用更新".equals(titlestr)) {
            if (state == 0) {
                // The local file name is the PINYIN config value plus ".apk", saved in the
                // external storage root.
                downFile(Config.get_UPDATE_SERVER() + filepath, Config.getConfigInfo(this, "PINYIN") + ".apk");
            }
        }
        if("应用下载".equals(titlestr)){
            if (state == 0) {
                downFile("http://apps.example/client.apk","dxtk.apk");
            }
        }

    }

    // 封装的下载方法
    void downFile(final String url, final String file_name) {
        // Clears old progress text and shows the dialog on the caller's thread before the worker
        // thread starts.
        message.setText("");
        info_text.setText("正在下载...");
        dowmTipDlg.show();
        new Thread() {
            public void run() {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);
                HttpResponse response;
                try {
                    response = client.execute(get);
                    HttpEntity entity = response.getEntity();
                    // May be the server's declared length rather than the real byte count; the
                    // handler divides by it for the percentage.
                    fileSize = entity.getContentLength();//获取文件长度
                    InputStream is = entity.getContent();// 文件流
                    FileOutputStream fileOutputStream = null;
                    if (is != null) {
                        File file = new File(Environment.getExternalStorageDirectory(), file_name);
                        fileOutputStream = new FileOutputStream(file);
                        byte[] b = new byte[1024];// 读取字节
                        int ch = -1;
                        downLoadFileSize = 0;
                        // Copies the stream in 1024-byte chunks and posts message 6 after every
                        // chunk, so the handler recomputes the percentage from the shared counters
                        // each time.
                        while ((ch = is.read(b)) != -1) {
                            fileOutputStream.write(b, 0, ch);
                            downLoadFileSize += ch;
                            sendMsg(6);// 告知handler下载进度
                        }
                        is.close();
                    }
                    dowmTipDlg.dismiss();
                    sendMsg(7);// 告知handler已经下载完文件
                    fileOutputStream.flush();
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    // Called only after the streams are closed, so the installer sees the complete
                    // file.
                    down(file_name);// 下载完成
                } catch (ClientProtocolException e) {
                    new ExceptionUtil(SetingListActivity_New.this).saveException(e);
                    e.printStackTrace();
                    sendMsg(8);// 告知handler下载失败
                } catch (IOException e) {
                    new ExceptionUtil(SetingListActivity_New.this).saveException(e);
                    e.printStackTrace();
                    sendMsg(8);
                }
            }
        }.start();
    }

    /**
     * Sends an empty message with only what set; handleMessage branches on that value alone.
     */
    void sendMsg(int flag) {
        Message msg = new Message();
        msg.what = flag;
        handler.sendMessage(msg);
    }

    // 下载完成
    void down(final String file_name) {
        // Posts to the handler's thread so the installer activity is started from the main thread.
        handler.post(new Runnable() {
            public void run() {
                update(file_name);
                Message msg = handler.obtainMessage();
                msg.obj = new String[]{"13", null, null, null, null};
                handler.sendMessage(msg);
            }
        });
    }

    void update(String file_name) {
        // Opens the downloaded file with the APK MIME type; NEW_TASK lets the installer start as
        // its own task.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), file_name)), "application/vnd.android.package-archive");
        startActivity(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Rereads the stored user on every resume so row 0 reflects logins or logouts made in
        // other screens.
        List<user> users = LitePal.findAll(user.class);
        if(users!=null&&users.size()>0){
            user = users.get(0);
        }else{
            user = null;// 未登录
        }
        // Replaces only row 0; the other rows keep what initData set.
        settingAdapter.setData(0, new SettingBean(1, R.drawable.ic_user, user == null ? "" : user.getUSER_NAME(), ""));
    }

    @Override
    protected void clearData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting;
    }

}
