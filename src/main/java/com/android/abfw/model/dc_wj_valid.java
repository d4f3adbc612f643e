/*
 * LitePal row for one validation check of questionnaire WJ_ID. Its formula is evaluated as text,
 * and a result of "false" means the check fails. VALID_ORDER gives the order for running the
 * checks.
 */
package com.android.abfw.model;

import org.litepal.crud.LitePalSupport;

/**
 * LitePal table model for one validation formula; when it gives false the answer at ROW2/COL is
 * flagged with REMARK.
 */
public class dc_wj_valid extends LitePalSupport {
    private String WJ_ID;
    private int ROW2;
    private int COL;
    /**
     * Formula text whose result is compared as a string, so only the exact text "false" counts as
     * a failure.
     */
    private String VALID_FORMULA;
    private String REMARK;
    private int VALID_ORDER;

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

    public String getVALID_FORMULA() {
        return VALID_FORMULA;
    }

    public void setVALID_FORMULA(String VALID_FORMULA) {
        this.VALID_FORMULA = VALID_FORMULA;
    }

    public String getREMARK() {
        return REMARK;
    }

    public void setREMARK(String REMARK) {
        this.REMARK = REMARK;
    }

    public int getVALID_ORDER() {
        return VALID_ORDER;
    }

    public void setVALID_ORDER(int VALID_ORDER) {
        this.VALID_ORDER = VALID_ORDER;
    }
}
