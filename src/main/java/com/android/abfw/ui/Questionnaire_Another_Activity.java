/*
 * Lets the second investigator fill in a questionnaire, the same as the primary investigator, but
 * records are saved with investigator type "2".
 */
package com.android.abfw.ui;

import com.android.abfw.ui.activity.QuestionFillActivity;

/**
 * 副调查员填写问卷：与主调查员相同，记录的调查员类型为 "2"。
 */
public class Questionnaire_Another_Activity extends QuestionFillActivity {
    @Override
    protected String getInvestigatorType() {
        return "2";
    }
}
