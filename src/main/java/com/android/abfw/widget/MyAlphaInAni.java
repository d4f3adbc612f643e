/*
 * Gives the list adapter one animator per item view, fading its alpha from fully transparent to
 * fully opaque.
 */
package com.android.abfw.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import com.chad.library.adapter.base.animation.BaseAnimation;

/**
 * 列表条目淡入动画
 */
public class MyAlphaInAni implements BaseAnimation {
    @Override
    public Animator[] getAnimators(View view) {
        return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)};
    }
}
