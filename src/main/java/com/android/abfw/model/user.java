/*
 * Persistent record of six String fields held through LitePal, each read and written by a plain
 * getter and setter with no checks; unset fields read null.
 */
package com.android.abfw.model;

import org.litepal.crud.LitePalSupport;

public class user extends LitePalSupport{
    private String Q_ID;
    private String USER_NAME;
    private String TERMINAL_CODE;
    private String URL;
    private String CITY_CODE;
    private String PERIOD;

    public String getQ_ID() {
        return Q_ID;
    }

    /**
     * Parameter q_ID differs from field Q_ID in case, so a plain assignment works; the other
     * setters share their field's name and therefore use this.
     */
    public void setQ_ID(String q_ID) {
        Q_ID = q_ID;
    }

    public String getUSER_NAME() {
        return USER_NAME;
    }

    public void setUSER_NAME(String USER_NAME) {
        this.USER_NAME = USER_NAME;
    }

    public String getTERMINAL_CODE() {
        return TERMINAL_CODE;
    }

    public void setTERMINAL_CODE(String TERMINAL_CODE) {
        this.TERMINAL_CODE = TERMINAL_CODE;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getCITY_CODE() {
        return CITY_CODE;
    }

    public void setCITY_CODE(String CITY_CODE) {
        this.CITY_CODE = CITY_CODE;
    }

    public String getPERIOD() {
        return PERIOD;
    }

    public void setPERIOD(String PERIOD) {
        this.PERIOD = PERIOD;
    }
}
