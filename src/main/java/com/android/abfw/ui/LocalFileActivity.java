/*
 * Lists the files under Config.FILEPATH whose extension is in the TYPE extra and lets the user
 * tick several of them. initData searches the folder tree into paths and sorts it; the list shows
 * file names in the same order. The confirm button maps the checked positions back to paths and
 * returns the chosen ones as LISTDATA.
 */
package com.android.abfw.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.abfw.base.CommonActivity;
import com.gaf.cus.client.pub.util.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 本地文件选择：列出本应用文件夹中扩展名在 TYPE 之内的文件，可多选，确定后以 LISTDATA 返回所选路径。
 */
public class LocalFileActivity extends CommonActivity {

    /**
     * Holds absolute paths; index i here is row i in the list, which the confirm handler relies
     * on.
     */
    private final ArrayList<String> paths = new ArrayList<>();
    private ListView listview;

    @Override
    protected int getLayoutId() {
        return R.layout.capitalwjlist;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("历史录音");
        Button btn_next = bindViewId(R.id.btn_next);
        btn_next.setText("确定");
        listview = bindViewId(R.id.listview);
        // Multiple choice lets isItemChecked report each row's ticked state.
        listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> chosen = new ArrayList<>();
                for (int i = 0; i < paths.size(); i++) {
                    if (listview.isItemChecked(i)) {
                        chosen.add(paths.get(i));
                    }
                }
                // Nothing is returned, and the screen stays open, until at least one file is
                // ticked.
                if (chosen.isEmpty()) {
                    showToast("请选择文件！");
                    return;
                }
                Intent intent = new Intent();
                intent.putStringArrayListExtra("LISTDATA", chosen);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        List<String> types = getIntent().getStringArrayListExtra("TYPE");
        // A depth of 4 searches the root folder plus up to four levels of subfolders.
        find(new File(Config.FILEPATH), types, 4);
        // Sorting comes before the names are built, so names stays aligned with paths.
        Collections.sort(paths);
        List<String> names = new ArrayList<>();
        for (String path : paths) {
            names.add(new File(path).getName());
        }
        listview.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        if (paths.isEmpty()) {
            showToast("没有可选的文件！");
        }
    }

    private void find(File dir, List<String> types, int depth) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                // Subfolders whose names start with a dot are skipped, and the search stops once
                // depth reaches 0.
                if (depth > 0 && !name.startsWith(".")) {
                    find(file, types, depth - 1);
                }
            } else if (types != null && types.contains(name.substring(name.lastIndexOf('.') + 1).toLowerCase())) {
                paths.add(file.getAbsolutePath());
            }
        }
    }

    @Override
    protected void clearData() {
    }
}
