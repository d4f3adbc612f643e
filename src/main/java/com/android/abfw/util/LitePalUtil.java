/*
 * Static helpers over LitePal tables that wipe the questionnaire tables when an account's period
 * has passed, queue survey photos for upload, prune survey data once its photos are done, split
 * question text into display items and gather submitted answers. Photos move from user_file into
 * filetransfer: photo rows in TRANSFERSTATE 0 are copied as new filetransfer rows in state 1 and
 * then marked 4, while checktransferFile re-queues state-4 photos of a survey that has no matching
 * filetransfer row. clearzearFile treats filetransfer rows in state 3 or with zero size as
 * finished, and deletes a survey's photos, answers and dc_dc rows once nothing else remains.
 * getTransferFileList runs the check and then the copy before reading the queue.
 */
package com.android.abfw.util;

import com.android.abfw.model.dc_answer;
import com.android.abfw.model.dc_dc;
import com.android.abfw.model.dc_wj;
import com.android.abfw.model.dc_wj_config;
import com.android.abfw.model.dc_wj_cul;
import com.android.abfw.model.dc_wj_lggx;
import com.android.abfw.model.dc_wj_valid;
import com.android.abfw.model.dc_wjwt;
import com.android.abfw.model.dc_wjwt_xx;
import com.android.abfw.model.filetransfer;
import com.android.abfw.model.user;
import com.android.abfw.model.user_file;
import com.gaf.cus.client.pub.util.DateStr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

/**
 * All members are static and the class holds no state; every call reads and writes the LitePal
 * database directly.
 */
public class LitePalUtil {

    /**
     * 账号过了使用期限时清空全部问卷表，返回是否已过期。A null or empty PERIOD keeps all data.
     */
    public static boolean clearIfExpired(user user) {
        String period = user.getPERIOD();
        String date = DateStr.yyyyMMddHHmmssStr();
        // This is a plain string comparison, so it follows time order only when PERIOD uses the
        // same fixed-width digit layout as the string from DateStr; equal strings count as
        // expired.
        if (period != null && !"".equals(period) && date.compareTo(period) >= 0) {
            // The seven questionnaire tables are cleared together; the answer, survey and photo
            // tables (dc_answer, dc_dc, user_file, filetransfer) are left untouched.
            LitePal.deleteAll(dc_wj.class);
            LitePal.deleteAll(dc_wjwt.class);
            LitePal.deleteAll(dc_wjwt_xx.class);
            LitePal.deleteAll(dc_wj_config.class);
            LitePal.deleteAll(dc_wj_lggx.class);
            LitePal.deleteAll(dc_wj_cul.class);
            LitePal.deleteAll(dc_wj_valid.class);
            return true;
        }
        return false;
    }

    /**
     * 获取数据库中需要上传的图片的数据
     *
     * @return
     */
    public static List<filetransfer> getTransferFileList() {
        // The check runs before the copy, so it only sees photos already in state 4 from earlier
        // calls, not the ones transferFileList is about to mark.
        checktransferFile();//检查文件转移状况
        transferFileList();//将需要上传的数据存入filetransfer表
        // AND binds tighter than OR in SQL, so this returns every row in state 1 whatever its
        // size, plus state-2 rows with FILESIZE > 0; state-3 rows are never returned.
        List<filetransfer> filetransferList = LitePal.where("TRANSFERSTATE = 1 or TRANSFERSTATE = 2 and FILESIZE > 0").find(filetransfer.class);
        return filetransferList;
    }

