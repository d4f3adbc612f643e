/*
 * LitePal row for one option of choice list CODE. VALUE is the stored answer value, TEXT is the
 * label shown to the user and HCZ is the exclusion list.
 */
package com.android.abfw.model;

import org.litepal.crud.LitePalSupport;

/**
 * LitePal table model for one option of a choice list (CODE). HCZ lists the option values that
 * exclude this one, "0" for none.
 */
public class dc_wjwt_xx extends LitePalSupport {
    private String CODE;
    private int VALUE;
    private String TEXT;
    /**
     * Text rather than a number, so the "0" meaning no exclusions must be compared as a string.
     */
    private String HCZ;

    public String getCODE() {
        return CODE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public int getVALUE() {
        return VALUE;
    }

    public void setVALUE(int VALUE) {
        this.VALUE = VALUE;
    }

    public String getTEXT() {
        return TEXT;
    }

    public void setTEXT(String TEXT) {
        this.TEXT = TEXT;
    }

    public String getHCZ() {
        return HCZ;
    }

    public void setHCZ(String HCZ) {
        this.HCZ = HCZ;
    }
}
