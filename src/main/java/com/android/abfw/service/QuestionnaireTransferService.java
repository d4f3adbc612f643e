/*
 * Started service that runs one upload pass on a worker thread and then stops itself. For each
 * record returned by LitePalUtil.getTransferQuestionnaire, it builds a request whose DATAS rows
 * come from datas and sends it synchronously. On a "00" reply it either deletes the record or
 * moves its files into the upload queue. After the pass it posts the count of remaining dc_dc rows
 * on EventBus, and it wakes FileTransferService when any files were queued.
 */
package com.android.abfw.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.android.abfw.bean.MessageEvent;
import com.android.abfw.model.dc_answer;
import com.android.abfw.model.dc_dc;
import com.android.abfw.model.user_file;
import com.android.abfw.util.LitePalUtil;
import com.gaf.cus.client.pub.entity.PubData;
import com.gaf.cus.client.pub.entity.UserInfo;
import com.gaf.cus.client.pub.service.PubCommonServiceImpl;
import com.gaf.cus.client.pub.util.DatabaseHelper;
import com.gaf.cus.client.pub.util.Log;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 问卷上报服务：把本机已提交（STATE '1'）的调查记录的答案上报（DC_PKS2.SAVE_DC，记录号即本机 QID）。
 * 上报成功后，记录的附件带上服务端记录号转入上传队列，交给 FileTransferService 上传，记录转为 STATE '2'；
 * 没有附件的记录即已上报完成，从本机删除。上报失败的记录留待下次。
 */
public class QuestionnaireTransferService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Network and database work run off the main thread, so onStartCommand returns
        // immediately.
        new Thread() {
            @Override
            public void run() {
                transfer();
                // Stops the service after the pass, whatever the outcome.
                stopSelf();
            }
        }.start();
        // The service is not restarted if killed. Unreported records stay in the database until
        // the next start.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * synchronized, so overlapping starts run their passes one after another on this instance
     * instead of interleaving.
     */
    private synchronized void transfer() {
        UserInfo user = new DatabaseHelper(this).getUserInfo();
        // Nothing is sent without a user, because each request carries the user's id.
        if (user == null) {
            return;
        }
        boolean hasFiles = false;
        for (Map<String, Object> questionnaire : LitePalUtil.getTransferQuestionnaire()) {
            // This id is matched against dc_dc.QID and against dc_answer.DC_ID and user_file.DC_ID
            // in the deletes and updates below.
            String DC_ID = (String) questionnaire.get("DC_ID");
            Map<String, Object> request = new HashMap<>();
            request.put("WJID", questionnaire.get("WJ_ID"));
            request.put("KID", DC_ID);
            request.put("DATAS", datas((List<dc_answer>) questionnaire.get("ANSWER_LIST")));
            request.put("GROUPROLE", questionnaire.get("Investigator_type"));
            request.put("USER_ID", user.getUserId());
            request.put("sqlType", "proc");
            request.put("sqlKey", "DC_PKS2.SAVE_DC");
            // A blocking call on this worker thread. A null reply or one without code "00" skips
            // the record and leaves it unchanged for a later pass.
            PubData result = new PubCommonServiceImpl().loadData(request);
            if (result == null || !"00".equals(result.getCode())) {
                Log.e("QuestionnaireTransferService", "上报失败：" + DC_ID);
                continue;
            }
            // OID is the server's record number. It becomes the TASKID of every attachment of this
            // record.
            String OID = (String) result.getData().get("OID");
            // A record with no attachments is finished, so its answers and its dc_dc row are both
            // deleted.
            if (LitePal.where("DC_ID = ?", DC_ID).find(user_file.class).isEmpty()) {
                LitePal.deleteAll(dc_answer.class, "DC_ID = ?", DC_ID);
                LitePal.deleteAll(dc_dc.class, "QID = ?", DC_ID);
            } else {
                ContentValues file = new ContentValues();
                file.put("TASKID", OID);
                // 0 marks the files as submitted and ready for the upload queue.
                file.put("TRANSFERSTATE", 0);
                LitePal.updateAll(user_file.class, file, "DC_ID = ?", DC_ID);
                ContentValues dc = new ContentValues();
                dc.put("STATE", "2");
                // "2" keeps the record in dc_dc, so it still counts as unfinished until its files
                // are uploaded.
                LitePal.updateAll(dc_dc.class, dc, "QID = ?", DC_ID);
                hasFiles = true;
            }
        }
        // Posted after every pass, even when every report failed, so subscribers always receive
        // the current dc_dc count.
        EventBus.getDefault().post(new MessageEvent(LitePal.findAll(dc_dc.class).size()));
        if (hasFiles) {
            startService(new Intent(this, FileTransferService.class));
            // 上传服务已在运行时，通知它读取新的附件
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("fileTransferBroadcast").putExtra("flag", true));
        }
    }

    /**
     * 答案行：普通答案 A+(行+100)_列；添加项的答案 B+(子行+100)_子列，带上题目标识与添加项标识。
     */
    private List<Map<String, Object>> datas(List<dc_answer> answers) {
        // Builds one map per answer. For a plain answer at QROW 3, COL 1 with a null CHILD_WJ_ID,
        // the map is para1 A103_1, para2 its ANSWER, para3 empty and para4 empty.
        List<Map<String, Object>> list = new ArrayList<>();
        for (dc_answer answer : answers) {
            Map<String, Object> map = new HashMap<>();
            // Only the exact value "B" selects the sub-item format. Null and every other type fall
            // through to the plain format.
            if ("B".equals(answer.getANSWER_TYPE())) {
                map.put("para1", "B" + (answer.getCHILD_ROW() + 100) + "_" + answer.getCHILD_COL());
                map.put("para2", answer.getCHILD_ANSWER());
                map.put("para3", answer.getTAG_ID());
                map.put("para4", answer.getCUR_ID());
            } else {
                map.put("para1", "A" + (answer.getQROW() + 100) + "_" + answer.getCOL());
                map.put("para2", answer.getANSWER());
                map.put("para3", answer.getCHILD_WJ_ID() == null ? "" : answer.getCHILD_WJ_ID());
                map.put("para4", "");
            }
            list.add(map);
        }
        return list;
    }
}
