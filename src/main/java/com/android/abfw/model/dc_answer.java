/*
 * LitePal maps each instance to a row of the dc_answer table, and every private field becomes a
 * column. All answers of one survey record share a DC_ID, which matches the QID of that record's
 * dc_dc row. The upload service deletes answers by this key once a record is done. Primitive int
 * fields read as 0 until set.
 */
package com.android.abfw.model;

import org.litepal.crud.LitePalSupport;

/**
 * LitePal table model for one stored answer. ANSWER_TYPE "A" is a plain answer at QROW/COL; "B" is
 * one answer of an added sub-item (CUR_ID) under the question whose tag is TAG_ID.
 */
public class dc_answer extends LitePalSupport {
    private String WJ_ID;
    private String DC_ID;
    /**
     * The uploader sends a plain answer's position as A + (QROW + 100) + _ + COL, so row 5, column
     * 2 becomes A105_2.
     */
    private int QROW;
    private int COL;
    private String ANSWER;
    private String TI_TAG;
    /**
     * Only the exact value "B" selects the sub-item format on upload. Null or any other value is
     * sent as a plain answer.
     */
    private String ANSWER_TYPE;
    /**
     * For plain answers this value is sent as para3, or as an empty string when it is null.
     */
    private String CHILD_WJ_ID;
    /**
     * For type B answers, TAG_ID and CUR_ID are sent as para3 and para4.
     */
    private String TAG_ID;
    private String CUR_ID;
    /**
     * A type B answer's position is sent as B + (CHILD_ROW + 100) + _ + CHILD_COL, so row 1,
     * column 3 becomes B101_3.
     */
    private int CHILD_ROW;
    private int CHILD_COL;
    private String CHILD_TI_TAG;
    /**
     * Sent as para2 for type B answers, in place of ANSWER.
     */
    private String CHILD_ANSWER;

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

    public int getQROW() {
        return QROW;
    }

    public void setQROW(int QROW) {
        this.QROW = QROW;
    }

    public int getCOL() {
        return COL;
    }

    public void setCOL(int COL) {
        this.COL = COL;
    }

    public String getANSWER() {
        return ANSWER;
    }

    public void setANSWER(String ANSWER) {
        this.ANSWER = ANSWER;
    }

    public String getTI_TAG() {
        return TI_TAG;
    }

    public void setTI_TAG(String TI_TAG) {
        this.TI_TAG = TI_TAG;
    }

    public String getANSWER_TYPE() {
        return ANSWER_TYPE;
    }

    public void setANSWER_TYPE(String ANSWER_TYPE) {
        this.ANSWER_TYPE = ANSWER_TYPE;
    }

    public String getCHILD_WJ_ID() {
        return CHILD_WJ_ID;
    }

    public void setCHILD_WJ_ID(String CHILD_WJ_ID) {
        this.CHILD_WJ_ID = CHILD_WJ_ID;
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

    public int getCHILD_ROW() {
        return CHILD_ROW;
    }

    public void setCHILD_ROW(int CHILD_ROW) {
        this.CHILD_ROW = CHILD_ROW;
    }

    public int getCHILD_COL() {
        return CHILD_COL;
    }

    public void setCHILD_COL(int CHILD_COL) {
        this.CHILD_COL = CHILD_COL;
    }

    public String getCHILD_TI_TAG() {
        return CHILD_TI_TAG;
    }

    public void setCHILD_TI_TAG(String CHILD_TI_TAG) {
        this.CHILD_TI_TAG = CHILD_TI_TAG;
    }

    public String getCHILD_ANSWER() {
        return CHILD_ANSWER;
    }

    public void setCHILD_ANSWER(String CHILD_ANSWER) {
        this.CHILD_ANSWER = CHILD_ANSWER;
    }
}
