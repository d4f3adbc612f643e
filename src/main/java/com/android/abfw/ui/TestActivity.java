/*
 * Decides which questionnaire screen to open for the title and WJ_ID passed in, either jumping
 * straight there from a stored record or waiting for one of two buttons. initData looks for a
 * dc_dc row with a matching WJ_ID and STATE '0'. If the first match has investigator type "1" or
 * "2", it opens QuestionFillActivity with that row's ids and closes. Otherwise the screen stays
 * up: for the two household survey titles the buttons open PoorInfoSearchActivity with
 * investigator type "1" or "2", and for any other title both buttons open QuestionFillActivity.
 * initData reads WJ_ID and name, which initView sets, so initView has to run first.
 */
package com.android.abfw.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.abfw.R;
import com.android.abfw.base.CommonActivity;
import com.android.abfw.model.dc_dc;
import com.android.abfw.ui.activity.QuestionFillActivity;

import java.util.List;

import org.litepal.LitePal;

public class TestActivity extends CommonActivity implements View.OnClickListener {
    private TextView title_tv;
    private Button upload;
    private Button back;
    private Button main_btn;
    private Button vice_btn;
    /**
     * Questionnaire id from the intent; for the two household survey titles it may carry two ids
     * joined by '#'.
     */
    private String WJ_ID;
    /**
     * Falls back to an empty string so the title text and the equals checks below never get null.
     */
    private String name;

    @Override
    protected void initView() {
        title_tv = (TextView) findViewById(R.id.title_text);
        upload = (Button) findViewById(R.id.btn_next);
        back = (Button) findViewById(R.id.btn_back);
        // The shared title bar's next button is hidden because this screen has no forward action.
        upload.setVisibility(View.INVISIBLE);
        main_btn = (Button) bindViewId(R.id.main_btn);
        vice_btn = (Button) bindViewId(R.id.vice_btn);
        back.setOnClickListener(this);
        main_btn.setOnClickListener(this);
        vice_btn.setOnClickListener(this);
        WJ_ID = getIntent().getStringExtra("WJ_ID");
        name = getIntent().getStringExtra("NAME") == null ? "" : getIntent().getStringExtra("NAME");
        title_tv.setText(name);
    }

    @Override
    protected void initData() {
        List<dc_dc> list;
        if ("户成效调查".equals(name) || "交叉户成效调查".equals(name)) {
            // WJ_ID may hold two questionnaire ids separated by '#'
            String[] WJID = WJ_ID.split("#");
            // Only exactly two parts use the IN query; any other count queries the first part
            // alone, so "A#B#C" looks only for A.
            if (WJID.length == 2)
                list = LitePal.where("WJ_ID in (?,?) and STATE = '0'", WJID[0], WJID[1]).find(dc_dc.class);
            else
                list = LitePal.where("WJ_ID = ? and STATE = '0'", WJID[0]).find(dc_dc.class);
            // Only the first matching row is used; with no match the screen stays open for the
            // buttons.
            if (list != null && list.size() > 0) {
                dc_dc dc = list.get(0);
                String QDC_LX = dc.getInvestigator_type();
                // A type other than "1" or "2", including null, leaves the screen open as if
                // nothing matched.
                if ("1".equals(QDC_LX)) {
                    Intent intent1 = new Intent();
                    intent1.setClass(TestActivity.this, QuestionFillActivity.class);
                    // Passes the row's own WJ_ID rather than the raw extra, so in the two-id case
                    // the next screen gets the single id that matched.
                    intent1.putExtra("WJ_ID", dc.getWJ_ID());
                    intent1.putExtra("DC_ID", dc.getQID());
                    startActivity(intent1);
                    // Finishing here keeps this routing screen out of the back stack.
                    finish();
                } else if ("2".equals(QDC_LX)) {
                    Intent intent2 = new Intent();
                    intent2.setClass(TestActivity.this, QuestionFillActivity.class);
                    intent2.putExtra("WJ_ID", dc.getWJ_ID());
                    intent2.putExtra("DC_ID", dc.getQID());
                    startActivity(intent2);
                    finish();
                }
            }
        } else {
            // Titles other than the two household surveys use WJ_ID as received, unsplit.
            list = LitePal.where("WJ_ID = ? and STATE = '0'", WJ_ID).find(dc_dc.class);
            if (list != null && list.size() > 0) {
                dc_dc dc = list.get(0);
                String QDC_LX = dc.getInvestigator_type();
                if ("1".equals(QDC_LX)) {
                    Intent intent1 = new Intent();
                    intent1.setClass(TestActivity.this, QuestionFillActivity.class);
                    intent1.putExtra("WJ_ID", WJ_ID);
                    intent1.putExtra("DC_ID", dc.getQID());
                    startActivity(intent1);
                    finish();
                } else if ("2".equals(QDC_LX)) {
                    Intent intent2 = new Intent();
                    intent2.setClass(TestActivity.this, QuestionFillActivity.class);
                    intent2.putExtra("WJ_ID", WJ_ID);
                    intent2.putExtra("DC_ID", dc.getQID());
                    startActivity(intent2);
                    finish();
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.test;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            // The main button carries investigator type "1" and the vice button type "2"; that
            // value is the only difference between the two branches.
            case R.id.main_btn:
                Intent intent1 = new Intent();
                if ("户成效调查".equals(name) || "交叉户成效调查".equals(name)) {
                    intent1.setClass(TestActivity.this, PoorInfoSearchActivity.class);
                    intent1.putExtra("WJ_ID", WJ_ID);
                    intent1.putExtra("Investigator_type", "1");
                    intent1.putExtra("NAME", name);
                    startActivity(intent1);
                    finish();
                } else {
                    // For other titles no DC_ID is sent, unlike the automatic jump in initData.
                    intent1.setClass(TestActivity.this, QuestionFillActivity.class);
                    intent1.putExtra("WJ_ID", WJ_ID);
                    startActivity(intent1);
                    finish();
                }
                break;
            case R.id.vice_btn:
                Intent intent2 = new Intent();
                if ("户成效调查".equals(name) || "交叉户成效调查".equals(name)) {
                    intent2.setClass(TestActivity.this, PoorInfoSearchActivity.class);
                    intent2.putExtra("WJ_ID", WJ_ID);
                    intent2.putExtra("Investigator_type", "2");
                    intent2.putExtra("NAME", name);
                    startActivity(intent2);
                    finish();
                } else {
                    intent2.setClass(TestActivity.this, QuestionFillActivity.class);
                    intent2.putExtra("WJ_ID", WJ_ID);
                    startActivity(intent2);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void clearData() {

    }
}
