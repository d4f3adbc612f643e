/*
 * Persistent record of one household survey entry held through LitePal, with String fields for
 * area and household codes, the head's identity, living conditions, certificates, insurance items
 * and population breakdowns. The class only stores values: each field has a plain getter and
 * setter that assign or return it without conversion or checks, and LitePalSupport supplies the
 * database calls.
 */
package com.android.abfw.model;

import org.litepal.crud.LitePalSupport;

/**
 * Every field is a String, including those whose notes describe counts or yes/no answers, so each
 * reads null until set and callers must parse numbers themselves; empty text and null are
 * different values here.
 */
public class family extends LitePalSupport {
    //区域名字
    private String AREA_NAME;
    //年度
    private String TP_YEAR;
    //A02_01 唯一码
    private String AAA001;
    //A02_02户号
    private String AZC005;
    //A02_03顺序号
    private String AAC004;
    //调查小区代码
    private String AAD001;
    //身份证号码
    private String CARD_ID;
    //抽样地区
    private String AAF001;
    //调查小区名称
    private String AAF002;
    //A05实际户主
    private String A23;
    //A06 本户常住人口数（人）
    private String A24;
    //A10是否拍卡
    private String A25;
    //地市
    private String AAH009;

    //A07现住地类型
    private String a26;
    //住宿性质
    private String AAR041;

    //A11 村-住宅所在地区
    private String A27A;
    //村-住宅面积
    private String A27B;
    //镇-住宅所在地区
    private String A27C;
    //镇-住宅面积
    private String A28;
    //A12 在现住地居住的原因
    //A12-1 务工经商
    private String A29A;
    //A12-2
    private String A29B;
    //A12-3拆迁
    private String A29C;
    //A12-4学习培训
    private String A29D;
    //A12-5结婚
    private String A29E;
    //A12-6随迁
    private String A29F;
    //A12-7其他
    private String A29;

    //A13 现住地自有房
    private String A30;

    //A14 现住地主要生活能源
//14-1 电
    private String A31A;
    //14-2罐
    private String A31B;

    /**
     * A31 is its own column next to A31A and A31B; setting it leaves those two unchanged, and the
     * reverse holds too.
     */
    private String A31;

    //A15 现住地有通水
    private String A32;
    //A16 现住地有通天燃气
    private String A33;
    //A17 现住地有通暖
    private String A34;
    //A18 是否有计生证书
    private String A35;
    //A19 是否有孕产妇证书
    private String A36;
    //19-1孕产妇证书结婚登记
    private String A36A;
    //19-2孕产妇证书生育服务证
    private String A36B;
    //A21 孕前（产前）检查
    private String A37;
    //A22 去年是否分娩
    private String A38;
    //A23去年分娩场所
    private String A39;
    //A24 农村居民基本医疗保险
    private String A40;
    //A25 城镇居民基本医疗保险
    private String A41;
    //A26 新农合
    private String A42;
    //A27 职工医疗保险
    private String A43;
    //A28 公费
    private String A44;
    //A29 新农合征求意见户
    private String A45;
    //A30 城镇居民基本医疗保险
    private String A46;
    //A31 农村合作医疗
    private String A47;
    //A32 其他医疗保险
    private String A48;
    /**
     * CZRKS, MBRK and DBRK carry no note; like every field they keep the text the setter received,
     * with no conversion.
     */
    private String CZRKS;
    private String MBRK;
    private String DBRK;
    //户籍地类型
    private String ISPKC;
    //户籍性别
    private String HZXB;
    //户籍民族
    private String HZMZ;
    //户籍文化程度
    private String WHCD;
    //17岁以下人口
    private String RKS;
    //60岁以上人口
    private String RKS60;
    //流动流入户
    private String LDLRK;
    //外出务工经商户：县内
    private String WCWGRK;
    /**
     * ZJWNRK has no note either and is stored as plain text.
     */
    private String ZJWNRK;
    //计生独生夫妇人口
    private String SLRK;
    /**
     * CJRK is also unannotated text and stays null until its setter runs.
     */
    private String CJRK;
    //脱贫群体
    private String ISDNFP;
    //农民工人口
    private String DIBRK;
    private String ISYWJY;

    //现住地编码
    private String ZU_NAME;
    /**
     * SRHJ carries no note; it is plain text like the rest.
     */
    private String SRHJ;



    public String getAAA001() {
        return AAA001;
    }

    /**
     * this. is needed because the parameter has the field's exact name; without it the assignment
     * would hit the parameter and the field would stay null.
     */
    public void setAAA001(String AAA001) {
        this.AAA001 = AAA001;
    }

    public String getAZC005() {
        return AZC005;
    }

    public void setAZC005(String AZC005) {
        this.AZC005 = AZC005;
    }

    public String getAAC004() {
        return AAC004;
    }

    public void setAAC004(String AAC004) {
        this.AAC004 = AAC004;
    }

    public String getAAD001() {
        return AAD001;
    }

    public void setAAD001(String AAD001) {
        this.AAD001 = AAD001;
    }

    public String getCARD_ID() {
        return CARD_ID;
    }

