/*
 * Shows the signed-in user's name and terminal code and the area chosen for sync, and opens the
 * history and problem questionnaire lists. onCreateView finds the views once. onResume fills them
 * again from LitePal and the SYN_OPTION preferences each time the screen comes back, so data
 * changed on another screen shows on return.
 */
package com.android.abfw.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.abfw.model.area;
import com.android.abfw.model.user;
import com.android.abfw.ui.HistoryQuestionnaireListActivity;
import com.android.abfw.ui.ProblemQuestionnaireListActivity;
import com.android.abfw.ui.R;

import org.litepal.LitePal;

import java.util.List;

/**
 * 我的：当前用户、联系电话和同步区域，以及已上报的历史记录和问题记录。
 */
public class MineFragment extends Fragment {

    /**
     * Set in onCreateView and written in onResume, so onResume relies on the view having been
     * created first.
     */
    private TextView name_text, tel_text, area_text;

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        name_text = (TextView) view.findViewById(R.id.name_text);
        tel_text = (TextView) view.findViewById(R.id.tel_text);
        area_text = (TextView) view.findViewById(R.id.area_text);
        view.findViewById(R.id.history_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), HistoryQuestionnaireListActivity.class));
            }
        });
        view.findViewById(R.id.problem_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ProblemQuestionnaireListActivity.class));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first stored user row is shown; with no rows the two fields keep whatever text
        // they already had.
        List<user> users = LitePal.findAll(user.class);
        if (users.size() > 0) {
            name_text.setText(users.get(0).getUSER_NAME());
            tel_text.setText(users.get(0).getTERMINAL_CODE());
        }
        // An adcode that was never saved reads as the default empty string and is looked up like
        // any other code.
        String adcode = getActivity().getSharedPreferences("SYN_OPTION", Context.MODE_PRIVATE).getString("adcode", "");
        List<area> areas = LitePal.where("AREA_CODE = ?", adcode).find(area.class);
        // The parent area name and the area name are joined with no separator; when no area row
        // matches, the code itself is shown.
        area_text.setText(areas.size() > 0 ? areas.get(0).getP_AREA_NAME() + areas.get(0).getAREA_NAME() : adcode);
    }
}