    /**
     * 清理调查产生的无效数据
     */
    public static void clearzearFile(String qid) {
        // A pending row here is one of this survey not yet in state 3 with a non-zero size;
        // zero-size rows never keep a survey alive.
        List<filetransfer> filetransfers = LitePal.where("DC_ID = ? and TRANSFERSTATE<>3 and FILESIZE <>0 ", qid).find(filetransfer.class);
        // Example: rows (state 3, size 500) and (state 1, size 0) give an empty result, so all
        // four tables lose this survey, while a single (state 1, size 500) row sends it to the
        // else branch. A survey with no filetransfer rows at all is also wiped here.
        if (filetransfers.size() == 0) {
            //如果没有未传输完成的记录，可认为此调查的所有照片均为无用照片，将照片从数据库中删除
            LitePal.deleteAll(user_file.class, "DC_ID = ?", qid);

            //清理文件转换中的此问卷id的数据
            LitePal.deleteAll(filetransfer.class, "DC_ID = ?", qid);

            //删除此问卷id在问卷调查表中的内容
            LitePal.deleteAll(dc_dc.class, "QID = ?", qid);

            //删除此问卷id在题目答案表中的内容
            LitePal.deleteAll(dc_answer.class, "DC_ID = ? ", qid);
        } else {
            //如果还存在未传输完成的记录，可认为此调查的空照片均为无用照片，将空照片从数据库中删除
            LitePal.deleteAll(user_file.class, "DC_ID = ? and FILESIZE = 0", qid);

            //清理文件转换中的此问卷id的数据
            LitePal.deleteAll(filetransfer.class, "DC_ID = ? and FILESIZE = 0", qid);
        }
    }

    /**
     * 检查是否存在没有入库的照片
     */
    public static void checktransferFile() {
        //获取符合条件的调查的id
        List<user_file> dc_ids = LitePal.select(
                new String[]{"DC_ID"}).where("TRANSFERSTATE = 4 and DC_ID is not null group by DC_ID").find(user_file.class);
        // dc_ids holds one user_file per distinct DC_ID that has a photo in state 4; the group by
        // is carried inside the where string, and only DC_ID is loaded.
        for (int i = 0; i < dc_ids.size(); i++) {
            //判断调查是不是存在
            List<dc_dc> dc_dcs = LitePal.where("QID = ?", dc_ids.get(i).getDC_ID()).find(dc_dc.class);
            // A photo whose survey has no dc_dc row left is orphaned, so its user_file and
            // filetransfer rows are dropped and the survey is skipped.
            if (dc_dcs == null || dc_dcs.size() <= 0) {
                LitePal.deleteAll(user_file.class, "DC_ID = ?", dc_ids.get(i).getDC_ID());
                LitePal.deleteAll(filetransfer.class, "DC_ID = ?", dc_ids.get(i).getDC_ID());
                continue;
            } else {
                //判断图片是否进入filetransfer表
                //获取此调查所有照片的实体
                List<filetransfer> filetransfers = LitePal.where("DC_ID = ?", dc_ids.get(i).getDC_ID()).find(filetransfer.class);
                // With no queue rows, every state-4 photo is copied first; clearzearFile then sees
                // the new state-1 rows and keeps the survey unless all of them have size 0.
                if (filetransfers == null || filetransfers.size() == 0) {
                    //如果没有上传记录，直接将问卷内照片加入到filetransfer表中
                    transferFileList_Check(dc_ids.get(i).getDC_ID());

                    //清理无用数据
                    clearzearFile(dc_ids.get(i).getDC_ID());
                } else {
                    // Any row not in state 3 means uploads are still in progress, so only
                    // zero-size rows are cleaned and the photo list is not compared.
                    List<filetransfer> files = LitePal.where("TRANSFERSTATE <> 3 AND DC_ID = ?", dc_ids.get(i).getDC_ID()).find(filetransfer.class);
                    if (files != null && files.size() != 0) {
                        //有记录未上传完毕，检查完毕，不需要深入检查
                        //清理无用数据
                        clearzearFile(dc_ids.get(i).getDC_ID());
                    } else {
                        //判断本地数据库中此调查是否还存在未入库的照片
                        //filetransfer中已上传成功的照片
                        List<filetransfer> files1 = LitePal.where("TRANSFERSTATE = 3 AND DC_ID = ?", dc_ids.get(i).getDC_ID()).find(filetransfer.class);
                        //本地数据库中此调查的照片（local状态的照片）
                        List<user_file> dc_files = LitePal.where("TRANSFERSTATE = 4 AND DC_ID = ?", dc_ids.get(i).getDC_ID()).find(user_file.class);
                        // Each state-4 photo is matched by PICTURENAME against the FILEPATH of the
                        // finished rows; the match is exact and case-sensitive.
                        boolean is_exist = false;//判断照片是否已经存入数据文件
                        for (int j = 0; j < dc_files.size(); j++) {
                            is_exist = false;
                            for (int k = 0; k < files1.size(); k++) {
                                if (dc_files.get(j).getPICTURENAME().equals(files1.get(k).getFILEPATH())) {
                                    is_exist = true;
                                    break;
                                }
                            }
                            if (!is_exist) {
                                //如果未找到，说明存在未入库的照片，将此照片存入filetransfer表
                                transferFile_Check(dc_files.get(j));
                                // The loop stops after queuing the first unmatched photo, so one
                                // photo per survey is queued per call; its new row is in state 1,
                                // so later calls take the pending branch above until that row
                                // reaches state 3.
                                break;
                            }
                        }


                        //清理无用数据
                        clearzearFile(dc_ids.get(i).getDC_ID());
                        continue;
                    }
                }
            }
        }
    }

