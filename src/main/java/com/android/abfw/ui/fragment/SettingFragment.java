/*
 * Opens the settings list for a result. When that list returns RESULT_OK, it starts the Loading
 * screen and finishes the hosting activity; any other result, such as backing out of settings,
 * changes nothing.
 */
package com.android.abfw.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.abfw.ui.Loading;
import com.android.abfw.ui.R;
import com.android.abfw.ui.SetingListActivity_New;

/**
 * 设置：进入设置列表；设置里退出登录后回到登录界面，主界面关闭。
 */
public class SettingFragment extends Fragment {

    /**
     * Lets onActivityResult tell the settings list's answer apart from other requests.
     */
    private static final int REQUEST_CODE_SETTING = 1;

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_tab, container, false);
        view.findViewById(R.id.setting_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), SetingListActivity_New.class), REQUEST_CODE_SETTING);
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SETTING && resultCode == Activity.RESULT_OK) {
            // Loading is started before the host is finished, and finishing the host takes it off
            // the back stack.
            startActivity(new Intent(getActivity(), Loading.class));
            getActivity().finish();
        }
    }
}
