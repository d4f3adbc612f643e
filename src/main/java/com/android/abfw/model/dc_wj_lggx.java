/*
 * LitePal row for one linkage within questionnaire WJ_ID. The ZK fields name the controlling cell
 * and the code that triggers the rule, and the BK fields name the cell it enables.
 */
package com.android.abfw.model;

import org.litepal.crud.LitePalSupport;

/**
 * LitePal table model for one linkage rule: answering ZK_CODE at ZK_ROW/ZK_COL enables the question at
 * BK_ROW/BK_COL (BK_COL -1 means the whole row).
 */
public class dc_wj_lggx extends LitePalSupport {
    private String WJ_ID;
    private int ZK_ROW;
    private int ZK_COL;
    /**
     * Stored as text, so it is compared as a string against the answer at ZK_ROW/ZK_COL.
     */
    private String ZK_CODE;
    private int BK_ROW;
    /**
     * With BK_ROW 7 and BK_COL -1, every column of row 7 is enabled. With BK_COL 2, only that one
     * cell is.
     */
    private int BK_COL;
    /**
     * An int here, unlike the text STATE of dc_dc.
     */
    private int STATE;

    public String getWJ_ID() {
        return WJ_ID;
    }

    public void setWJ_ID(String WJ_ID) {
        this.WJ_ID = WJ_ID;
    }

    public int getZK_ROW() {
        return ZK_ROW;
    }

    public void setZK_ROW(int ZK_ROW) {
        this.ZK_ROW = ZK_ROW;
    }

    public int getZK_COL() {
        return ZK_COL;
    }

    public void setZK_COL(int ZK_COL) {
        this.ZK_COL = ZK_COL;
    }

    public String getZK_CODE() {
        return ZK_CODE;
    }

    public void setZK_CODE(String ZK_CODE) {
        this.ZK_CODE = ZK_CODE;
    }

    public int getBK_ROW() {
        return BK_ROW;
    }

    public void setBK_ROW(int BK_ROW) {
        this.BK_ROW = BK_ROW;
    }

    public int getBK_COL() {
        return BK_COL;
    }

    public void setBK_COL(int BK_COL) {
        this.BK_COL = BK_COL;
    }

    public int getSTATE() {
        return STATE;
    }

    public void setSTATE(int STATE) {
        this.STATE = STATE;
    }
}