    /**
     * 根据调查id将调查内的所有图片信息加入filetransfer表
     *
     * @param DC_ID 调查id
     */
    public static void transferFileList_Check(String DC_ID) {
        // SQLite column names are case-insensitive, so DC_iD matches the DC_ID column. Only photos
        // already in state 4 are copied, and their own state is not changed.
        List<user_file> user_files = LitePal.where("TRANSFERSTATE = 4 and DC_iD = ?", DC_ID).find(user_file.class);
        for (int i = 0; i < user_files.size(); i++) {
            String FILEPATH = user_files.get(i).getPICTURENAME();
            String UPFILETYPE = user_files.get(i).getSTATE();
            // The photo's state is read and passed on, but insertIntoFileTransfer stores 1
            // whatever it receives.
            int TRANSFERSTATE = user_files.get(i).getTRANSFERSTATE();
            String UPLOADURL = user_files.get(i).getXML();
            String CREATEDATA = user_files.get(i).getTIME();
            String TASKTYPE = user_files.get(i).getTASKTYPE();
            // Text fields other than FILEPATH, UPFILETYPE, UPLOADURL, CREATEDATA and TASKTYPE fall
            // back to an empty string when null, so the queue row never stores null for them.
            String CUSNAME = user_files.get(i).getCUSNAME() == null ? "" : user_files.get(i).getCUSNAME();
            long FILESIZE = user_files.get(i).getFILESIZE();

            String WJ_ID = user_files.get(i).getWJ_ID() == null ? "" : user_files.get(i).getWJ_ID();
            String qid = user_files.get(i).getDC_ID() == null ? "" : user_files.get(i).getDC_ID();
            String ti_tag = user_files.get(i).getTI_TAG() == null ? "" : user_files.get(i).getTI_TAG();
            String tag_id = user_files.get(i).getTAG_ID() == null ? "" : user_files.get(i).getTAG_ID();
            String cur_id = user_files.get(i).getCUR_ID() == null ? "" : user_files.get(i).getCUR_ID();
            String from_type = user_files.get(i).getFROM_TYPE() == null ? "" : user_files.get(i).getFROM_TYPE();
            String TASKID = user_files.get(i).getTASKID() == null ? "" : user_files.get(i).getTASKID();
            // MARKS repeats the photo's TIME, as CREATEDATA does, but becomes an empty string when
            // TIME is null.
            String MARKS = user_files.get(i).getTIME() == null ? "" : user_files.get(i).getTIME();
            // The save result is ignored here; clearzearFile, called next by checktransferFile,
            // then decides from whatever rows were actually saved.
            insertIntoFileTransfer(FILEPATH, UPFILETYPE, TRANSFERSTATE, UPLOADURL, CREATEDATA, FILESIZE, CUSNAME, TASKTYPE, TASKID, WJ_ID, qid, ti_tag, tag_id, cur_id, from_type, MARKS);
        }
    }

