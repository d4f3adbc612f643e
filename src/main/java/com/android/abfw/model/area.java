/*
 * Plain LitePal-backed record: LitePalSupport maps each field to a table column and supplies the
 * save and query calls, while this class only pairs a getter and setter with every field.
 */
package com.android.abfw.model;

import org.litepal.crud.LitePalSupport;

public class area extends LitePalSupport {
    /**
     * ID is an int and reads 0 until set; the seven String fields read null until set.
     */
    private int ID;
    private String AREA_CODE;
    private String AREA_NAME;
    private String PARENT_CODE;
    private String RATING;
    private String Choose;
    private String SFTP;
    private String P_AREA_NAME;


    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        // The parameter shares the field's name, so this. is required; without it the value would
        // be assigned to the parameter and the field would stay unchanged.
        this.ID = ID;
    }




    public String getAREA_CODE() {
        return AREA_CODE;
    }

    public void setAREA_CODE(String AREA_CODE) {
        this.AREA_CODE = AREA_CODE;
    }

    public String getAREA_NAME() {
        return AREA_NAME;
    }

    public void setAREA_NAME(String AREA_NAME) {
        this.AREA_NAME = AREA_NAME;
    }

    public String getPARENT_CODE() {
        return PARENT_CODE;
    }

    public void setPARENT_CODE(String PARENT_CODE) {
        this.PARENT_CODE = PARENT_CODE;
    }

    public String getRATING() {
        return RATING;
    }

    public void setRATING(String RATING) {
        this.RATING = RATING;
    }

    public String getChoose() {
        return Choose;
    }

    /**
     * Parameter choose differs in case from field Choose, so the plain assignment reaches the
     * field.
     */
    public void setChoose(String choose) {
        Choose = choose;
    }

    public String getSFTP() {
        return SFTP;
    }

    public void setSFTP(String SFTP) {
        this.SFTP = SFTP;
    }

    public String getP_AREA_NAME() {
        return P_AREA_NAME;
    }

    public void setP_AREA_NAME(String p_AREA_NAME) {
        P_AREA_NAME = p_AREA_NAME;
    }
}
