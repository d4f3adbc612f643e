/*
 * List screen that loads the user's reported records from a server procedure into a RecyclerView.
 * initData sends the request. The handler replaces the adapter data with the reply's LIST and
 * shows or hides the empty-text view. Returning from a child screen with RESULT_OK on request 1
 * loads the list again. The title, the procedure key and the adapter come from three overridable
 * methods, so a subclass can reuse the screen for another list.
 */
package com.android.abfw.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.abfw.adapter.HistoryQuestionnaireAdapter;
import com.android.abfw.base.CommonActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gaf.cus.client.pub.entity.PubData;
import com.gaf.cus.client.pub.service.PubCommonServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 历史记录：本人已上报的调查记录，点击查看或修改；修改、删除后刷新列表。
 */
public class HistoryQuestionnaireListActivity extends CommonActivity {

    /**
     * The handler writes into this adapter, so createAdapter must have run before any reply
     * arrives.
     */
    private BaseQuickAdapter<Map<String, Object>, BaseViewHolder> adapter;
    private TextView empty_text;

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only tag 0 is handled, the tag passed to loadData in initData.
            if (msg.arg1 == 0) {
                dissProgressDialog();
                PubData data = (PubData) msg.obj;
                if (data != null && "00".equals(data.getCode())) {
                    List<Map<String, Object>> list = (List<Map<String, Object>>) data.getData().get("LIST");
                    // The new list replaces the old one entirely. An empty LIST clears the rows
                    // and shows the empty-text view.
                    adapter.setNewData(list);
                    empty_text.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    // The message uses getTitleText, so a subclass shows its own title in the
                    // error.
                    showToast("网络异常，获取" + getTitleText() + "失败！");
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.questionnaire_list;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_text)).setText(getTitleText());
        // This screen has no action, so the title bar's next button is hidden.
        findViewById(R.id.btn_next).setVisibility(View.GONE);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        empty_text = bindViewId(R.id.empty_text);
        RecyclerView recyclerview = bindViewId(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        adapter = createAdapter();
        recyclerview.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Runs at start and again after a change in a child screen. Each call opens the progress
        // dialog that the handler closes.
        showProgressDialog("正在加载...");
        Map<String, Object> map = new HashMap<>();
        map.put("sqlType", "proc");
        map.put("sqlKey", getSqlKey());
        new PubCommonServiceImpl().loadData(map, handler, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when a child screen started with request code 1 returns RESULT_OK. A
        // cancelled return keeps the current list.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            initData();
        }
    }

    /**
     * Override point for a subclass's title, which is also used in the load-failure message.
     */
    protected String getTitleText() {
        return "历史记录";
    }

    /**
     * Override point for the server procedure that returns the LIST.
     */
    protected String getSqlKey() {
        return "ANDROID_CUSTOM_VERSION_CLIENT.QUERY_DC_LIST";
    }

    /**
     * Override point for the adapter. It starts empty until the first reply fills it.
     */
    protected BaseQuickAdapter<Map<String, Object>, BaseViewHolder> createAdapter() {
        return new HistoryQuestionnaireAdapter(this, new ArrayList<Map<String, Object>>());
    }

    @Override
    protected void clearData() {
    }
}
