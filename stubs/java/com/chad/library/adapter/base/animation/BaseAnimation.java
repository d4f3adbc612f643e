/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's load animation (see ../BaseQuickAdapter.java).
 */
package com.chad.library.adapter.base.animation;

import android.animation.Animator;
import android.view.View;

public interface BaseAnimation {
    Animator[] getAnimators(View view);
}
