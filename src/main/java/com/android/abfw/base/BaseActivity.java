/*
 * Base screen that inflates the subclass layout, applies an immersive status bar and runs a
 * sequential attachment upload. commitDocumentData clears the caller's list, fills it on a worker
 * thread through CommonUpLoadDocUtil.saveToList and sends entry 0. Every later entry is sent only
 * from mRootHandler when a reply with what 66 arrives, so the list, the util and the project ID
 * kept in fields are state shared by the two. Failures are retried under two counters, and
 * reaching the last index deletes the finished files, empties the list and calls the subclass's
 * clearData. One static Toast and two dialogs give feedback.
 */
package com.android.abfw.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.abfw.entity.Picture;
import com.android.abfw.ui.R;
import com.android.abfw.util.CommonUpLoadDocUtil;
import com.android.abfw.widget.CustomDialog;
import com.android.abfw.widget.CustomProgressDialog;
import com.gaf.cus.client.pub.util.CommUtil;
import com.gyf.barlibrary.ImmersionBar;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Subclasses supply the layout id, view setup, data loading, and clearData, which runs after an
 * upload completes.
 */
public abstract class BaseActivity extends AppCompatActivity{
    /**
     * 文件上传录用到的类
     */
    private CommonUpLoadDocUtil mMyLoadPicUtil;
    /**
     * Upload queue shared with the handler; it is the caller's own list object, so the state
     * changes and the final clear() made here are visible to the caller.
     */
    private List<Picture> message;
    /**
     * Set back to 0 by every success reply; commitDocumentData does not reset it.
     */
    protected int failueNum = 0;//初始化附件出错次数
    /**
     * Counts "04" resends; it is set back to 0 only when an entry whose islast is "1" succeeds, so
     * the limit covers a whole file rather than one entry.
     */
    protected int Num=0;//上传附件每个文件出错次数
    private String mProjectid;
    @SuppressLint("HandlerLeak")
    protected Handler mRootHandler = new Handler(){
        @SuppressLint("LongLogTag")
        public void handleMessage(Message msg) {

            // Only what 66 is handled; obj must be a String status and arg1 the index in message
            // of the entry the reply belongs to.
            if (msg.what == 66) {
                String reststate = (String) msg.obj;
                int pos = msg.arg1;
                Log.e("图片长度---",message.size()+"");

                if("99".equals(reststate)||"04".equals(reststate)){
                    if("04".equals(reststate)){
                        // Allows three "04" resends. It ignores the reported index and resends the
                        // first entry still in state "0", meaning one not yet marked done by a
                        // finished file.
                        if(Num<3){
                            Num++;

                            for (int i = 0; i < message.size(); i++) {
                                if("0".equals(message.get(i).getState())){
                                    mMyLoadPicUtil.cutFileUploaddetail(message.get(i).getExt(),message.get(i).getPicturePath(),message.get(i).getWJ_ID(),message.get(i).getFROM_TYPE(),
                                            message.get(i).getTI_TAG(),message.get(i).getCUR_ID(),message.get(i).getTAG_ID(),message.get(i).getPicturename(),mProjectid,i,message.get(i).getStartPos(),message.get(i).getIslast(),message.get(i).getSize());
                                    break;
                                }
                            }
                        }else{
                            dissProgressDialog();

                            toastShort("上传附件失败！");
                        }
                    }else{
                        // "99" resends the same entry. The third one in a row reports failure,
                        // and any success resets the count.
                        failueNum++;
                        if (failueNum > 2) {
                            dissProgressDialog();
                            toastShort("上传附件失败");
                        } else {
                            mMyLoadPicUtil.cutFileUploaddetail(message.get(pos).getExt(), message.get(pos).getPicturePath(), message.get(pos).getWJ_ID(), message.get(pos).getFROM_TYPE(),
                                    message.get(pos).getTI_TAG(), message.get(pos).getCUR_ID(), message.get(pos).getTAG_ID(), message.get(pos).getPicturename(), mProjectid, pos, message.get(pos).getStartPos(), message.get(pos).getIslast(), message.get(pos).getSize());
                        }
                    }
                }else{//上传成功

                    // Progress counts entries, not bytes: with 4 entries a success for pos 1 shows
                    // 100*2/4 = 50%, and integer division rounds down, so 3 entries at pos 0 show
                    // 33%.
                    if (message!=null&&message.size()!=0){
                        showProgressDialog("已上传"+100*(pos+1)/message.size()+"%");
                    }
                    // 百分比
                    failueNum = 0;//初始化上传失败次数

                    // When the final entry of a file succeeds, every entry with the same picture
                    // name is marked "1", which takes them out of the "04" resend scan and makes
                    // them eligible for deletion at the end.
                    if ("1".equals(message.get(pos).getIslast())) {
                        Num = 0;
                        for (int i = 0; i < message.size(); i++) {
                            if (message.get(i).getPicturename().equals(message.get(pos).getPicturename())) {
                                message.get(i).setState("1");
                            }
                        }
                    }
                        int messgesize = message.size();
                    Log.e("messgesize>>>>>>>", message.size() + "");
                        Log.e("pos>>>>>>>>>>>>>>", pos + "");

                    // Reaching the last index ends the run: the uploaded files are deleted, the
                    // queue is emptied and the subclass clears its own state.
                    if (pos == messgesize - 1) {
                        dissProgressDialog();
                        toastShort("附件上报成功！");
                        // Only files whose final entry was marked done are deleted, once for each
                        // such entry; files that never finished keep their local copy.
                        for (int i = 0; i < message.size(); i++) {

                            if ("1".equals(message.get(i).getState())) {
                                if ("1".equals(message.get(i).getIslast())) {
                                    CommUtil.delete(new File(message.get(i).getPicturePath()));
                                }
                            }
                        }
                        if (message.size()>0){
                            message.clear();//清空list的数据
                        }
                        clearData();

                    } else {
                        // The queue advances only here, so entries go out strictly one at a time
                        // in list order.
                        pos = pos + 1;

                        mMyLoadPicUtil.cutFileUploaddetail(message.get(pos).getExt(), message.get(pos).getPicturePath(), message.get(pos).getWJ_ID(), message.get(pos).getFROM_TYPE(),
                                message.get(pos).getTI_TAG(), message.get(pos).getCUR_ID(), message.get(pos).getTAG_ID(), message.get(pos).getPicturename(), mProjectid, pos, message.get(pos).getStartPos(), message.get(pos).getIslast(), message.get(pos).getSize());
                    }


                }



            }


        }

    };

