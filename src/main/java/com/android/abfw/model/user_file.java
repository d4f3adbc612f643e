/*
 * LitePal row for one attachment of a survey record, linked to it by DC_ID. The upload service
 * fills TASKID with the server's record number and sets TRANSFERSTATE for all files of a record in
 * a single update, after that record's answers are accepted.
 */
package com.android.abfw.model;

import org.litepal.crud.LitePalSupport;

/**
 * LitePal table model for one attachment (photo, video or recording) of a survey record. STATE is the
 * file type; TRANSFERSTATE -1 while the record is filled, 0 once submitted, 4 once queued for upload.
 */
public class user_file extends LitePalSupport {
    private int ID;
    private String PICTURENAME;
    private String STATE;
    /**
     * Set to 0 for every file of a record with one updateAll keyed by DC_ID, once the server
     * accepts the record's answers.
     */
    private int TRANSFERSTATE;
    private String XML;
    private String TIME;
    private String TASKTYPE;
    private String CUSNAME;
    /**
     * Size in bytes, held as a long to match the long startPos of upload chunks.
     */
    private long FILESIZE;
    private String WJ_ID;
    /**
     * Equals the QID of the owning dc_dc row. Updates and lookups in the upload service select
     * files by this value.
     */
    private String DC_ID;
    /**
     * TI_TAG, TAG_ID, CUR_ID and FROM_TYPE have the same names as the Picture fields, so an upload
     * chunk can carry the question and sub-item the file belongs to.
     */
    private String TI_TAG;
    private String TAG_ID;
    private String CUR_ID;
    private String FROM_TYPE;
    /**
     * Set to the OID that DC_PKS2.SAVE_DC returns when the record's answers are reported.
     */
    private String TASKID;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getPICTURENAME() {
        return PICTURENAME;
    }

    public void setPICTURENAME(String PICTURENAME) {
        this.PICTURENAME = PICTURENAME;
    }

    public String getSTATE() {
        return STATE;
    }

    public void setSTATE(String STATE) {
        this.STATE = STATE;
    }

    public int getTRANSFERSTATE() {
        return TRANSFERSTATE;
    }

    public void setTRANSFERSTATE(int TRANSFERSTATE) {
        this.TRANSFERSTATE = TRANSFERSTATE;
    }

    public String getXML() {
        return XML;
    }

    public void setXML(String XML) {
        this.XML = XML;
    }

    public String getTIME() {
        return TIME;
    }

    public void setTIME(String TIME) {
        this.TIME = TIME;
    }

    public String getTASKTYPE() {
        return TASKTYPE;
    }

    public void setTASKTYPE(String TASKTYPE) {
        this.TASKTYPE = TASKTYPE;
    }

    public String getCUSNAME() {
        return CUSNAME;
    }

    public void setCUSNAME(String CUSNAME) {
        this.CUSNAME = CUSNAME;
    }

    public long getFILESIZE() {
        return FILESIZE;
    }

    public void setFILESIZE(long FILESIZE) {
        this.FILESIZE = FILESIZE;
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

    public void setFROM_TYPE(String FROM_TYPE) {
        this.FROM_TYPE = FROM_TYPE;
    }

    public String getTASKID() {
        return TASKID;
    }

    public void setTASKID(String TASKID) {
        this.TASKID = TASKID;
    }
}
