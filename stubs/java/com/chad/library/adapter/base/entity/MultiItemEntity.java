/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's row kind (see ../BaseQuickAdapter.java).
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
