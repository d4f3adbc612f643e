/*
 * LitePal row that pairs one CONFIG_CODE with the MLEN length limit used for that code.
 */
package com.android.abfw.model;

import org.litepal.crud.LitePalSupport;

/**
 * LitePal table model for one markup code of the question text and its maximum length.
 */
public class dc_wj_config extends LitePalSupport {
    private String CONFIG_CODE;
    /**
     * A primitive int, so it is 0 until set.
     */
    private int MLEN;

    public String getCONFIG_CODE() {
        return CONFIG_CODE;
    }

    public void setCONFIG_CODE(String CONFIG_CODE) {
        this.CONFIG_CODE = CONFIG_CODE;
    }

    public int getMLEN() {
        return MLEN;
    }

    public void setMLEN(int MLEN) {
        this.MLEN = MLEN;
    }
}
