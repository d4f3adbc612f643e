/*
 * Binds the options (dc_wjwt_xx) of one choice question and marks an option selected by comparing
 * its VALUE with the answer string passed in by QuestionCommonAdapter. When first_char is "S", it
 * uses the single-choice view ids and treats the answer as one value. Any other first_char uses
 * the multi-choice ids and treats the answer as a comma-separated list. Option rows are registered
 * as child clicks for the outer adapter to route. The answer has no setter, so a new selection
 * shows only after the outer row is bound again.
 */
package com.android.abfw.adapter;

import android.graphics.Color;

import com.android.abfw.model.dc_wjwt_xx;
import com.android.abfw.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gaf.cus.client.pub.util.Log;

import java.util.List;

/**
 * 单选/多选答案选项
 */

public class QuestionOptionAdapter extends BaseQuickAdapter<dc_wjwt_xx, BaseViewHolder> {
    /**
     * QuestionCommonAdapter passes "" when there is no answer, so no option is marked selected.
     */
    private String answer;
    private int type;
    private String first_char;
    private int edit_flag;

    public QuestionOptionAdapter(int layoutResId, List<dc_wjwt_xx> data, String answer, String first_char,int edit_flag) {
        super(layoutResId, data);
        this.answer=answer;
        this.first_char=first_char;
        this.edit_flag=edit_flag;
    }

    @Override
    protected void convert(BaseViewHolder helper, dc_wjwt_xx item) {
        // VALUE is turned into text so it can be compared with the answer string; for example, a
        // VALUE of 3 becomes "3".
        String vales=String.valueOf(item.getVALUE());
        if ("S".equals(first_char)) {
            helper.setText(R.id.tvSingleSelectText, item.getTEXT());
            // Single choice needs an exact match of the whole answer, so an answer of "3" selects
            // only the option whose value is "3".
            boolean isChoose=answer.equals(vales);
            if (isChoose) {
                helper.setImageResource(R.id.ivSingleSelect, R.drawable.ic_single_select)
                        .setBackgroundRes(R.id.llSingleChoose,R.drawable.shape_5dp_select_orange);
            } else {
                helper.setImageResource(R.id.ivSingleSelect, R.drawable.ic_single_unselect)
                        .setBackgroundRes(R.id.llSingleChoose,R.drawable.shape_5dp_unselect_orange);
            }
            helper.addOnClickListener(R.id.llSingleChoose);
            // Only the text colour follows edit_flag; the click listener above is registered even
            // when editing is off.
            if (edit_flag==0){
                helper.setTextColor(R.id.tvSingleSelectText, Color.parseColor("#E3E3E3"));
            }else{
                helper.setTextColor(R.id.tvSingleSelectText, Color.parseColor("#222222"));
            }
        } else {
            helper.setText(R.id.tvMoreTChooseText, item.getTEXT());
            // Splits on bare commas. For example, "1,3" selects the options with values 1 and 3,
            // but "1, 3" leaves " 3" with a space, which matches nothing. An answer of "" yields
            // one empty element.
            String[] answers = answer.split(",");
            boolean isChoose=false;
            if(answers!=null&&answers.length>0) {
                for (int i = 0; i < answers.length; i++) {
                    if(vales.equals(answers[i])){
                        isChoose=true;
                        break;
                    }
                }
            }
            if("3".equals(vales)) {
                Log.e("adapteranswer>>>>>>>>>>>>>", answer);
                Log.e("isChoose>>>>>>>>>>>>>", "" + isChoose);
            }
            if (isChoose) {
                helper.setImageResource(R.id.ivMoreChoose, R.drawable.ic_more_select)
                        .setBackgroundRes(R.id.llMoreChoose,R.drawable.shape_5dp_select_orange);
            } else {
                helper.setImageResource(R.id.ivMoreChoose, R.drawable.ic_more_unselect)
                        .setBackgroundRes(R.id.llMoreChoose,R.drawable.shape_5dp_unselect_orange);
            }
            helper.addOnClickListener(R.id.llMoreChoose);
            // As with single choice, edit_flag changes only the colour and not whether the row is
            // clickable.
            if (edit_flag==0){
                helper.setTextColor(R.id.tvMoreTChooseText, Color.parseColor("#E3E3E3"));
            }else{
                helper.setTextColor(R.id.tvMoreTChooseText, Color.parseColor("#222222"));
            }
        }
    }
}
