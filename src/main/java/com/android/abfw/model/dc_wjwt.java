/*
 * Persistent record of one questionnaire entry held through LitePal, carrying its questionnaire
 * id, QROW and COL numbers, text, flags, paging bounds and limit fields. The class holds values
 * only: every field has a plain getter and setter, and QROW has two pairs, getROW/setROW and
 * getQROW/setQROW, that read and write the same field.
 */
package com.android.abfw.model;

import org.litepal.crud.LitePalSupport;

public class dc_wjwt extends LitePalSupport {
    /**
     * String fields read null and int fields read 0 until set, so a stored 0 in IS_NEWROW, IS_REF,
     * TJSHOW, edit_flag or mlen looks the same as a value never set.
     */
    private String WJ_ID;
    private int QROW;
    private int COL;
    private int IS_NEWROW;
    private String CONTENT;
    private int IS_REF;
    private int IND;
    private int STATE;
    private int TJSHOW;
    private String SHOW_CODE;
    private String TI_TAG;
    private int ROW2_IND;//扩展栏位，记录QROW编号和下级选项的VALUE值相同时的index值
    /**
     * Nothing here checks index_start against index_end; a pair such as 5 and 2 is stored exactly
     * as given.
     */
    private int index_start;//页码控制所需字段
    private int index_end;//页码控制所需字段
    /**
     * This String type is separate from the int code that QuestionItem returns from getItemType;
     * no code here converts one to the other.
     */
    private String type;//页码控制所需字段
    private String DEF_TAG;
    private String CLS;
    private String OPTION_CODE;
    private int edit_flag;
    private String fun_condition;
    private String fun;//最大值
    private String field;//最大值参考的因素
    /**
     * No bound is enforced on mlen here, so 0 or a negative number is kept as given.
     */
    private int mlen;//最大限制长度
    private String DIS_FLAG;
    private String INV;


    //问卷相关
    public String getWJ_ID() {
        return WJ_ID;
    }

    public void setWJ_ID(String wJ_ID) {
        WJ_ID = wJ_ID;
    }
    // 与 QROW 相同
    public int getROW() {
        return QROW;
    }

    public void setROW(int rOW) {
        // Writes QROW, the field setQROW also writes, so after setROW(3) both getROW and getQROW
        // return 3.
        QROW = rOW;
    }
    //主题1，需要补充的是2
    public int getCOL() {
        return COL;
    }

    public void setCOL(int cOL) {
        COL = cOL;
    }
    //是否为新行，1为是
    public int getIS_NEWROW() {
        return IS_NEWROW;
    }

    public void setIS_NEWROW(int iS_NEWROW) {
        IS_NEWROW = iS_NEWROW;
    }
    //内容
    public String getCONTENT() {
        return CONTENT;
    }

    public void setCONTENT(String cONTENT) {
        CONTENT = cONTENT;
    }
    //是否为参考选项
    public int getIS_REF() {
        return IS_REF;
    }

    public void setIS_REF(int iS_REF) {
        IS_REF = iS_REF;
    }
    //index
    public int getIND() {
        return IND;
    }

    public int getEdit_flag() {
        return edit_flag;
    }

    public void setEdit_flag(int edit_flag) {
        // this. is required wherever a setter's parameter has the field's exact name, as here;
        // setters whose parameter differs in case, like setIND, assign directly.
        this.edit_flag = edit_flag;
    }

    public void setIND(int iND) {
        IND = iND;
    }
    //问卷抬头
    public int getSTATE() {
        return STATE;
    }

    public void setSTATE(int sTATE) {
        STATE = sTATE;
    }
    //问卷tjshow
    public int getTJSHOW() {
        return TJSHOW;
    }

    public void setTJSHOW(int tJSHOW) {
        TJSHOW = tJSHOW;
    }
    //问卷show_code
    public String getSHOW_CODE() {
        return SHOW_CODE;
    }

    public void setSHOW_CODE(String sHOW_CODE) {
        SHOW_CODE = sHOW_CODE;
    }
    //问卷题目标识
    public String getTI_TAG() {
        return TI_TAG;
    }

    public void setTI_TAG(String tI_TAG) {
        TI_TAG = tI_TAG;
    }

    public int getIndex_start() {
        return index_start;
    }

    public void setIndex_start(int index_start) {
        this.index_start = index_start;
    }

    public int getIndex_end() {
        return index_end;
    }

    public void setIndex_end(int index_end) {
        this.index_end = index_end;
    }

    public String getType() {
        return  type;
    }

    public void setType(String type) {
        // Stored as given; nothing here limits type to any set of values.
        this.type = type;
    }



    //序号
    public String getDEF_TAG() {
        return DEF_TAG;
    }

    public void setDEF_TAG(String dEF_TAG) {
        DEF_TAG = dEF_TAG;
    }
    //编辑方式
    public String getCLS() {
        return CLS;
    }

    public void setCLS(String cLS) {
        CLS = cLS;
    }

    public int getQROW() {
        return QROW;
    }

    public void setQROW(int qROW) {
        QROW = qROW;
    }

    public String getOPTION_CODE() {
        return OPTION_CODE;
    }

    public void setOPTION_CODE(String oPTION_CODE) {
        OPTION_CODE = oPTION_CODE;
    }


    public String getFun_condition() {
        return fun_condition;
    }

    public void setFun_condition(String fun_condition) {
        this.fun_condition = fun_condition;
    }

    public String getFun() {
        return fun;
    }

    public void setFun(String fun) {
        this.fun = fun;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public int getMlen() {
        return mlen;
    }

    public void setMlen(int mlen) {
        this.mlen = mlen;
    }


    public int getROW2_IND() {
        return ROW2_IND;
    }

    public void setROW2_IND(int ROW2_IND) {
        // ROW2_IND is a plain int; nothing here ties it to QROW, so keeping the two consistent is
        // up to the caller.
        this.ROW2_IND = ROW2_IND;
    }

    public String getDIS_FLAG() {
        return DIS_FLAG;
    }

    public void setDIS_FLAG(String DIS_FLAG) {
        // DIS_FLAG and INV are Strings, so any values they hold are compared as text, with equals
        // rather than as numbers.
        this.DIS_FLAG = DIS_FLAG;
    }

    public String getINV() {
        return INV;
    }

    public void setINV(String INV) {
        this.INV = INV;
    }
}
