/*
 * Plain holder for one chunk of an attachment upload. The byte range, the last-chunk flag and the
 * state let a file be sent piece by piece and marked done once its final chunk has gone.
 */
package com.android.abfw.entity;

/**
 * 附件上传的一段：文件 picturePath 从 startPos 起的 size 个字节；islast 为 "1" 的是该文件的最后一段，
 * state "0" 待上传，"1" 所属文件已上传完成。
 */
public class Picture {
    private String state;
    private String ext;
    private String picturePath;
    /**
     * WJ_ID, FROM_TYPE, TI_TAG, CUR_ID and TAG_ID use the same names as the user_file columns, so
     * a chunk carries the identifiers of the attachment it came from.
     */
    private String WJ_ID;
    private String FROM_TYPE;
    private String TI_TAG;
    private String CUR_ID;
    private String TAG_ID;
    private String picturename;
    /**
     * Byte offset where the chunk begins. It is a long so that offsets beyond the int range fit.
     */
    private long startPos;
    /**
     * Chunk length in bytes. A chunk covers bytes startPos through startPos + size - 1, so a chunk
     * at 0 with size 65536 ends at byte 65535.
     */
    private int size;
    /**
     * A String flag compared as text, not a boolean.
     */
    private String islast;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public String getWJ_ID() {
        return WJ_ID;
    }

    public void setWJ_ID(String WJ_ID) {
        this.WJ_ID = WJ_ID;
    }

    public String getFROM_TYPE() {
        return FROM_TYPE;
    }

    public void setFROM_TYPE(String FROM_TYPE) {
        this.FROM_TYPE = FROM_TYPE;
    }

    public String getTI_TAG() {
        return TI_TAG;
    }

    public void setTI_TAG(String TI_TAG) {
        this.TI_TAG = TI_TAG;
    }

    public String getCUR_ID() {
        return CUR_ID;
    }

    public void setCUR_ID(String CUR_ID) {
        this.CUR_ID = CUR_ID;
    }

    public String getTAG_ID() {
        return TAG_ID;
    }

    public void setTAG_ID(String TAG_ID) {
        this.TAG_ID = TAG_ID;
    }

    public String getPicturename() {
        return picturename;
    }

    public void setPicturename(String picturename) {
        this.picturename = picturename;
    }

    public long getStartPos() {
        return startPos;
    }

    public void setStartPos(long startPos) {
        this.startPos = startPos;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getIslast() {
        return islast;
    }

    public void setIslast(String islast) {
        this.islast = islast;
    }
}
