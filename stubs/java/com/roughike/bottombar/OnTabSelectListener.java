/*
 * Stand-in for BottomBar's listener (see BottomBar.java).
 */
package com.roughike.bottombar;

public interface OnTabSelectListener {
    void onTabSelected(int tabId);
}
