/*
 * Persistent record of one file upload entry held through LitePal: source path and name, target
 * address, total and uploaded sizes, state, timestamps, error text, and the questionnaire, batch,
 * task and surveyor it belongs to. The class only stores these values and performs no transfer
 * itself; each field has a plain getter and setter.
 */
package com.android.abfw.model;

import org.litepal.crud.LitePalSupport;

public class filetransfer extends LitePalSupport {
    //主键
    private int ID;
    //文件上传地址
    private String UPLOADURL;
    //文件地址
    private String FILEPATH;
    //文件名称
    private String FILENAME;
    //文件大小
    private long FILESIZE;
    //上传大小
    private long UPFILESIZE;
    //文件类型
    private String UPFILETYPE;
    //上传状态
    private int TRANSFERSTATE;
    //是否完成
    private int ISCOMPLETE;
    //数据录入日期
    private String CREATEDATA;
    //开始上传日期
    private String STARTDATE;
    //上传错误内容
    private String ERRORMESSAGE;
    /**
     * CUSNAME has no note; it is stored as plain text.
     */
    private String CUSNAME;
    //任务类型
    private String TASKTYPE;
    //问卷编号
    private String WJ_ID;
    //调查批次
    private String DC_ID;
    //题目标识
    private String TI_TAG;
    //分类标识
    private String TAG_ID;
    //调查员
    private String CUR_ID;

    private String FROM_TYPE;// 0、 正式
    private String TASKID;// 任务ID
    private String MARKS;//标识

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        // this. is needed in every setter here because each parameter has its field's exact name.
        this.ID = ID;
    }

    public String getUPLOADURL() {
        return UPLOADURL;
    }

    public void setUPLOADURL(String UPLOADURL) {
        this.UPLOADURL = UPLOADURL;
    }

    public String getFILEPATH() {
        return FILEPATH;
    }

    public void setFILEPATH(String FILEPATH) {
        this.FILEPATH = FILEPATH;
    }

    public String getFILENAME() {
        return FILENAME;
    }

    public void setFILENAME(String FILENAME) {
        this.FILENAME = FILENAME;
    }

    /**
     * FILESIZE and UPFILESIZE are long, so sizes above Integer.MAX_VALUE, 2,147,483,647 bytes, fit
     * without overflow.
     */
    public long getFILESIZE() {
        return FILESIZE;
    }

    public void setFILESIZE(long FILESIZE) {
        this.FILESIZE = FILESIZE;
    }

    /**
     * Nothing here keeps UPFILESIZE at or below FILESIZE; a percentage such as 3,000,000 of
     * 12,000,000 bytes giving 25 is left to the caller, which must also handle a FILESIZE of 0.
     */
    public long getUPFILESIZE() {
        return UPFILESIZE;
    }

    public void setUPFILESIZE(long UPFILESIZE) {
        this.UPFILESIZE = UPFILESIZE;
    }

    public String getUPFILETYPE() {
        return UPFILETYPE;
    }

    public void setUPFILETYPE(String UPFILETYPE) {
        this.UPFILETYPE = UPFILETYPE;
    }

    /**
     * TRANSFERSTATE and ISCOMPLETE are ints that read 0 until set; the meaning of each value is
     * not defined in this class.
     */
    public int getTRANSFERSTATE() {
        return TRANSFERSTATE;
    }

    public void setTRANSFERSTATE(int TRANSFERSTATE) {
        this.TRANSFERSTATE = TRANSFERSTATE;
    }

    public int getISCOMPLETE() {
        return ISCOMPLETE;
    }

    public void setISCOMPLETE(int ISCOMPLETE) {
        this.ISCOMPLETE = ISCOMPLETE;
    }

    public String getCREATEDATA() {
        return CREATEDATA;
    }

    /**
     * CREATEDATA and STARTDATE are text with no enforced format; sorting them as strings follows
     * time order only if every value uses one zero-padded pattern.
     */
    public void setCREATEDATA(String CREATEDATA) {
        this.CREATEDATA = CREATEDATA;
    }

    public String getSTARTDATE() {
        return STARTDATE;
    }

    public void setSTARTDATE(String STARTDATE) {
        this.STARTDATE = STARTDATE;
    }

    public String getERRORMESSAGE() {
        return ERRORMESSAGE;
    }

    /**
     * ERRORMESSAGE keeps whatever text the setter receives and is null until set.
     */
    public void setERRORMESSAGE(String ERRORMESSAGE) {
        this.ERRORMESSAGE = ERRORMESSAGE;
    }

    public String getCUSNAME() {
        return CUSNAME;
    }

    public void setCUSNAME(String CUSNAME) {
        this.CUSNAME = CUSNAME;
    }

    public String getTASKTYPE() {
        return TASKTYPE;
    }

    public void setTASKTYPE(String TASKTYPE) {
        this.TASKTYPE = TASKTYPE;
    }

    public String getWJ_ID() {
        return WJ_ID;
    }

    public void setWJ_ID(String WJ_ID) {
        this.WJ_ID = WJ_ID;
    }

    public String getDC_ID() {
        return DC_ID;
    }

    public void setDC_ID(String DC_ID) {
        this.DC_ID = DC_ID;
    }

    public String getTI_TAG() {
        return TI_TAG;
    }

    public void setTI_TAG(String TI_TAG) {
        this.TI_TAG = TI_TAG;
    }

    public String getTAG_ID() {
        return TAG_ID;
    }

    public void setTAG_ID(String TAG_ID) {
        this.TAG_ID = TAG_ID;
    }

    public String getCUR_ID() {
        return CUR_ID;
    }

    public void setCUR_ID(String CUR_ID) {
        this.CUR_ID = CUR_ID;
    }

    public String getFROM_TYPE() {
        return FROM_TYPE;
    }

    /**
     * FROM_TYPE is a String, so the 0 in its note is the text "0" and must be compared with
     * equals, not ==.
     */
    public void setFROM_TYPE(String FROM_TYPE) {
        this.FROM_TYPE = FROM_TYPE;
    }

    public String getTASKID() {
        return TASKID;
    }

    public void setTASKID(String TASKID) {
        this.TASKID = TASKID;
    }

    public String getMARKS() {
        return MARKS;
    }

    public void setMARKS(String MARKS) {
        this.MARKS = MARKS;
    }
}
