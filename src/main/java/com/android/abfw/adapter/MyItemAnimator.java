/*
 * Turns off the change animation of the default RecyclerView item animator, so an updated item is
 * redrawn in place instead of cross-fading.
 */
package com.android.abfw.adapter;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * 列表动画：条目内容刷新时不做闪烁的变更动画。
 */
public class MyItemAnimator extends DefaultItemAnimator {
    public MyItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
