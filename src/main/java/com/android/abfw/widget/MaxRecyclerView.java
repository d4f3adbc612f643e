/*
 * A RecyclerView that measures to the height of all its rows, for use inside an outer scrolling
 * view that does the scrolling.
 */
package com.android.abfw.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 放在 ScrollView 内的列表：展开到全部条目的高度，由外层滚动。
 */
public class MaxRecyclerView extends RecyclerView {

    public MaxRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(false);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The largest size an AT_MOST spec can hold, since a MeasureSpec keeps its mode in the top
        // two bits.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
