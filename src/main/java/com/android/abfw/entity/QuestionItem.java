/*
 * Pairs a list-row type code with a map of that row's data, so a multi-item RecyclerView adapter
 * can pick a layout through getItemType and fill it from getMap.
 */
package com.android.abfw.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.Map;

public class QuestionItem implements MultiItemEntity
{
    /**
     * Type codes returned by getItemType; no constant uses the value 6.
     */
    public final static int TITLE_NOTICE = 0;
    public final static int HEAD_TITLE = 1;
    public final static int QUESTION_NAME = 2;
    public final static int MORE_CHOOSE = 3;
    public final static int SINGLE_CHOOSE = 4;
    public final static int LEFT_RIGHT_EDIET = 5;
    public final static int BIG_SINGLE_EDIET = 7;
    public final static int LEFT_RIGHT_CHOOSE = 8;
    public final static int LEFT_RIGHT_DELETE = 9;
    public final static int ADD = 10;
    public final static int IMAGE = 11;
    public final static int AUDIO = 12;
    public final static int VIDEO = 13;

    private int type;
    private  Map<String,Object> map;

    public QuestionItem(int type, Map<String, Object> map) {
        // Any int is accepted as the type, and the map is kept by reference, so later changes to
        // it show through getMap.
        this.type = type;
        this.map = map;
    }

    public Map<String,Object> getMap() {
        return map;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
