/*
 * Stand-in for BottomBar's tab (see BottomBar.java): an icon over a title, and a red count badge
 * shown while the count is above 0.
 */
package com.roughike.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomBarTab extends FrameLayout {

    /**
     * Active and inactive colours are fixed here, whereas BottomBar takes them from its
     * bb_activeTabColor and bb_inactiveTabColor attributes.
     */
    private static final int ACTIVE = Color.parseColor("#1E88E5");
    private static final int INACTIVE = Color.parseColor("#888888");

    private final BottomBar bar;
    private final ImageView icon;
    private final TextView title;
    private final TextView badge;
    private int badgeCount;

    BottomBarTab(Context context, BottomBar bar, int id, int iconRes, String titleText) {
        super(context);
        this.bar = bar;
        setId(id);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        if (iconRes != 0) icon.setImageResource(iconRes);
        box.addView(icon, new LinearLayout.LayoutParams(dp(24), dp(24)));
        title = new TextView(context);
        title.setText(titleText);
        title.setTextSize(12);
        title.setGravity(Gravity.CENTER);
        box.addView(title);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        badge = new TextView(context);
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(10);
        badge.setGravity(Gravity.CENTER);
        badge.setMinWidth(dp(16));
        badge.setPadding(dp(3), 0, dp(3), 0);
        GradientDrawable round = new GradientDrawable();
        round.setColor(Color.parseColor("#E53935"));
        round.setCornerRadius(dp(8));
        badge.setBackground(round);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(16), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        lp.leftMargin = dp(22);
        lp.topMargin = dp(2);
        addView(badge, lp);
        badge.setVisibility(View.GONE);
    }

    public void setBadgeCount(int count) {
        this.badgeCount = count;
        badge.setText(String.valueOf(count));
        updateBadge();
    }

    void setActive(boolean active) {
        int color = active ? ACTIVE : INACTIVE;
        title.setTextColor(color);
        icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        updateBadge();
    }

    private void updateBadge() {
        badge.setVisibility(badgeCount > 0 && !bar.badgeHidden(this) ? View.VISIBLE : View.GONE);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