    private CustomProgressDialog loadingBar;
    /**
     * 文件上传的方法
     * @param mMyLoadPicUtil 文件上传的所用到的类
     * @param mPicListFromLocal 本地获取图片的list
     * @param projectId 项目ID
     * @param message  处理好数据的文件list
     */
    protected void commitDocumentData(CommonUpLoadDocUtil mMyLoadPicUtil,
                                      final List<Map<String, Object>> mPicListFromLocal,
                                      final String projectId,List<Picture> message) {
        // The fields are assigned before the argument check, so even a rejected call replaces the
        // queue and util the handler works with.
        this.message=message;
        this.mMyLoadPicUtil=mMyLoadPicUtil;
        mProjectid = projectId;
        if (mMyLoadPicUtil == null || mPicListFromLocal == null || TextUtils.isEmpty(projectId)){
            toastShort("参数错误,图片上传错误!");
            return;
        }
        // 每次上传从空队列开始：上次失败留下的文件不再重发
        message.clear();

        Log.e("图片路径大小---->",""+mPicListFromLocal.size());
        // With no local pictures nothing is sent, and no progress dialog opens.
        if(mPicListFromLocal.size()>0){
            showProgressDialog("上传附件中，请稍候...");
            new Thread(new Runnable(){
                @Override
                public void run() {
                    for (int i = 0; i < mPicListFromLocal.size(); i++) {
                        // A missing "path" key becomes "", which gives an empty extension.
                        String picpath = mPicListFromLocal.get(i).get("path") == null ? "" : (String) mPicListFromLocal.get(i).get("path");
                        // Takes the text after the last dot and lowercases it, so "IMG.JPG" gives
                        // "jpg"; with no dot, lastIndexOf returns -1 and the whole path is used.
                        String ext = picpath.substring(picpath.lastIndexOf(".") + 1,picpath.length()).toLowerCase();
                        if ("jpeg".equals(ext) || "jpg".equals(ext)) {
                            ext = "png";
                        }
                        // Each picture gets a fresh name such as "<uuid>.png", handed to
                        // saveToList along with the extension.
                        String txno = UUID.randomUUID().toString() + "." + ext;
                        mMyLoadPicUtil.saveToList(message,mPicListFromLocal.get(i), txno,ext,"0","0");
                    }

                    // Only entry 0 is sent from the worker thread; the rest are chained through
                    // mRootHandler as replies come in.
                    mMyLoadPicUtil.cutFileUploaddetail(message.get(0).getExt(), message.get(0).getPicturePath(), message.get(0).getWJ_ID(), message.get(0).getFROM_TYPE(),
                            message.get(0).getTI_TAG(), message.get(0).getCUR_ID(), message.get(0).getTAG_ID(), message.get(0).getPicturename(), projectId, 0, message.get(0).getStartPos(), message.get(0).getIslast(), message.get(0).getSize());

                }
            }).start();
        }

    }