    /**
     * 将单张图片信息加入filetransfer表
     *
     * @param userFile_c 图片记录
     */
    public static void transferFile_Check(user_file userFile_c) {
        // Same field mapping as transferFileList_Check, for one photo chosen by the caller; the
        // photo row itself is not updated.
        String FILEPATH = userFile_c.getPICTURENAME();
        String UPFILETYPE = userFile_c.getSTATE();
        int TRANSFERSTATE = userFile_c.getTRANSFERSTATE();
        String UPLOADURL = userFile_c.getXML();
        String CREATEDATA = userFile_c.getTIME();
        String TASKTYPE = userFile_c.getTASKTYPE();
        String CUSNAME = userFile_c.getCUSNAME() == null ? "" : userFile_c.getCUSNAME();
        long FILESIZE = userFile_c.getFILESIZE();

        String WJ_ID = userFile_c.getWJ_ID() == null ? "" : userFile_c.getWJ_ID();
        String qid = userFile_c.getDC_ID() == null ? "" : userFile_c.getDC_ID();
        String ti_tag = userFile_c.getTI_TAG() == null ? "" : userFile_c.getTI_TAG();
        String tag_id = userFile_c.getTAG_ID() == null ? "" : userFile_c.getTAG_ID();
        String cur_id = userFile_c.getCUR_ID() == null ? "" : userFile_c.getCUR_ID();
        String from_type = userFile_c.getFROM_TYPE() == null ? "" : userFile_c.getFROM_TYPE();
        String TASKID = userFile_c.getTASKID() == null ? "" : userFile_c.getTASKID();
        String MARKS = userFile_c.getTIME() == null ? "" : userFile_c.getTIME();
        // No lookup for an existing row with the same FILEPATH is made; checktransferFile only
        // calls this for a photo with no finished match.
        insertIntoFileTransfer(FILEPATH, UPFILETYPE, TRANSFERSTATE, UPLOADURL, CREATEDATA, FILESIZE, CUSNAME, TASKTYPE, TASKID, WJ_ID, qid, ti_tag, tag_id, cur_id, from_type, MARKS);
    }

    /**
     * 将数据库中未上传的图片的数据走向filetransfer
     */
    public static void transferFileList() {
        // Only photos in state 0 are read, and each one leaves that state only after its queue row
        // is saved.
        List<user_file> user_files = LitePal.where("TRANSFERSTATE = 0 ").find(user_file.class);
        for (int i = 0; i < user_files.size(); i++) {
            String FILEPATH = user_files.get(i).getPICTURENAME();
            String UPFILETYPE = user_files.get(i).getSTATE();
            int TRANSFERSTATE = user_files.get(i).getTRANSFERSTATE();
            String UPLOADURL = user_files.get(i).getXML();
            String CREATEDATA = user_files.get(i).getTIME();
            String TASKTYPE = user_files.get(i).getTASKTYPE();
            String CUSNAME = user_files.get(i).getCUSNAME() == null ? "" : user_files.get(i).getCUSNAME();
            long FILESIZE = user_files.get(i).getFILESIZE();
            // The row id is kept to mark this exact user_file once the copy succeeds.
            int id = user_files.get(i).getID();

            String WJ_ID = user_files.get(i).getWJ_ID() == null ? "" : user_files.get(i).getWJ_ID();
            String qid = user_files.get(i).getDC_ID() == null ? "" : user_files.get(i).getDC_ID();
            String ti_tag = user_files.get(i).getTI_TAG() == null ? "" : user_files.get(i).getTI_TAG();
            String tag_id = user_files.get(i).getTAG_ID() == null ? "" : user_files.get(i).getTAG_ID();
            String cur_id = user_files.get(i).getCUR_ID() == null ? "" : user_files.get(i).getCUR_ID();
            String from_type = user_files.get(i).getFROM_TYPE() == null ? "" : user_files.get(i).getFROM_TYPE();
            String TASKID = user_files.get(i).getTASKID() == null ? "" : user_files.get(i).getTASKID();
            String MARKS = user_files.get(i).getTIME() == null ? "" : user_files.get(i).getTIME();
            boolean flag = insertIntoFileTransfer(FILEPATH, UPFILETYPE, TRANSFERSTATE, UPLOADURL, CREATEDATA, FILESIZE, CUSNAME, TASKTYPE, TASKID, WJ_ID, qid, ti_tag, tag_id, cur_id, from_type, MARKS);
            // Marking only after a successful save keeps a photo in state 0 when the insert fails,
            // so the next call copies it again.
            if (flag) {
                //已加入filetransfer表，将照片的状态更新为4
                LitePalUtil.updatePictureState(id, 4);
            }
        }
    }

