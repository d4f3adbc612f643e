/*
 * Shows the uploaded records that review flagged as having problems. It reuses the history list
 * screen, changing only the title, the query key and the row adapter.
 */
package com.android.abfw.ui;

import com.android.abfw.adapter.ProblemQuestionnaireAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Map;

/**
 * 问题记录：审核发现问题的已上报记录，显示地址和问题数，点击修改；修改后刷新列表。
 */
public class ProblemQuestionnaireListActivity extends HistoryQuestionnaireListActivity {

    @Override
    protected String getTitleText() {
        return "问题记录";
    }

    @Override
    protected String getSqlKey() {
        return "ANDROID_CUSTOM_VERSION_CLIENT.QUERY_PROBLEM_DC_LIST";
    }

    /**
     * Starts empty; the parent fills it with the rows the query returns.
     */
    @Override
    protected BaseQuickAdapter<Map<String, Object>, BaseViewHolder> createAdapter() {
        return new ProblemQuestionnaireAdapter(this, new ArrayList<Map<String, Object>>());
    }
}
