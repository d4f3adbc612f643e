/*
 * Binds SettingBean rows to the single item_setting layout and switches between the user, normal
 * and logout looks by hiding and showing views, not by using different layouts.
 */
package com.android.abfw.adapter;

import com.android.abfw.entity.SettingBean;
import com.android.abfw.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 设置列表：用户信息行（头像与用户名）、普通行（图标、标题、箭头）、居中的退出登录行。
 */
public class SettingAdapter extends BaseQuickAdapter<SettingBean, BaseViewHolder> {

    public SettingAdapter(List<SettingBean> data) {
        super(R.layout.item_setting, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SettingBean item) {
        // Type 3 is the logout row. It shows only the centred logout text, while every other type
        // shows the icon, title and arrow.
        boolean logout = item.getType() == 3;
        helper.setGone(R.id.setting_icon, !logout)
                .setGone(R.id.setting_arrow, !logout)
                .setGone(R.id.setting_title, !logout)
                .setGone(R.id.setting_logout, logout)
                .setText(R.id.setting_title, item.getTitle())
                .setText(R.id.setting_value, item.getValue())
                .setText(R.id.setting_logout, item.getTitle());
        // The icon is skipped for the logout row, whose icon view is hidden and whose bean may
        // hold icon resource 0.
        if (!logout) {
            helper.setImageResource(R.id.setting_icon, item.getIconRes());
        }
        // Converts the minimum height from dp to pixels. On a screen with density 2, the type 1
        // user row gets 160 px and every other row gets 104 px.
        helper.itemView.setMinimumHeight((int) (mContext.getResources().getDisplayMetrics().density
                * (item.getType() == 1 ? 80 : 52)));
    }
}