    /**
     * 将需要上传的图片信息加入filetransfer表，用于批量上传图片
     *
     * @param FILEPATH      图片路径
     * @param UPFILETYPE    图片类型
     * @param TRANSFERSTATE 图片上传状态（插入时固定写入1）
     * @param UPLOADURL     图片记录中的xml内容
     * @param CREATEDATA    照片的时间
     * @param FILESIZE      照片文件大小
     * @param CUSNAME       客户名称
     * @param TASKTYPE      任务类型
     * @return 是否插入数据表成功
     */
    public static boolean insertIntoFileTransfer(String FILEPATH, String UPFILETYPE, int TRANSFERSTATE, String UPLOADURL, String CREATEDATA, long FILESIZE, String CUSNAME, String TASKTYPE, String TASKID, String WJ_ID, String qid, String ti_tag, String tag_id, String cur_id, String from_type, String MARKS) {
        // A new row is built on every call with no lookup for an existing one, so calling twice
        // for the same photo stores two rows.
        filetransfer filetransfer = new filetransfer();
        filetransfer.setFILEPATH(FILEPATH);
        filetransfer.setUPFILETYPE(UPFILETYPE);
        filetransfer.setUPLOADURL(UPLOADURL);
        filetransfer.setCREATEDATA(CREATEDATA);
        // The TRANSFERSTATE argument is not used; every new queue row starts in state 1, which
        // getTransferFileList reads back.
        filetransfer.setTRANSFERSTATE(1);
        filetransfer.setFILESIZE(FILESIZE);
        filetransfer.setTASKTYPE(TASKTYPE);
        filetransfer.setCUSNAME(CUSNAME);
        filetransfer.setTASKID(TASKID);
        filetransfer.setWJ_ID(WJ_ID);
        filetransfer.setDC_ID(qid);
        filetransfer.setTI_TAG(ti_tag);
        filetransfer.setTAG_ID(tag_id);
        filetransfer.setCUR_ID(cur_id);
        filetransfer.setFROM_TYPE(from_type);
        filetransfer.setMARKS(MARKS);
        // LitePal's save() returns false when the insert fails instead of throwing, which
        // transferFileList relies on before marking the photo.
        return filetransfer.save();
    }

    /**
     * 更新图片状态
     *
     * @param id
     * @param TRANSFERSTATE
     */
    public static void updatePictureState(int id, int TRANSFERSTATE) {
        // A fresh object with one field set acts as a patch: LitePal's update(id) writes only
        // fields changed through setters to the row with that id. Since 0 is the int default,
        // LitePal skips it unless setToDefault is used, so this writes non-zero states such as 4.
        user_file user_file = new user_file();
        //更新指定id内的字段
        user_file.setTRANSFERSTATE(TRANSFERSTATE);
        // The count of changed rows is ignored; an id with no row changes nothing.
        user_file.update(id);
    }

