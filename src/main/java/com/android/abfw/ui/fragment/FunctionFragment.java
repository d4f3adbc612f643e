/*
 * Lists the top-level questionnaires, those with P_WJID "0", sorted by IND. The list is reloaded
 * in onResume, so a new sync shows when the user returns to it. Tapping a row opens
 * CapitalWjListActivity with that questionnaire's id and name.
 */
package com.android.abfw.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.abfw.model.dc_wj;
import com.android.abfw.ui.CapitalWjListActivity;
import com.android.abfw.ui.R;

import org.litepal.LitePal;

import java.util.ArrayList;
import java.util.List;

/**
 * 问卷：同步下来的顶层问卷，点击进入其下的问卷列表。
 */
public class FunctionFragment extends Fragment {

    /**
     * Kept in the same order as the adapter's names, so a tapped position maps straight to its
     * questionnaire.
     */
    private final List<dc_wj> list = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView empty_text;

    public static FunctionFragment newInstance() {
        return new FunctionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_function, container, false);
        ListView listview = (ListView) view.findViewById(R.id.listview);
        empty_text = (TextView) view.findViewById(R.id.empty_text);
        adapter = new ArrayAdapter<>(getActivity(), R.layout.capitalwjlist_item, R.id.name_text, new ArrayList<String>());
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getActivity(), CapitalWjListActivity.class);
                intent.putExtra("WJ_ID", list.get(position).getQ_ID());
                intent.putExtra("NAME", list.get(position).getWJ_NAME());
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both list and adapter are cleared before reloading, so rows are never duplicated across
        // resumes.
        list.clear();
        list.addAll(LitePal.where("P_WJID = ?", "0").order("IND ASC").find(dc_wj.class));
        adapter.clear();
        for (dc_wj wj : list) {
            adapter.add(wj.getWJ_NAME());
        }
        // The empty text appears when no top-level questionnaire exists, for example before the
        // first sync.
        empty_text.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
