/*
 * LitePal row that links one household key, AAA001, to one member's ID number in A4. A household's
 * members are all the rows that share AAA001.
 */
package com.android.abfw.model;

import org.litepal.crud.LitePalSupport;

/**
 * LitePal table model for one member of a registered household (AAA001); A4 is the ID number.
 */
public class family_members extends LitePalSupport {
    private String AAA001;
    private String A4;

    public String getAAA001() {
        return AAA001;
    }

    public void setAAA001(String AAA001) {
        this.AAA001 = AAA001;
    }

    public String getA4() {
        return A4;
    }

    public void setA4(String A4) {
        this.A4 = A4;
    }
}
