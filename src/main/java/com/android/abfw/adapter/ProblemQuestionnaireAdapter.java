/*
 * Lists questionnaires that have problems as rows showing date, name, problem count and address,
 * each read from a map whose missing values fall back to defaults. Tapping a row opens an edit
 * screen with the questionnaire and record ids and the update flag as extras. The investigator
 * type chooses between two edit screens. The chosen screen is started for a result on the hosting
 * list activity.
 */
package com.android.abfw.adapter;

import android.content.Intent;
import android.view.View;

import com.android.abfw.ui.Modify_Questionnaire_Another_Activity;
import com.android.abfw.ui.ProblemQuestionnaireListActivity;
import com.android.abfw.ui.R;
import com.android.abfw.ui.activity.ModifyQuestionFillActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

public class ProblemQuestionnaireAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {
    private ProblemQuestionnaireListActivity context;
    private List<Map<String, Object>> mapList;
    public ProblemQuestionnaireAdapter(ProblemQuestionnaireListActivity context, List<Map<String, Object>> infos) {
        super(R.layout.problemquestionnaire_item, infos);
        this.mapList = infos;
        this.context = context;

    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        String QNAME = item.get("QNAME") == null ? "" : (String) item.get("QNAME");
        String QDATE = item.get("QDATE") == null ? "" : (String) item.get("QDATE");
        String WJ_ID = item.get("WJ_ID") == null ? "" : (String) item.get("WJ_ID");
        String DC_ID = item.get("DC_ID") == null ? "" : (String) item.get("DC_ID");
        String ADDR = item.get("ADDR") == null ? "" : (String) item.get("ADDR");
        // The type arrives as a Double: 1.0 becomes "1". A missing type defaults to "1", the
        // question-fill screen.
        String  INVESTIGATOR_TYPE = item.get("INVESTIGATOR_TYPE") == null ? "1" : "" + ((Double)item.get("INVESTIGATOR_TYPE")).intValue();
        // A missing update flag is passed on as "0".
        String UPDATE_FLAG = item.get("UPDATE_FLAG") == null ? "0" : (String) item.get("UPDATE_FLAG");

        // The count also arrives as a Double, so 3.0 shows "3". A missing count leaves the field
        // blank rather than showing zero.
        String PROBLEM_COUNT = item.get("PROBLEM_COUNT") == null ? "" : "" + ((Double)item.get("PROBLEM_COUNT")).intValue();

        helper.setText(R.id.date_text, QDATE).setText(R.id.name_text, QNAME).setText(R.id.problem_count_text, PROBLEM_COUNT).setText(R.id.addr_text, ADDR);
        helper.getView(R.id.view1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("WJ_ID", WJ_ID);
                intent.putExtra("DC_ID", DC_ID);
                intent.putExtra("UPDATE_FLAG", UPDATE_FLAG);
                // Only "1" opens the question-fill edit screen; every other type opens the
                // alternative screen.
                if("1".equals(INVESTIGATOR_TYPE)) {
                    intent.setClass(context, ModifyQuestionFillActivity.class);
                } else {
                    intent.setClass(context, Modify_Questionnaire_Another_Activity.class);
                }
                // Request code 1 returns the edit screen's result to the problem list activity.
                context.startActivityForResult(intent, 1);

            }
        });
    }
}
