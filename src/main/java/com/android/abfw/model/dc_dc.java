/*
 * LitePal row for one local survey record. QID is the key that dc_answer.DC_ID and user_file.DC_ID
 * refer to, and the upload service sends it to the server as KID.
 */
package com.android.abfw.model;

import org.litepal.crud.LitePalSupport;

/**
 * LitePal table model for one survey record filled on this device. STATE is '0' while it is
 * being filled, '1' once submitted and waiting for upload, '2' while its attachments upload.
 */
public class dc_dc extends LitePalSupport {
    private String QID;
    private String WJ_ID;
    /**
     * The state is text, not a number. After a successful report, the upload service sets it to
     * "2" when the record has attachments, and otherwise deletes the row.
     */
    private String STATE;
    private String Investigator_type;
    private String ID_NO;
    /**
     * Kept as a String, with no date parsing at this level.
     */
    private String OPER_DATE;

    public String getQID() {
        return QID;
    }

    public void setQID(String QID) {
        this.QID = QID;
    }

    public String getWJ_ID() {
        return WJ_ID;
    }

    public void setWJ_ID(String WJ_ID) {
        this.WJ_ID = WJ_ID;
    }

    public String getSTATE() {
        return STATE;
    }

    public void setSTATE(String STATE) {
        this.STATE = STATE;
    }

    public String getInvestigator_type() {
        return Investigator_type;
    }

    public void setInvestigator_type(String Investigator_type) {
        this.Investigator_type = Investigator_type;
    }

    public String getID_NO() {
        return ID_NO;
    }

    public void setID_NO(String ID_NO) {
        this.ID_NO = ID_NO;
    }

    public String getOPER_DATE() {
        return OPER_DATE;
    }

    public void setOPER_DATE(String OPER_DATE) {
        this.OPER_DATE = OPER_DATE;
    }
}
