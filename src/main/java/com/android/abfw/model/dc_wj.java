/*
 * LitePal-backed questionnaire record that only stores values; each field has a getter and setter,
 * and Q_ID is reachable through two pairs, getQID/setQID and getQ_ID/setQ_ID.
 */
package com.android.abfw.model;

import org.litepal.crud.LitePalSupport;

public class dc_wj extends LitePalSupport {
    /**
     * IND, STATE and CAN_Q are ints that read 0 until set, while the five String fields read null.
     */
    private int IND;
    private String WJ_TAG;
    private String Q_ID;
    private String P_WJID;
    private String WJ_NAME;
    private int STATE;
    private String OPER_DATE;
    private int CAN_Q;// 可发起 、 可生成

    //问卷id
    public String getQID() {
        return Q_ID;
    }

    public void setQID(String qID) {
        // Writes the same field as setQ_ID, so a value set here is what getQ_ID returns.
        Q_ID = qID;
    }
    //问卷名字
    public String getWJ_NAME() {
        return WJ_NAME;
    }

    public void setWJ_NAME(String wJ_NAME) {
        WJ_NAME = wJ_NAME;
    }
    //暂存
    public int getSTATE() {
        return STATE;
    }

    public void setSTATE(int sTATE) {
        STATE = sTATE;
    }
    //操作时间
    public String getOPER_DATE() {
        return OPER_DATE;
    }

    public void setOPER_DATE(String oPER_DATE) {
        OPER_DATE = oPER_DATE;
    }
    //问卷标识
    public String getWJ_TAG() {
        return WJ_TAG;
    }

    public void setWJ_TAG(String wJ_TAG) {
        WJ_TAG = wJ_TAG;
    }
    //问卷标识
    public String getQ_ID() {
        return Q_ID;
    }

    public void setQ_ID(String q_ID) {
        Q_ID = q_ID;
    }
    //上级问卷标识
    public String getP_WJID() {
        return P_WJID;
    }

    public void setP_WJID(String p_WJID) {
        P_WJID = p_WJID;
    }

    public int getIND() {
        return IND;
    }

    public void setIND(int IND) {
        // this. is needed because the parameter has the field's exact name; setCAN_Q works the
        // same way.
        this.IND = IND;
    }
    //可发起
    public int getCAN_Q() {
        return CAN_Q;
    }

    public void setCAN_Q(int CAN_Q) {
        this.CAN_Q = CAN_Q;
    }
}
