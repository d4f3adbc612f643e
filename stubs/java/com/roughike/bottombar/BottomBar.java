/*
 * Stand-in for BottomBar (com.roughike.bottombar), which no registry serves. It holds only the
 * members the app calls: tabs read from an XML file (<tab id icon title/>), one selected at a time,
 * the listener told of the selected tab at once and on every change, and count badges.
 */
package com.roughike.bottombar;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public class BottomBar extends LinearLayout {

    private final List<BottomBarTab> tabs = new ArrayList<>();
    private OnTabSelectListener listener;
    private int selectedTabId;
    private boolean badgesHideWhenActive = true;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
    }

    public void setItems(int xmlRes) {
        removeAllViews();
        tabs.clear();
        try (XmlResourceParser parser = getResources().getXml(xmlRes)) {
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e == XmlPullParser.START_TAG && "tab".equals(parser.getName())) {
                    final BottomBarTab tab = new BottomBarTab(getContext(), this,
                            parser.getAttributeResourceValue(null, "id", View.NO_ID),
                            parser.getAttributeResourceValue(null, "icon", 0),
                            parser.getAttributeValue(null, "title"));
                    tab.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectTabWithId(tab.getId());
                        }
                    });
                    addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                    tabs.add(tab);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("bottom bar tabs cannot be read", e);
        }
        if (!tabs.isEmpty()) {
            selectedTabId = tabs.get(0).getId();
            refresh();
        }
    }

    public BottomBarTab getTabWithId(int tabId) {
        for (BottomBarTab tab : tabs) {
            if (tab.getId() == tabId) return tab;
        }
        return null;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
        if (listener != null && !tabs.isEmpty()) {
            listener.onTabSelected(selectedTabId);
        }
    }

    public void setBadgesHideWhenActive(boolean hide) {
        this.badgesHideWhenActive = hide;
        refresh();
    }

    private void selectTabWithId(int tabId) {
        // A tap on the tab already selected does nothing here, whereas BottomBar tells its
        // reselect listener, which this stub offers no way to set.
        if (tabId == selectedTabId) return;
        selectedTabId = tabId;
        refresh();
        if (listener != null) listener.onTabSelected(tabId);
    }

    boolean badgeHidden(BottomBarTab tab) {
        return badgesHideWhenActive && tab.getId() == selectedTabId;
    }

    private void refresh() {
        for (BottomBarTab tab : tabs) {
            tab.setActive(tab.getId() == selectedTabId);
        }
    }
}
