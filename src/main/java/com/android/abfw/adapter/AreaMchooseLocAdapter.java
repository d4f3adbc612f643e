/*
 * Binds each area of a multi-select list to a row, showing a selected or unselected icon from the
 * item's choose value and a label made from the parent area name followed by the area name, and
 * reports taps on the row container through the adapter's child-click listener.
 */
package com.android.abfw.adapter;

import android.content.Context;

import com.android.abfw.model.area;
import com.android.abfw.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 多选区域Adapter
 */
public class AreaMchooseLocAdapter extends BaseQuickAdapter<area, BaseViewHolder> {
    private Context context;
    public AreaMchooseLocAdapter(Context context, List<area> areaList) {
        super(R.layout.areamchooseloc_item, areaList);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, area item) {
        String choose = item.getChoose();
        // Null, empty or "0" all mean not chosen; any other value, such as "1", shows the selected
        // icon.
        if(choose == null || "".equals(choose) || "0".equals(choose)) {
            helper.setImageResource(R.id.ivMoreChoose, R.drawable.ic_more_unselect);
        } else {
            helper.setImageResource(R.id.ivMoreChoose, R.drawable.ic_more_select);
        }
        String areaName = item.getAREA_NAME();
        // The two names are joined with no separator, so a parent "A" and an area "B" show as
        // "AB".
        helper.setText(R.id.tvMoreTChooseText, item.getP_AREA_NAME() + areaName).addOnClickListener(R.id.llMoreChoose);

    }
}