    /**
     * CARD_ID is text, so leading zeros and any non-digit character survive; a numeric field would
     * drop or reject them.
     */
    public void setCARD_ID(String CARD_ID) {
        this.CARD_ID = CARD_ID;
    }

    public String getAAF001() {
        return AAF001;
    }

    public void setAAF001(String AAF001) {
        this.AAF001 = AAF001;
    }

    public String getAAF002() {
        return AAF002;
    }

    public void setAAF002(String AAF002) {
        this.AAF002 = AAF002;
    }

    public String getA23() {
        return A23;
    }

    /**
     * Parameter a23 differs from field A23 in case, so no shadowing occurs and the plain
     * assignment reaches the field; the other setters with a lower-case parameter work the same
     * way.
     */
    public void setA23(String a23) {
        A23 = a23;
    }

    public String getA24() {
        return A24;
    }

    public void setA24(String a24) {
        A24 = a24;
    }

    public String getA25() {
        return A25;
    }

    public void setA25(String a25) {
        A25 = a25;
    }

    public String getAAH009() {
        return AAH009;
    }

    public void setAAH009(String AAH009) {
        this.AAH009 = AAH009;
    }

    /**
     * Returns a26, the only field whose name starts in lower case; the accessors still spell it
     * A26, so a search for A26 among the fields finds nothing.
     */
    public String getA26() {
        return a26;
    }

    /**
     * Here the parameter does shadow the field, both being a26, so this. is required.
     */
    public void setA26(String a26) {
        this.a26 = a26;
    }
    /**
     * TP_YEAR's accessors sit apart from its declaration at the top; accessor order has no effect
     * on storage.
     */
    public String getTP_YEAR() {
        return TP_YEAR;
    }

    public void setTP_YEAR(String TP_YEAR) {
        this.TP_YEAR = TP_YEAR;
    }

    public String getAAR041() {
        return AAR041;
    }

    public void setAAR041(String AAR041) {
        this.AAR041 = AAR041;
    }

    public String getA27A() {
        return A27A;
    }

    /**
     * A27A, A27B, A27C and A28 are independent columns; nothing here requires them to be filled
     * together.
     */
    public void setA27A(String a27a) {
        A27A = a27a;
    }

    public String getA27B() {
        return A27B;
    }

    public void setA27B(String a27b) {
        A27B = a27b;
    }

    public String getA27C() {
        return A27C;
    }

    public void setA27C(String a27c) {
        A27C = a27c;
    }

    public String getA28() {
        return A28;
    }

    public void setA28(String a28) {
        A28 = a28;
    }

    public String getA29A() {
        return A29A;
    }

    /**
     * A29A to A29F and A29 are separate columns, so several can hold values at once; nothing here
     * makes them exclusive.
     */
    public void setA29A(String a29a) {
        A29A = a29a;
    }

    public String getA29B() {
        return A29B;
    }

    public void setA29B(String a29b) {
        A29B = a29b;
    }

    public String getA29C() {
        return A29C;
    }

    public void setA29C(String a29c) {
        A29C = a29c;
    }

    public String getA29D() {
        return A29D;
    }

    public void setA29D(String a29d) {
        A29D = a29d;
    }

    public String getA29E() {
        return A29E;
    }

    public void setA29E(String a29e) {
        A29E = a29e;
    }

    public String getA29F() {
        return A29F;
    }

    public void setA29F(String a29f) {
        A29F = a29f;
    }

    public String getA29() {
        return A29;
    }

    public void setA29(String a29) {
        A29 = a29;
    }

    public String getA30() {
        return A30;
    }

    public void setA30(String a30) {
        A30 = a30;
    }

    public String getA31A() {
        return A31A;
    }

    public void setA31A(String a31a) {
        A31A = a31a;
    }

    public String getA31B() {
        return A31B;
    }

    public void setA31B(String a31b) {
        A31B = a31b;
    }

    public String getA31() {
        return A31;
    }

    public void setA31(String a31) {
        A31 = a31;
    }

    public String getA32() {
        return A32;
    }

    public void setA32(String a32) {
        A32 = a32;
    }

    public String getA33() {
        return A33;
    }

    public void setA33(String a33) {
        A33 = a33;
    }

    public String getA34() {
        return A34;
    }

    public void setA34(String a34) {
        A34 = a34;
    }

    public String getA35() {
        return A35;
    }

    public void setA35(String a35) {
        A35 = a35;
    }

    /**
     * A36 and its sub-items A36A and A36B are set separately; changing A36 leaves A36A and A36B as
     * they were.
     */
    public String getA36() {
        return A36;
    }

    public void setA36(String a36) {
        A36 = a36;
    }

    public String getA36A() {
        return A36A;
    }

    public void setA36A(String a36a) {
        A36A = a36a;
    }

    public String getA36B() {
        return A36B;
    }

    public void setA36B(String a36b) {
        A36B = a36b;
    }

    public String getA37() {
        return A37;
    }

    public void setA37(String a37) {
        A37 = a37;
    }

    public String getA38() {
        return A38;
    }

    /**
     * A38 and A39 are independent: a value in A39 stays even if A38 is later changed, so any link
     * between them must be kept by the caller.
     */
    public void setA38(String a38) {
        A38 = a38;
    }