    /**
     * 清空当前信息
     */
    protected abstract void clearData();
    protected void transToolbar(boolean isTrans) {
            // With false nothing is applied; the bar setup looks for R.id.topBar in the current
            // layout.
            if (isTrans) {
                //支持沉浸式
                ImmersionBar.with(this)
                        .titleBar(R.id.topBar)
                        .navigationBarColor(R.color.white)
                        .keyboardEnable(true)
                        .init();
        }

    }

    public abstract int intiLayout();

    public abstract void initData();

    public abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first so that transToolbar and initView can find views in it.
        setContentView(intiLayout());
        //开启沉浸式状态栏
        transToolbar(true);
        //指定进度条样式
        loadingBar = CustomProgressDialog.createDialog(this);
        initView();
        initData();
    }


    protected void showLoading() {
        // Does nothing before onCreate has created the bar.
        if (loadingBar != null) {
            loadingBar.show();
        }
    }

    protected void dissmissLoading() {
        if (loadingBar != null) {
            if (loadingBar.isShowing()) {
                loadingBar.dismiss();
            }
        }
    }

    /**
     * 绑定ID,省去findViewById
     *
     * @param viewId
     * @param <T>
     * @return
     */
    protected <T extends View> T bindViewId(int viewId) {
        // The cast to T is unchecked; a wrong T fails with ClassCastException where the result is
        // assigned.
        return findViewById(viewId);
    }


    /**
     * Static, so every BaseActivity shares one Toast, created with the application's context so
     * that it holds no activity. A new message replaces the text instead of queueing another toast.
     */
    private static Toast toast;

    /**
     * Toast工具类，用于单例化Toast显示
     */
    public void toastLong(String msg) {
        // The duration is fixed when the shared toast is first made, so toastLong keeps the short
        // duration if toastShort ran first.
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    public void toastShort(String msg) {
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        try {
            // An exception while restoring saved state is printed and swallowed instead of ending
            // the activity.
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
            System.out.println("Exce------------>>>>>>>>>>>>>>>"
                    + e.getMessage());
        }
    }

    private CustomDialog mCustomDialog;
    /**
     * 等待对话框
     *
     */
    protected void showProgressDialog(String msg) {
        // Built once and reused; each call only replaces the message, so progress updates redraw
        // the same dialog.
        if (mCustomDialog == null) {
            mCustomDialog = new CustomDialog(this);
        }
        mCustomDialog.setMessage(msg);
        mCustomDialog.show();
    }

    /**
     * 关闭等待对话框
     */
    protected void dissProgressDialog() {
        if (mCustomDialog != null && mCustomDialog.isShowing()) {
            mCustomDialog.dismiss();
        }
    }
}
