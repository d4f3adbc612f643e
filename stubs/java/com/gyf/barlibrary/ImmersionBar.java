/*
 * Stand-in for ImmersionBar (com.gyf.barlibrary 2.3.x), which no registry serves. It holds only the
 * members the app calls: the window draws under a transparent status bar, the title bar view is
 * padded down below it, the navigation bar takes the given colour, and the keyboard resizes the
 * content.
 */
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBar {

    private final Activity activity;
    private int titleBarId;
    private int navigationBarColor;
    private boolean keyboardEnable;
    private boolean fitsSystemWindows;
    private int statusBarColor = Color.TRANSPARENT;
    private boolean darkFont;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar titleBar(int viewId) {
        if (activity.findViewById(viewId) == null) {
            throw new IllegalArgumentException("参数错误: no title bar view with this id");
        }
        this.titleBarId = viewId;
        return this;
    }

    public ImmersionBar navigationBarColor(int colorRes) {
        this.navigationBarColor = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        this.keyboardEnable = enable;
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fits, int statusBarColorRes) {
        this.fitsSystemWindows = fits;
        this.statusBarColor = ContextCompat.getColor(activity, statusBarColorRes);
        return this;
    }

    /**
     * The alpha argument is ignored here, whereas ImmersionBar uses it to shade the status bar on
     * devices that cannot switch to dark status bar icons.
     */
    public ImmersionBar statusBarDarkFont(boolean dark, float alpha) {
        this.darkFont = dark;
        return this;
    }

    public void init() {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);
        if (navigationBarColor != 0) {
            window.setNavigationBarColor(navigationBarColor);
        }
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (darkFont && Build.VERSION.SDK_INT >= 23) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        if (keyboardEnable) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        int statusBarHeight = 0;
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(resId);
        }
        if (fitsSystemWindows) {
            View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            if (content != null) {
                content.setPadding(content.getPaddingLeft(), content.getPaddingTop() + statusBarHeight,
                        content.getPaddingRight(), content.getPaddingBottom());
            }
        }
        if (titleBarId != 0) {
            View titleBar = activity.findViewById(titleBarId);
            ViewGroup.LayoutParams lp = titleBar.getLayoutParams();
            if (lp != null && lp.height > 0) {
                lp.height += statusBarHeight;
                titleBar.setLayoutParams(lp);
            }
            titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + statusBarHeight,
                    titleBar.getPaddingRight(), titleBar.getPaddingBottom());
        }
    }
}