    public String getA39() {
        return A39;
    }

    public void setA39(String a39) {
        A39 = a39;
    }

    /**
     * A40 to A48 each hold one insurance item as its own column, read and written one at a time.
     */
    public String getA40() {
        return A40;
    }

    public void setA40(String a40) {
        A40 = a40;
    }

    public String getA41() {
        return A41;
    }

    public void setA41(String a41) {
        A41 = a41;
    }

    public String getA42() {
        return A42;
    }

    public void setA42(String a42) {
        A42 = a42;
    }

    public String getA43() {
        return A43;
    }

    public void setA43(String a43) {
        A43 = a43;
    }

    public String getA44() {
        return A44;
    }

    public void setA44(String a44) {
        A44 = a44;
    }

    public String getA45() {
        return A45;
    }

    public void setA45(String a45) {
        A45 = a45;
    }

    public String getA46() {
        return A46;
    }

    public void setA46(String a46) {
        A46 = a46;
    }

    public String getA47() {
        return A47;
    }

    public void setA47(String a47) {
        A47 = a47;
    }

    public String getA48() {
        return A48;
    }

    public void setA48(String a48) {
        A48 = a48;
    }

    /**
     * ZU_NAME's accessors follow the A-numbered block, while the field itself is declared near the
     * end.
     */
    public String getZU_NAME() {
        return ZU_NAME;
    }

    public void setZU_NAME(String ZU_NAME) {
        this.ZU_NAME = ZU_NAME;
    }

    public String getSRHJ() {
        return SRHJ;
    }

    public void setSRHJ(String SRHJ) {
        this.SRHJ = SRHJ;
    }
    /**
     * AREA_NAME is text only; this class holds no link to an area record.
     */
    public String getAREA_NAME() {
        return AREA_NAME;
    }

    public void setAREA_NAME(String AREA_NAME) {
        this.AREA_NAME = AREA_NAME;
    }

    /**
     * ISPKC, HZXB, HZMZ and WHCD keep their text as given; nothing here limits them to a list of
     * codes.
     */
    public String getISPKC() {
        return ISPKC;
    }

    public void setISPKC(String ISPKC) {
        this.ISPKC = ISPKC;
    }

    public String getHZXB() {
        return HZXB;
    }

    public void setHZXB(String HZXB) {
        this.HZXB = HZXB;
    }

    public String getHZMZ() {
        return HZMZ;
    }

    public void setHZMZ(String HZMZ) {
        this.HZMZ = HZMZ;
    }

    public String getWHCD() {
        return WHCD;
    }

    public void setWHCD(String WHCD) {
        this.WHCD = WHCD;
    }

    public String getRKS() {
        return RKS;
    }

    /**
     * RKS and RKS60 are separate text fields; any total derived from them, such as adding "3" and
     * "2" to get 5, needs each parsed first, since string concatenation would give "32".
     */
    public void setRKS(String RKS) {
        this.RKS = RKS;
    }

    public String getRKS60() {
        return RKS60;
    }

    public void setRKS60(String RKS60) {
        this.RKS60 = RKS60;
    }

    public String getLDLRK() {
        return LDLRK;
    }

    public void setLDLRK(String LDLRK) {
        this.LDLRK = LDLRK;
    }

    public String getWCWGRK() {
        return WCWGRK;
    }

    public void setWCWGRK(String WCWGRK) {
        this.WCWGRK = WCWGRK;
    }

    public String getZJWNRK() {
        return ZJWNRK;
    }

    public void setZJWNRK(String ZJWNRK) {
        this.ZJWNRK = ZJWNRK;
    }

    public String getSLRK() {
        return SLRK;
    }

    public void setSLRK(String SLRK) {
        this.SLRK = SLRK;
    }

    public String getDBRK() {
        return DBRK;
    }

    public void setDBRK(String DBRK) {
        this.DBRK = DBRK;
    }

    public String getCJRK() {
        return CJRK;
    }

    public void setCJRK(String CJRK) {
        this.CJRK = CJRK;
    }

    public String getMBRK() {
        return MBRK;
    }

    public void setMBRK(String MBRK) {
        this.MBRK = MBRK;
    }

    public String getCZRKS() {
        return CZRKS;
    }

    /**
     * CZRKS is text, so it must be parsed before any numeric comparison with other fields.
     */
    public void setCZRKS(String CZRKS) {
        this.CZRKS = CZRKS;
    }

    public String getISDNFP() {
        return ISDNFP;
    }

    public void setISDNFP(String ISDNFP) {
        this.ISDNFP = ISDNFP;
    }

    public String getDIBRK() {
        return DIBRK;
    }

    public void setDIBRK(String DIBRK) {
        this.DIBRK = DIBRK;
    }

    /**
     * getISYWJY and setISYWJY close the accessor list; the class defines no other methods, so all
     * behavior beyond storage comes from LitePalSupport.
     */
    public String getISYWJY() {
        return ISYWJY;
    }

    public void setISYWJY(String ISYWJY) {
        this.ISYWJY = ISYWJY;
    }

}
