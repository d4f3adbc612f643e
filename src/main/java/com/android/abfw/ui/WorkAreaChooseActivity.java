/*
 * Picks a work area from the local area table, one level at a time, for a question cell given by
 * QROW and QCOL. Each level is a new instance of this activity, opened for result. When an area is
 * chosen, its result is passed back up through every open level until the first caller receives
 * value, QROW and QCOL.
 */
package com.android.abfw.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.abfw.base.CommonActivity;
import com.android.abfw.model.area;

import org.litepal.LitePal;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作区域选择：从本地行政区划逐级选择（P_CODE 为 "0" 时从最高一级开始），选中没有下级的区域，
 * 或在下级列表首行“选择本级”，以 value（编码-名称）及 QROW、QCOL 返回。
 */
public class WorkAreaChooseActivity extends CommonActivity {

    /**
     * Matched in onActivityResult to pass a deeper level's choice back up.
     */
    private static final int REQUEST_CODE_CHILD = 0;

    private final List<area> list = new ArrayList<>();
    /**
     * Null at the top level or when P_CODE matches no area; when it is set, row 0 of the list is
     * the "choose this level" row.
     */
    private area parent;
    /**
     * Carried unchanged through every level and returned with the choice, so the caller knows
     * which cell to fill.
     */
    private int row, col;

    @Override
    protected int getLayoutId() {
        return R.layout.capitalwjlist;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("工作区域选择");
        findViewById(R.id.btn_next).setVisibility(View.GONE);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        String pCode = getIntent().getStringExtra("P_CODE");
        row = getIntent().getIntExtra("QROW", 0);
        col = getIntent().getIntExtra("QCOL", 0);
        List<String> names = new ArrayList<>();
        if ("0".equals(pCode)) {
            // At the top, only the single area with the lowest RATING is shown.
            area root = LitePal.order("RATING").findFirst(area.class);
            if (root != null) {
                list.add(root);
            }
        } else {
            List<area> parents = LitePal.where("AREA_CODE = ?", pCode).find(area.class);
            parent = parents.isEmpty() ? null : parents.get(0);
            if (parent != null) {
                names.add("选择本级：" + parent.getAREA_NAME());
            }
            // Children are sorted by code, and names follows the same order, after the optional
            // parent row.
            list.addAll(LitePal.where("PARENT_CODE = ?", pCode).order("AREA_CODE asc").find(area.class));
        }
        for (area item : list) {
            names.add(item.getAREA_NAME());
        }
        ListView listview = bindViewId(R.id.listview);
        listview.setAdapter(new ArrayAdapter<>(this, R.layout.contactitem_new, R.id.tv_name, names));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (parent != null && position == 0) {
                    choose(parent);
                    return;
                }
                // When the parent row is present, positions are shifted by one: position 2 maps to
                // list.get(1).
                area item = list.get(parent != null ? position - 1 : position);
                // An area with no children is chosen at once; otherwise the next level opens.
                if (LitePal.where("PARENT_CODE = ?", item.getAREA_CODE()).find(area.class).isEmpty()) {
                    choose(item);
                } else {
                    Intent intent = new Intent(WorkAreaChooseActivity.this, WorkAreaChooseActivity.class);
                    intent.putExtra("P_CODE", item.getAREA_CODE());
                    intent.putExtra("QROW", row);
                    intent.putExtra("QCOL", col);
                    startActivityForResult(intent, REQUEST_CODE_CHILD);
                }
            }
        });
    }

    private void choose(area item) {
        Intent intent = new Intent();
        // The result is code and name joined by a dash, for example "0101-Name" for code "0101".
        intent.putExtra("value", item.getAREA_CODE() + "-" + item.getAREA_NAME());
        intent.putExtra("QROW", row);
        intent.putExtra("QCOL", col);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CHILD && resultCode == RESULT_OK) {
            // The child's Intent is passed on unchanged, so the value from the deepest level
            // reaches the first caller. A cancelled child leaves this level open.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void clearData() {
    }
}
