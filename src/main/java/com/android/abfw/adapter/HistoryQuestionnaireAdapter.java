/*
 * Lists past questionnaires as rows showing date and name, each read from a map whose missing
 * values fall back to defaults. Tapping a row opens an edit screen with the questionnaire and
 * record ids and the update flag as extras. The investigator type picks which of two edit screens
 * opens. The screen is started for a result on the hosting list activity.
 */
package com.android.abfw.adapter;

import android.content.Intent;
import android.view.View;

import com.android.abfw.ui.HistoryQuestionnaireListActivity;
import com.android.abfw.ui.Modify_Questionnaire_Another_Activity;
import com.android.abfw.ui.R;
import com.android.abfw.ui.activity.ModifyQuestionFillActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

public class HistoryQuestionnaireAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {
    private HistoryQuestionnaireListActivity context;
    private List<Map<String, Object>> mapList;
    public HistoryQuestionnaireAdapter(HistoryQuestionnaireListActivity context, List<Map<String, Object>> beaninfos) {
        super(R.layout.historyquestionnaire_item, beaninfos);
        this.mapList = beaninfos;
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        String QNAME = item.get("QNAME") == null ? "" : (String) item.get("QNAME");
        String QDATE = item.get("QDATE") == null ? "" : (String) item.get("QDATE");
        String WJ_ID = item.get("WJ_ID") == null ? "" : (String) item.get("WJ_ID");
        String DC_ID = item.get("DC_ID") == null ? "" : (String) item.get("DC_ID");
        // The type arrives as a Double, so it is turned into an int string: 1.0 gives "1" and 2.0
        // gives "2". A missing type defaults to "1".
        String  INVESTIGATOR_TYPE = item.get("INVESTIGATOR_TYPE") == null ? "1" : "" + ((Double)item.get("INVESTIGATOR_TYPE")).intValue();
        // A missing flag is sent as "0".
        String UPDATE_FLAG = item.get("UPDATE_FLAG") == null ? "0" : (String) item.get("UPDATE_FLAG");



        helper.setText(R.id.date_text, QDATE).setText(R.id.name_text, QNAME);
        helper.getView(R.id.view1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("WJ_ID", WJ_ID);
                intent.putExtra("DC_ID", DC_ID);
                intent.putExtra("UPDATE_FLAG", UPDATE_FLAG);

                // Only type "1" opens the question-fill edit screen; "2", "0" or any other value
                // opens the alternative screen.
                if("1".equals(INVESTIGATOR_TYPE)) {
                    intent.setClass(context, ModifyQuestionFillActivity.class);
                } else {
                    intent.setClass(context, Modify_Questionnaire_Another_Activity.class);
                }
                // Started from the list activity with request code 1, so that activity receives
                // the result when the edit screen closes.
                context.startActivityForResult(intent, 1);
            }
        });
    }
}
