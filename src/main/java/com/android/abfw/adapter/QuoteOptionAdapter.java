/*
 * Shows one row for each answer map of a reference-list question and labels the row with one value
 * taken from that map's nested "answer_list". showField decides which value is used. "X_Y" selects
 * the inner map whose ROW and COL match, other non-empty text selects the map whose FIELDNAME
 * matches, and "" shows a numbered placeholder instead. The label and the close button are
 * registered as child clicks for QuestionCommonAdapter to route.
 */
package com.android.abfw.adapter;

import android.content.Context;

import com.android.abfw.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

public class QuoteOptionAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

    private Context context;
    private String showField;
    /**
     * Defaults to showing the delete button; setDelShow(false) hides it on rows bound after the
     * call.
     */
    private Boolean btnDelIsShow = true;
    private String X;
    private String Y;
    /**
     * The same list as the adapter's data, kept so that convert can reach a row's nested list by
     * its layout position.
     */
    List<Map<String, Object>> mapdata = null;

    public void setDelShow(Boolean btnDelIsShow) {
        this.btnDelIsShow = btnDelIsShow;
    }


    /**
     * @param showField 格式"X_Y"代表坐标，单个为代表字段名称
     */
    public QuoteOptionAdapter(Context context, List<Map<String, Object>> data, String showField) {
        super(R.layout.quote_item, data);
        this.context = context;
        this.showField = showField;
        mapdata = data;
        if (this.showField.contains("_")) {
            // "3_5" gives X "3" and Y "5", and in "a_b_c" the part after the second underscore is
            // ignored. With "3_", split drops the trailing empty part, so X and Y stay null and
            // the whole text is matched against FIELDNAME.
            String[] strings = this.showField.split("_");
            if (strings.length >= 2) {
                X = strings[0];
                Y = strings[1];
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        String yuzhi = item.get("YUZHI") == null ? "" : (String) item.get("YUZHI");
        if (showField != null && !"".equals(showField)) {

            // Takes the nested list from the backing data at this holder's layout position, so the
            // adapter's data and mapdata must stay the same list.
            List<Map<String, Object>> answerItems = (List<Map<String, Object>>) mapdata.get(helper.getLayoutPosition()).get("answer_list");
            if (X != null && Y != null) {

                for (Map<String, Object> map :
                        answerItems) {
                    // ROW and COL are compared as text, so an Integer 3 and a String "3" both
                    // match an X of "3". The first matching map supplies the label.
                    if (map != null && map.containsKey("ROW") && X.equals(String.valueOf(map.get("ROW")))
                            && map.containsKey("COL") && Y.equals(String.valueOf(map.get("COL")))
                    ) {
                        helper.setText(R.id.iv_text, String.valueOf(map.get("answer")));
                        break;
                    }

                }
            } else {


                for (Map<String, Object> map :
                        answerItems) {
                    // Field mode compares FIELDNAME with the whole showField text, and the first
                    // match wins.
                    if (map != null && map.containsKey("FIELDNAME")
                            && showField.equals(String.valueOf(map.get("FIELDNAME")))
                    ) {
                        helper.setText(R.id.iv_text, String.valueOf(map.get("answer")));
                        break;
                    }

                }
            }

        } else {
            // Numbers the placeholders from 1, so the row at position 0 shows the suffix 1.
            helper.setText(R.id.iv_text, "添加项" + (helper.getLayoutPosition() + 1));
        }

        // The YUZHI marker appears only when the row's own map has YUZHI "1".
        helper.setGone(R.id.yuzhi_text, yuzhi.equals("1"))
                .setGone(R.id.close_btn, btnDelIsShow)
                .addOnClickListener(R.id.iv_text)
                .addOnClickListener(R.id.close_btn);
    }
}
