/*
 * LitePal row holding one calculation formula of questionnaire WJ_ID. ROW2 and COL name the cell
 * that receives the result.
 */
package com.android.abfw.model;

import org.litepal.crud.LitePalSupport;

/**
 * LitePal table model for one formula whose result is written to ROW2/COL, run in CUL_ORDER.
 */
public class dc_wj_cul extends LitePalSupport {
    private String WJ_ID;
    private int ROW2;
    private int COL;
    private String FORMULA;
    /**
     * Sort key. Ordering the rows by CUL_ORDER gives the sequence in which the formulas run, so a
     * later formula can see results written by earlier ones.
     */
    private int CUL_ORDER;

    public String getWJ_ID() {
        return WJ_ID;
    }

    public void setWJ_ID(String WJ_ID) {
        this.WJ_ID = WJ_ID;
    }

    public int getROW2() {
        return ROW2;
    }

    public void setROW2(int ROW2) {
        this.ROW2 = ROW2;
    }

    public int getCOL() {
        return COL;
    }

    public void setCOL(int COL) {
        this.COL = COL;
    }

    public String getFORMULA() {
        return FORMULA;
    }

    public void setFORMULA(String FORMULA) {
        this.FORMULA = FORMULA;
    }

    public int getCUL_ORDER() {
        return CUL_ORDER;
    }

    public void setCUL_ORDER(int CUL_ORDER) {
        this.CUL_ORDER = CUL_ORDER;
    }
}
