/*
 * Fills in a questionnaire record kept on this device, reusing the edit screen but reading and
 * writing local tables instead of the server. When there is no DC_ID, loadAnswers creates a new
 * dc_dc row with STATE "0" and fills default answers; otherwise it reloads the saved answers and
 * attachments. Answers are saved as they are entered, and attachments are written to user_file on
 * submit or exit. Submitting sets STATE to "1" and starts QuestionnaireTransferService to upload
 * the record.
 */
package com.android.abfw.ui.activity;

import android.content.ContentValues;
import android.content.Intent;

import com.android.abfw.model.dc_answer;
import com.android.abfw.model.dc_dc;
import com.android.abfw.model.dc_wjwt;
import com.android.abfw.model.user_file;
import com.android.abfw.service.QuestionnaireTransferService;
import com.android.abfw.util.AnswerUtil;
import com.android.abfw.util.Functions;
import com.android.abfw.util.QuestionnaireDataUtil;
import com.gaf.cus.client.pub.util.CommUtil;
import com.gaf.cus.client.pub.util.DateStr;

import org.litepal.LitePal;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 填写问卷：新建（无 DC_ID）或继续本机未完成的调查记录。答案随填随存入 dc_answer，附件记入 user_file；
 * 提交后记录转为待上传（STATE '1'），由 QuestionnaireTransferService 上报；退出时保留未完成的记录。
 */
public class QuestionFillActivity extends ModifyQuestionFillActivity {

    @Override
    public void initData() {
        // Set before super.initData(), so answers refreshed during loading are already written to
        // local tables.
        saveLocal = true;
        // 本机记录总可以提交或删除
        getIntent().putExtra("UPDATE_FLAG", "0");
        super.initData();
    }

    /**
     * 新记录：建立 dc_dc 并填入题目的默认值；继续的记录：读回本机保存的答案和附件。
     */
    @Override
    protected boolean loadAnswers() {
        // The new id is a UUID with the dashes removed, which gives 32 hex characters.
        if (DC_ID == null) {
            DC_ID = UUID.randomUUID().toString().replace("-", "");
            dc_dc dc = new dc_dc();
            dc.setQID(DC_ID);
            dc.setWJ_ID(WJ_ID);
            dc.setSTATE("0");
            dc.setInvestigator_type(getInvestigatorType());
            dc.setID_NO(ID_NO);
            dc.setOPER_DATE(DateStr.yyyyMMddHHmmssStr());
            dc.save();
            for (dc_wjwt question : question_all_list) {
                String fun = question.getFun();
                if (fun == null || "".equals(fun)) {
                    continue;
                }
                String condition = question.getFun_condition();
                // The condition placeholders DEF_ZJH and DEF_USERID are replaced with the record's
                // ID_NO and the current user id before the default function is evaluated.
                if ("DEF_ZJH".equals(condition)) {
                    condition = ID_NO;
                } else if ("DEF_USERID".equals(condition)) {
                    condition = user.getUserId();
                }
                String answer = Functions.trans_fun(fun, condition, question.getField());
                // A question whose function yields null is left unanswered.
                if (answer != null) {
                    AnswerUtil.RefreshAnswer(WJ_ID, DC_ID, question.getTI_TAG(), answer, question.getROW(),
                            question.getCOL(), answer_list, calculation, saveLocal);
                }
            }
        } else {
            QuestionnaireDataUtil.InitLocAnswerData(DC_ID, WJ_ID,
                    LitePal.where("DC_ID = ?", DC_ID).find(dc_answer.class), answer_list);
            QuestionnaireDataUtil.InitLocFileData(DC_ID, WJ_ID,
                    LitePal.where("DC_ID = ?", DC_ID).find(user_file.class), pic, voice, video, answer_list);
        }
        return true;
    }

    /**
     * 提交：记录转为待上传，交给上报服务。
     */
    @Override
    protected void upload() {
        // Attachments are recorded before the state changes, so the upload service finds them with
        // the record.
        saveFiles();
        ContentValues values = new ContentValues();
        values.put("STATE", "1");
        values.put("OPER_DATE", DateStr.yyyyMMddHHmmssStr());
        // OPER_DATE is reset to the submit time.
        LitePal.updateAll(dc_dc.class, values, "QID = ?", DC_ID);
        startService(new Intent(this, QuestionnaireTransferService.class));
        toastShort("提交成功，问卷将自动上传！");
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 删除本机的这条记录及其答案和附件。
     */
    @Override
    protected void delete() {
        // The record, its answers and its attachment rows are all removed by the same id.
        LitePal.deleteAll(dc_dc.class, "QID = ?", DC_ID);
        LitePal.deleteAll(dc_answer.class, "DC_ID = ?", DC_ID);
        LitePal.deleteAll(user_file.class, "DC_ID = ?", DC_ID);
        toastShort("问卷信息删除成功！");
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 退出确认：保留未完成的记录，下次进入时继续填写。
     */
    @Override
    public void recClick(String str, int i, Map<String, Object> dcmap) {
        // Only the "温馨提示" dialog's first button exits; the record keeps STATE "0" so it can be
        // continued later.
        if ("温馨提示".equals(str) && i == 0) {
            saveFiles();
            finish();
        }
    }

    /**
     * 把本页面添加的照片、视频、录音记入 user_file（先清掉旧的记录）。
     */
    private void saveFiles() {
        // Only rows with FROM_TYPE "A" are cleared; this page writes them back from the current
        // lists, so repeated saves leave no duplicates.
        LitePal.deleteAll(user_file.class, "DC_ID = ? and FROM_TYPE = ?", DC_ID, "A");
        saveFiles(pic, "png");
        saveFiles(video, "3gp");
        saveFiles(voice, "amr");
    }

    private void saveFiles(List<Map<String, Object>> files, String type) {
        for (Map<String, Object> map : files) {
            String path = (String) map.get("path");
            user_file file = new user_file();
            // The type tag sets the extension per list: png for photos, 3gp for videos, amr for
            // voice.
            file.setTRANSFERSTATE(-1);
            file.setPICTURENAME(path);
            file.setTASKTYPE("1");
            try {
                // If the size cannot be read, it is left unset but the row is still saved.
                file.setFILESIZE(CommUtil.getFileSize(new File(path)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            file.setSTATE(type);
            file.setWJ_ID(WJ_ID);
            file.setTI_TAG((String) map.get("TI_TAG"));
            file.setTIME((String) map.get("time"));
            file.setFROM_TYPE("A");
            file.setDC_ID(DC_ID);
            file.save();
        }
    }
}