    /**
     * 将题目内容中带[]配置的部分解析为实体对象
     *
     * @param dcs 题目列表
     * @return 更改后题目列表
     */
    public static List<dc_wjwt> splitquestion(List<dc_wjwt> dcs) {

        // The result is a new list, but single-sentence questions are the caller's own objects
        // changed in place, while each sentence of a longer question becomes a new dc_wjwt.
        List<dc_wjwt> lists = new ArrayList<dc_wjwt>();
        String setences[];// 题目内容按句号分割后的句子
        String value[];
        List<dc_wj_config> dc_wj_config;
        for (int i = 0; i < dcs.size(); i++) {
            // split drops trailing empty strings, so 'A。' gives one sentence and goes to the
            // single-sentence branch, while 'A。B' gives two. A null CONTENT throws
            // NullPointerException.
            setences = dcs.get(i).getCONTENT().split("。");
            if (setences.length > 1) {
                for (int j = 0; j < setences.length; j++) {
                    if (setences[j].indexOf("[") > -1) {
                        // Only the first bracket pair of a sentence is read; a '[' with no ']'
                        // after it makes substring throw StringIndexOutOfBoundsException.
                        String VALUE = setences[j].substring(
                                setences[j].indexOf("[") + 1,
                                setences[j].indexOf("]"));
                        value = VALUE.split(",");
                        // Slots are positional: 0 config code, 1 column, 2 option code, 3 function
                        // condition, 4 function, 6 inv or dis, 8 field; 5 and 7 are not read.
                        // Slots past the parsed count stay null, so '[A,3]' leaves slots 2 to 8
                        // null.
                        String[] val = new String[9];
                        if (value.length > 0 && val.length > 0) {
                            for (int x = 0; x < val.length; x++) {
                                if (x < value.length) {
                                    val[x] = value[x];
                                }
                            }
                        }
                        // The whole config table is reloaded for each bracketed sentence; the
                        // first row whose CONFIG_CODE equals slot 0 wins, and a sentence with no
                        // match adds nothing to the result.
                        dc_wj_config = LitePal.findAll(dc_wj_config.class);
                        for (int x = 0; x < dc_wj_config.size(); x++) {

                            if (val[0].equals(dc_wj_config.get(x)
                                    .getCONFIG_CODE())) {
                                dc_wjwt dc = new dc_wjwt();
                                dc.setWJ_ID(dcs.get(i).getWJ_ID());
                                dc.setROW(dcs.get(i).getROW());
                                // Integer.valueOf throws NumberFormatException when slot 1 is
                                // missing or not an integer.
                                dc.setCOL(Integer.valueOf(val[1]));
                                dc.setTI_TAG(dcs.get(i).getTI_TAG());
                                dc.setTJSHOW(dcs.get(i).getTJSHOW());
                                dc.setCLS(dcs.get(i).getCLS());
                                dc.setType(dc_wj_config.get(x)
                                        .getCONFIG_CODE());
                                dc.setMlen(dc_wj_config.get(x)
                                        .getMLEN());
                                // 去掉句子中的[]配置部分
                                StringBuilder stringBuilder = new StringBuilder(setences[j]);
                                // Example: 'Name[A,2,B,C,D,E,dis,F,G]' with a config row coded A
                                // gives CONTENT 'Name', COL 2, index_start 4 and index_end 8, and
                                // through the dis branch edit flag 0, DIS_FLAG '0' and INV '1'.
                                int index_start = setences[j].indexOf("[");
                                stringBuilder.replace(index_start,
                                        setences[j].indexOf("]") + 1, "");
                                dc.setCONTENT(stringBuilder.toString());
                                dc.setIndex_start(index_start);
                                dc.setIndex_end(index_start + 4);
                                dc.setEdit_flag(1);
                                dc.setFun_condition(val[3]);
                                dc.setFun(val[4]);
                                dc.setField(val[8]);
                                dc.setOPTION_CODE(val[2]);
                                // Slot 6 picks the flags: inv gives edit 0, DIS_FLAG 0, INV 0; dis
                                // gives edit 0, DIS_FLAG 0, INV 1; anything else, null included,
                                // gives edit 1 and both flags 1.
                                if ("inv".equals(val[6])) {
                                    dc.setEdit_flag(0);
                                    dc.setDIS_FLAG("0");
                                    dc.setINV("0");
                                } else if ("dis".equals(val[6])) {
                                    dc.setEdit_flag(0);
                                    dc.setDIS_FLAG("0");
                                    dc.setINV("1");
                                } else {
                                    dc.setEdit_flag(1);
                                    dc.setDIS_FLAG("1");
                                    dc.setINV("1");
                                }
                                lists.add(dc);
                                break;
                            }
                        }

                    } else {
                        /** 否则分割出来的数据为普通字符串类型的文字 */
                        // A plain sentence becomes a text item of its own, like each bracketed
                        // one, and the sentences after it are still read.
                        dc_wjwt dc_wjs = new dc_wjwt();
                        dc_wjs.setWJ_ID(dcs.get(i).getWJ_ID());
                        dc_wjs.setROW(dcs.get(i).getROW());
                        dc_wjs.setTI_TAG(dcs.get(i).getTI_TAG());
                        dc_wjs.setTJSHOW(dcs.get(i).getTJSHOW());
                        dc_wjs.setCLS(dcs.get(i).getCLS());
                        dc_wjs.setCONTENT(setences[j]);
                        // The single-sentence branch uses the same COL -100 and edit flag 0 for
                        // plain text.
                        dc_wjs.setCOL(-100);
                        dc_wjs.setEdit_flag(0);
                        lists.add(dc_wjs);
                    }

                }
            } else {
                if (setences[0].indexOf("[") > -1) {
                    String VALUE = setences[0].substring(
                            setences[0].indexOf("[") + 1,
                            setences[0].indexOf("]"));
                    value = VALUE.split(",");
                    String[] val = new String[9];
                    if (value.length > 0 && val.length > 0) {
                        for (int j = 0; j < val.length; j++) {
                            if (j < value.length) {
                                val[j] = value[j];
                            }
                        }
                    }
                    dc_wj_config = LitePal.findAll(dc_wj_config.class);
                    for (int j = 0; j < dc_wj_config.size(); j++) {

                        if (val[0].equals(dc_wj_config.get(j)
                                .getCONFIG_CODE())) {
                            // The caller's object is reused here, so its other fields such as ROW,
                            // TI_TAG and CLS stay as they were, and the caller's list sees the
                            // changes.
                            dc_wjwt dc_wjs = dcs.get(i);
                            dc_wjs.setCOL(Integer.valueOf(val[1]));
                            dc_wjs.setType(dc_wj_config.get(j)
                                    .getCONFIG_CODE());
                            dc_wjs.setMlen(dc_wj_config.get(j)
                                    .getMLEN());
                            // 去掉句子中的[]配置部分
                            StringBuilder stringBuilder = new StringBuilder(setences[0]);
                            int index_start = setences[0].indexOf("[");
                            stringBuilder.replace(index_start,
                                    setences[0].indexOf("]") + 1, "");
                            dc_wjs.setCONTENT(stringBuilder.toString());
                            dc_wjs.setIndex_start(index_start);
                            dc_wjs.setIndex_end(index_start + 4);
                            // Unlike the multi-sentence branch, TJSHOW 1 or a REFBUTTON or
                            // REFBUTTON2 config forces edit flag 0 before slot 6 is read, leaving
                            // DIS_FLAG and INV as loaded.
                            if (dc_wjs.getTJSHOW() == 1
                                    || "REFBUTTON".equals(dc_wj_config
                                    .get(j)
                                    .getCONFIG_CODE())
                                    || "REFBUTTON2".equals(dc_wj_config
                                    .get(j)
                                    .getCONFIG_CODE())

                                    ) {
                                dc_wjs.setEdit_flag(0);
                            } else if ("inv".equals(val[6])) {
                                dc_wjs.setEdit_flag(0);
                                dc_wjs.setDIS_FLAG("0");
                                dc_wjs.setINV("0");
                            } else if ("dis".equals(val[6])) {
                                // Here dis leaves INV as loaded, while the multi-sentence branch
                                // sets it to 1.
                                dc_wjs.setEdit_flag(0);
                                dc_wjs.setDIS_FLAG("0");


                            } else {
                                dc_wjs.setEdit_flag(1);
                                dc_wjs.setDIS_FLAG("1");
                                dc_wjs.setINV("1");
                            }
                            dc_wjs.setFun_condition(val[3]);
                            dc_wjs.setFun(val[4]);
                            dc_wjs.setOPTION_CODE(val[2]);
                            dc_wjs.setField(val[8]);
                            lists.add(dc_wjs);
                            break;
                        }
                    }

                } else {
                    /** 否则分割出来的数据为普通字符串类型的文字 */
                    dc_wjwt dc_wjs = dcs.get(i);
                    dc_wjs.setCOL(-100);
                    dc_wjs.setEdit_flag(0);
                    lists.add(dc_wjs);
                }

            }

        }

        // A question whose bracket matches no config row is dropped from the result entirely.
        return lists;
    }


    /**
     * 获取答卷提交接口的答卷
     *
     * @return 答卷数据
     */
    public static List<Map<String, Object>> getTransferQuestionnaire() {
        // The group by gives one row per survey in STATE '1', and only QID, WJ_ID and
        // Investigator_type are loaded, so other dc_dc getters on these objects return defaults.
        List<dc_dc> dc_lists = LitePal.select(new String[]{"QID,WJ_ID,Investigator_type"}).where("STATE = '1' group by QID").find(dc_dc.class);
        List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < dc_lists.size(); i++) {
            // Every answer row of the survey is attached as-is, so the map carries dc_answer
            // entities rather than plain values; a survey with no answers gets an empty list.
            List<dc_answer> dc_answers = LitePal.where("DC_ID = ?", dc_lists.get(i).getQID()).find(dc_answer.class);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("DC_ID", dc_lists.get(i).getQID());
            map.put("Investigator_type", dc_lists.get(i).getInvestigator_type());
            map.put("WJ_ID", dc_lists.get(i).getWJ_ID());
            map.put("ANSWER_LIST", dc_answers);
            listMap.add(map);
        }
        // The list is empty when no survey is in STATE '1'; this method only reads and does not
        // change STATE.
        return listMap;
    }
}
