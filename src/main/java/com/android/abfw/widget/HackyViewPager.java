/*
 * A ViewPager for zoomable images that swallows the IllegalArgumentException the base class can
 * throw during multi-finger gestures. It answers false instead, so the page's own view keeps the
 * event.
 */
package com.android.abfw.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放大图片用的 ViewPager：多指缩放时 ViewPager 的越界异常不再中断触摸。
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
