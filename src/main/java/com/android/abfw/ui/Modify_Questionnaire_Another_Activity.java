/*
 * Lets the second investigator edit an uploaded questionnaire, the same as the primary
 * investigator's screen but reporting investigator type "2".
 */
package com.android.abfw.ui;

import com.android.abfw.ui.activity.ModifyQuestionFillActivity;

/**
 * 副调查员修改已上报的问卷：与主调查员的修改界面相同，上报的调查员类型为 "2"。
 */
public class Modify_Questionnaire_Another_Activity extends ModifyQuestionFillActivity {
    @Override
    protected String getInvestigatorType() {
        return "2";
    }
}
