/*
 * Shows the administrative areas under a given code prefix, all at one fixed code length, as a
 * multi-select list, and returns the picked ones as a single string. initData reads the extras,
 * creates an empty adapter, then queries LitePal synchronously and pre-ticks the rows found in
 * last_value. Tapping a row's llMoreChoose toggles its choose flag. 确定 joins every ticked row into
 * value and finishes with it plus the ROW and COL extras, while the back button finishes with no
 * result.
 */
package com.android.abfw.ui;

import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.android.abfw.adapter.AreaMchooseLocAdapter;
import com.android.abfw.base.BaseActivity;
import com.android.abfw.model.area;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gaf.cus.client.pub.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class AreaMChooseLocActivity extends BaseActivity implements View.OnClickListener{
    private RecyclerView recyclerView;
    private AreaMchooseLocAdapter areaMchooseLocAdapter;
    /**
     * Rows from the last query; onClick reads their choose flags.
     */
    private List<area> list = new ArrayList<>();
    /**
     * Exact AREA_CODE length to list, inserted into the SQL as a number.
     */
    private int mlen;
    //网格代码带出的字段
    private int row;
    private int col;
    /**
     * Prefix that every listed code must start with.
     */
    private String area_code;
    /**
     * Previous selection string; a missing extra becomes empty, which skips the pre-ticking.
     */
    private String last_value;
    /**
     * Accumulated result; null means no ticked row has been added yet.
     */
    private String value;


    @Override
    public int intiLayout() {
        return R.layout.areamchooseloc;
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recyclerview);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnMore).setOnClickListener(this);
        ((Button) findViewById(R.id.btnMore)).setText("确定");
        AppCompatTextView toolbarTitle = findViewById(R.id.toolbarTitle);
        toolbarTitle.setText("行政区划选择");
    }

    @Override
    public void initData() {
        mlen = getIntent().getIntExtra("mlen",0);
        area_code = getIntent().getStringExtra("area_code");
        last_value = getIntent().getStringExtra("last_value")==null?"":getIntent().getStringExtra("last_value");
        row=getIntent().getIntExtra("ROW", 0);
        col=getIntent().getIntExtra("COL", 0);
        Log.e("area_code>>>>>>>>>>>>", area_code);
        Log.e("mlen>>>>>>>>>>>>", mlen+"");
        Log.e("last_value>>>>>>>>>>>>", last_value+"aa");
        // The adapter must exist before getData calls setNewData on it.
        initAdapter();
        getData();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnMore:
                // Each ticked row adds its code, a hyphen, the parent name and the row name,
                // joined by commas; rows 01 (P, A) and 02 (P, B) give 01-PA,02-PB.
                for(int i=0;i<list.size();i++){
                    String choose = list.get(i).getChoose();
                    if("1".equals(choose)){
                    String area_name=list.get(i).getAREA_NAME();
                    String area_code=list.get(i).getAREA_CODE();
                    String p_area_name=list.get(i).getP_AREA_NAME();
                    if (value == null) {
                        value = area_code+"-"+p_area_name + area_name;
                    } else {
                        value = value +","+ area_code+"-"+p_area_name + area_name;
                    }
                    }
                }
                 // With nothing ticked, value stays null, so the user gets a toast and the screen
                 // stays open.
                 if (value == null) {
                    toastShort("请选择行政区划！");
                }else {
                     Log.e("value>>>>>>>>>>>>", value);
                    Intent intent = new Intent();
                    intent.putExtra("value",value);
                    intent.putExtra("ROW", row);
                    intent.putExtra("COL", col);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.btnBack:
                finish();
                break;
        }
    }

    @Override
    protected void clearData() {

    }

    private void getData() {
        // Matches codes of exactly mlen characters that begin with area_code, in code order. Only
        // the prefix goes through a ? parameter; mlen is concatenated as an int. For example, mlen
        // 6 and area_code 1101 list six-character codes starting with 1101.
        list = LitePal.where(" length(AREA_CODE) = " + mlen + " AND AREA_CODE like ? ", area_code + "%").order("AREA_CODE asc").find(area.class);
        Log.e("list.size()>>>>>>>>>>>>", list.size()+"");
        if(list!=null&&list.size()>0) {
            //将存在的行政区划勾选上
            if (last_value!=null&&!"".equals(last_value)){
                for (int i = 0; i < list.size(); i++) {
                String areacode=list.get(i).getAREA_CODE();
                    // A substring test: a code counts as chosen if it appears anywhere in
                    // last_value, including inside a longer code.
                    if (last_value.indexOf(areacode)>-1){
                        list.get(i).setChoose("1");
                        Log.e("areacode>>>>>>>>>>", list.get(i).getAREA_CODE());
                    }
                }
            }
            areaMchooseLocAdapter.setNewData(list);
        }else{
            // An empty result leaves the adapter on its initial empty list.
            toastShort("无符合条件的行政区划！");
        }
    }

    /**
     * @describe: 初始化数据源
     */
    private void initAdapter() {
        areaMchooseLocAdapter = new AreaMchooseLocAdapter(this, new ArrayList<area>());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(areaMchooseLocAdapter);
        areaMchooseLocAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch(view.getId()){
                    case  R.id.llMoreChoose:
                        String choose = areaMchooseLocAdapter.getData().get(position).getChoose();
                       // null, empty and 0 all count as unticked, so the first tap ticks the row
                       // and any other value unticks it.
                       if(choose==null||"".equals(choose)||"0".equals(choose)){
                           areaMchooseLocAdapter.getData().get(position).setChoose("1");
                       }else{
                           areaMchooseLocAdapter.getData().get(position).setChoose("0");
                       }
                        // Redraws only the tapped row.
                        areaMchooseLocAdapter.notifyItemChanged(position);
                        break;
                }
            }
        });
    }

}
