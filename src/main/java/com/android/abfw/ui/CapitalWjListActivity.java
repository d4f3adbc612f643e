/*
 * Lists the project capital survey questionnaires that belong to one parent questionnaire and
 * opens the one the user taps. initData reads WJ_ID and NAME and sets the title. It then loads the
 * child dc_wj rows synchronously through LitePal, sorted by IND, and only after that attaches the
 * adapter, which reads the list field for the row count and the names. A tap starts TestActivity
 * with the row's Q_ID as its WJ_ID and keeps the parent's NAME as the title.
 */
package com.android.abfw.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.abfw.base.CommonActivity;
import com.android.abfw.model.dc_wj;
import com.gaf.cus.client.pub.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 *@describe:项目资金调查列表
 */
public class CapitalWjListActivity extends CommonActivity {
    private ListView listview;
    /**
     * Parent questionnaire id; the child rows are those whose P_WJID equals it.
     */
    private String WJ_ID;
    private String NAME;
    /**
     * Filled by getData before the adapter is set; row positions index straight into it.
     */
    private List<dc_wj> list=new ArrayList<>();
    private WjAdapter wjAdapter;
    private Button back;
    private Button upload;
    private TextView title_tv;

    @Override
    protected int getLayoutId() {
        return R.layout.capitalwjlist;
    }

    @Override
    protected void initView() {
        title_tv = (TextView) findViewById(R.id.title_text);
        upload = (Button) findViewById(R.id.btn_next);
        back = (Button) findViewById(R.id.btn_back);
        // The right-hand title button has no use on this screen and is hidden.
        upload.setVisibility(View.GONE);
        listview=(ListView)bindViewId(R.id.listview);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        WJ_ID = intent.getStringExtra("WJ_ID");
        NAME = intent.getStringExtra("NAME");
        title_tv.setText(NAME);
        // Must run before the adapter is attached, because getCount reads list.
        getData();
        wjAdapter = new WjAdapter();
        listview.setAdapter(wjAdapter);
        //listview条目点击事件处理
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String q_id=list.get(position).getQ_ID();
                Intent intent = new Intent();
                intent.setClass(CapitalWjListActivity.this,TestActivity.class);
                // The child screen receives Q_ID under the WJ_ID key, so it treats the tapped
                // row's Q_ID as its own questionnaire id.
                intent.putExtra("WJ_ID",q_id);
                intent.putExtra("NAME",NAME);
                startActivity(intent);

            }
        });
    }

    private void getData() {
        Log.e("WJ_ID>>>>>>>>>",WJ_ID);
        System.out.println("WJ_ID>>>>>>>>>>>>" + WJ_ID);
        list = LitePal.where("P_WJID = ?", WJ_ID).order("IND ASC").find(dc_wj.class);
        // An empty result only shows a toast; the adapter is still attached and shows no rows.
        if (list == null || list.size() == 0) {
            showToast("未获取到项目资金调查问卷列表！");
        }
    }

/**
 * An inner class, so it can read the activity's list; each row shows WJ_NAME.
 */
class WjAdapter extends BaseAdapter {
    Holder holder = null;
    @Override
    public int getCount() {
        return list.size();
    }
    @Override
    public Object getItem(int position) {
        return null;
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(CapitalWjListActivity.this);
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.capitalwjlist_item, null);
            holder = new Holder();
            holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
            convertView.setTag(holder);
        } else {
            // A recycled row keeps its holder in the tag, so only the text is reset.
            holder = (Holder) convertView.getTag();
        }
        String name = list.get(position).getWJ_NAME();
        holder.name_text.setText(name);
        return convertView;
    }
    private class Holder{
        TextView name_text;
    }
}

    @Override
    protected void clearData() {}

}
