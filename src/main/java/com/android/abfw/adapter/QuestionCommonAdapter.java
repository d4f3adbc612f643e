/*
 * Binds each questionnaire question (dc_wjwt) to one shared row layout and picks which parts of
 * the row to show from the question's type string. Answers come from answer_list, the caller's
 * list of maps keyed by ROW and COL, which is read again on every bind. Choice questions get a
 * nested QuestionOptionAdapter whose options are loaded through LitePal by the question's
 * OPTION_CODE. Reference-list questions get a nested QuoteOptionAdapter over the answer maps that
 * carry a sub-list. Taps inside those nested lists are passed out through the three listener
 * interfaces together with this row's adapter position, so the matching listener must be set
 * before a nested item can be tapped.
 */
package com.android.abfw.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;

import com.android.abfw.model.dc_wjwt;
import com.android.abfw.model.dc_wjwt_xx;
import com.android.abfw.ui.R;
import com.android.abfw.widget.MyAlphaInAni;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gaf.cus.client.pub.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

public class QuestionCommonAdapter extends BaseQuickAdapter<dc_wjwt, BaseViewHolder> {
    /**
     * Kept as the caller's own list, not a copy, so changes the caller makes to it appear in rows
     * bound afterwards. Each entry needs integer ROW and COL values, because both loops below
     * unbox them.
     */
    private List<Map<String, Object>> answer_list;
    private Context context;

    /**
     * Receives taps on a reference item's label (iv_text) in REFBUTTON and REFBUTTON2 rows.
     */
    private QuoteItemClickListener onQuoteItemClickListener;
    /**
     * Receives taps on a reference item's close button, which is routed only in REFBUTTON rows.
     */
    private QuoteItemDeleteListener onQuoteItemDeleteListener;

    public void setOnQuoteItemDeleteListener(QuoteItemDeleteListener onQuoteItemDeleteListener) {
        this.onQuoteItemDeleteListener = onQuoteItemDeleteListener;
    }

    public void setOnQuoteItemClickListener(QuoteItemClickListener onQuoteItemClickListener) {
        this.onQuoteItemClickListener = onQuoteItemClickListener;
    }

    /**
     * Called when an option row of a choice question is tapped; the callback gets the option
     * record and the outer row's position.
     */
    public void setOnChildItemClickListener(ChildItemClickListener onChildItemClickListener) {
        this.onChildItemClickListener = onChildItemClickListener;
    }

    private ChildItemClickListener onChildItemClickListener;

    /**
     * The data list drives the rows and answer_list supplies their answers. The context is used to
     * build the nested reference adapter and to decode the marker icon.
     */
    public QuestionCommonAdapter(Context context, List<dc_wjwt> data, List<Map<String, Object>> answer_list) {
        super(R.layout.question_item, data);
        this.context = context;
        this.answer_list = answer_list;
    }

    @Override
    protected void convert(BaseViewHolder helper, dc_wjwt item) {
        // ROW and COL together identify the question inside answer_list; both loops below match
        // entries on this pair.
        int rowindex = item.getROW();
        int colindex = item.getCOL();
        String title = item.getCONTENT() == null ? "" : item.getCONTENT();
        String type = item.getType() == null ? "" : item.getType();
        // Used only by the long-text branch, where a value of 1 hides the question title block.
        int pb_flag = item.getTJSHOW();
        int edit_flag = item.getEdit_flag();
        // Used as the CODE key when loading the options of a choice question, so its options are
        // the records whose CODE equals this value.
        String quoteTitle = item.getOPTION_CODE();
        // An INV of "0" hides the row, but only for types that reach that branch. Section headers
        // and LABLE rows are tested first, so they stay visible.
        String INV=item.getINV()==null?"":item.getINV();
        String remark = "";
        String weigui = "";
        String yuzhi = "";
        String answers = "";

        // Takes the first entry whose ROW and COL match and whose answer_type is "A"; a missing
        // answer_type counts as "A". Absent answer, WEIGUI, YUZHI or WEIGUI_REMARK values become
        // "", so a question with no entry shows an empty answer and no notice.
        for (int i = 0; i < answer_list.size(); i++) {
            int ROW = (int) answer_list.get(i).get("ROW");
            int COL = (int) answer_list.get(i).get("COL");
            String answer_type = answer_list.get(i).get("answer_type") == null ? "A" : (String) answer_list.get(i).get("answer_type");
            if (ROW == rowindex && COL == colindex && "A".equals(answer_type)) {
                answers = answer_list.get(i).get("answer") == null ? "" : (String) answer_list.get(i).get("answer");
                weigui = answer_list.get(i).get("WEIGUI") == null ? "" : (String) answer_list.get(i).get("WEIGUI");
                yuzhi = answer_list.get(i).get("YUZHI") == null ? "" : (String) answer_list.get(i).get("YUZHI");
                remark = answer_list.get(i).get("WEIGUI_REMARK") == null ? "" : (String) answer_list.get(i).get("WEIGUI_REMARK");
                break;
            }
        }
        // Holders are recycled across question types, so every branch sets the visibility of each
        // block it relies on instead of trusting what an earlier bind left behind.
        if (type == null || "".equals(type)) {
           //分栏标题
            helper.setGone(R.id.subject_layout, false)
                    .setGone(R.id.option_recyclerView, false)
                    .setGone(R.id.long_et, false)
                    .setGone(R.id.refbutton_layout, false)
                    .setGone(R.id.tvHeadTitle, true)
                    .setText(R.id.tvHeadTitle, title)
                    // the colour and weight a label row may have left on this holder
                    .setTextColor(R.id.tvHeadTitle, Color.parseColor("#222222"))
                    .setTypeface(R.id.tvHeadTitle, Typeface.defaultFromStyle(Typeface.BOLD));
            // CLS values "h" and "fh" centre the header; any other value, including null, aligns
            // it to the left.
            if ("h".equals(item.getCLS()) || "fh".equals(item.getCLS())) {
                //分栏居中
                ((AppCompatTextView)helper.getView(R.id.tvHeadTitle)).setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);

            } else {
                //左对齐
                ((AppCompatTextView)helper.getView(R.id.tvHeadTitle)).setGravity(Gravity.LEFT| Gravity.CENTER_VERTICAL);
            }
        } else if ("LABLE".equals(type)) {
            //标题
            helper.setGone(R.id.subject_layout, false)
                    .setGone(R.id.option_recyclerView, false)
                    .setGone(R.id.long_et, false)
                    .setGone(R.id.refbutton_layout, false)
                    .setGone(R.id.tvHeadTitle, true)
                    .setText(R.id.tvHeadTitle, title);
            // LABLE rows take their colour from edit_flag: one colour for any non-zero value and
            // another for 0.
            if (edit_flag != 0) {
                helper.setTextColor(R.id.tvHeadTitle, Color.parseColor("#666666"));
            } else {
                helper.setTextColor(R.id.tvHeadTitle, Color.parseColor("#E3E3E3"));
            }
            // Resets the weight to normal because a recycled holder may still carry the bold face
            // set for a section header.
            helper.setTypeface(R.id.tvHeadTitle, Typeface.defaultFromStyle(Typeface.NORMAL));
        } else if (
                ("INPUTH".equals(type) || "INPUTH2".equals(type)) || "0".equals(INV)
                ) {
            //类型为INPUTH或者INPUTH2（隐藏题目），或INV为0的，默认隐藏显示
            helper.setGone(R.id.subject_layout, false)
                    .setGone(R.id.option_recyclerView, false)
                    .setGone(R.id.long_et, false)
                    .setGone(R.id.refbutton_layout, false)
                    .setGone(R.id.tvHeadTitle, false);
        } else if ("INPUT3".equals(type) || "INPUT5".equals(type)  || "INPUT15".equals(type)|| "INPUT20".equals(type)||
                "DATE1".equals(type) || "DATE3".equals(type) || "DATE5".equals(type)||
                "S_LSEL".equals(type)||"M_LSEL".equals(type) || "S_AREA_SEL".equals(type)||
                "TREE_6J_AREA".equals(type)||"TREE_6J_AREA2".equals(type)||"TREE_6J_AREA3".equals(type)||"TREE_6J_AREA4".equals(type)||"TREE_6J_CODE".equals(type)) {
            //短文本输入
            helper.setGone(R.id.subject_layout, true)
                    .setGone(R.id.short_et, true)
                    .setGone(R.id.option_recyclerView, false)
                    .setGone(R.id.long_et, false)
                    .setGone(R.id.refbutton_layout, false)
                    .setGone(R.id.tvHeadTitle, false)
                    .setGone(R.id.notice_layout, !"".equals(weigui))
                    .setText(R.id.notice_tv, remark)
                    .setText(R.id.subject_tv, title)
                    .setText(R.id.short_et, answers)
                    .addOnClickListener(R.id.short_et);
            // With YUZHI "1", the title is rebuilt as the marker icon followed by a space and the
            // title, replacing the plain text set just above. For example, the title "Age" shows
            // as the icon then " Age".
            if("1".equals(yuzhi)) {
                SetYuZhiFlag((AppCompatTextView) helper.getView(R.id.subject_tv));
                ((AppCompatTextView) helper.getView(R.id.subject_tv)).append(" " + title);
            }else{
                helper.setText(R.id.subject_tv, title);
            }
        } else if ("M_SEL".equals(type) || "M_SEL3".equals(type)|| "M_SEL5".equals(type) || "S_SEL".equals(type)) {
            //单选 多选
            helper.setGone(R.id.subject_layout, true)
                    .setGone(R.id.option_recyclerView, true)
                    .setGone(R.id.long_et, false)
                    .setGone(R.id.refbutton_layout, false)
                    .setGone(R.id.tvHeadTitle, false)
                    .setGone(R.id.short_et, false)
                    .setGone(R.id.notice_layout, !"".equals(weigui))
                    .setText(R.id.notice_tv, remark)
                    .setText(R.id.subject_tv, title)
                    .addOnClickListener(R.id.option_recyclerView);
            if("1".equals(yuzhi)) {
                SetYuZhiFlag((AppCompatTextView) helper.getView(R.id.subject_tv));
                ((AppCompatTextView) helper.getView(R.id.subject_tv)).append(" " + title);
            }else{
                helper.setText(R.id.subject_tv, title);
            }
            // Runs a database query on every bind of this row, sorted by VALUE ascending so that
            // options keep a stable order.
            List<dc_wjwt_xx> optionList = LitePal.where("CODE = ?", quoteTitle).order("VALUE asc").find(dc_wjwt_xx.class);
            // The type is non-empty here, so its first letter picks the mode. S_SEL gives "S",
            // which means single choice; M_SEL, M_SEL3 and M_SEL5 give "M", which means multiple
            // choice.
            String first_char = type.substring(0, 1);
            QuestionOptionAdapter questionOptionAdapter;
            if ("S".equals(first_char)) {
                // The layout and first_char must agree, because QuestionOptionAdapter looks up
                // view ids by first_char; the single-choice layout goes only with "S".
                questionOptionAdapter = new QuestionOptionAdapter(R.layout.item_single_choose, optionList, answers, first_char, edit_flag);
            } else {
                questionOptionAdapter = new QuestionOptionAdapter(R.layout.item_more_choose, optionList, answers, first_char, edit_flag);
            }
            questionOptionAdapter.openLoadAnimation(new MyAlphaInAni());
            RecyclerView option_recyclerView = helper.getView(R.id.option_recyclerView);
            // A fresh layout manager and adapter are attached on each bind, so a recycled holder
            // never shows options left over from another question.
            option_recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            option_recyclerView.setAdapter(questionOptionAdapter);


            // getAdapterPosition is read when the tap happens, not at bind time, so the position
            // reported stays current even if rows shift after binding.
            questionOptionAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter baseAdapter, View view, int position) {
                    onChildItemClickListener.OnClick((dc_wjwt_xx) questionOptionAdapter.getData().get(position), helper.getAdapterPosition());
                }
            });

        } else if ("TEXTAREA".equals(type) || "M_AREA2_SEL".equals(type) || "M_AREA2_SEL2".equals(type)
                || "M_AREA2_SEL3".equals(type)) {
            //长文本输入
            helper.setGone(R.id.subject_layout, true)
                    .setGone(R.id.option_recyclerView, false)
                    .setGone(R.id.long_et, true)
                    .setGone(R.id.refbutton_layout, false)
                    .setGone(R.id.tvHeadTitle, false)
                    .setGone(R.id.short_et, false)
                    .setGone(R.id.notice_layout, !"".equals(weigui))
                    .setText(R.id.notice_tv, remark)
                    .setText(R.id.subject_tv, title)
                    .setText(R.id.long_et, answers)
                    .setGone(R.id.subject_layout, pb_flag != 1)
                    .addOnClickListener(R.id.long_et);

            // Only the background changes with edit_flag; the click listener on long_et is
            // registered either way.
            if (edit_flag == 0) {
                //不可以编辑
                helper.setBackgroundRes(R.id.long_et, R.drawable.shape_long_tv_white);
            } else {
                helper.setBackgroundRes(R.id.long_et, R.drawable.shape_long_tv_orange);
            }
        } else if ("REFBUTTON".equals(type)) {
            //参考题题列表
            helper.setGone(R.id.subject_layout, false)
                    .setGone(R.id.option_recyclerView, false)
                    .setGone(R.id.long_et, false)
                    .setGone(R.id.refbutton_layout, true)
                    .setGone(R.id.tvHeadTitle, false)
                    .setGone(R.id.add_layout, item.getEdit_flag()==1 ? true : false)
                    .addOnClickListener(R.id.add_layout);
            String field = "";// 用于调用  showField 格式"X_Y"代表坐标 单个为代表字段名称
            List<Map<String, Object>> answerItems=new ArrayList<>();
            // Unlike the answer lookup above, this collects every entry for this ROW and COL that
            // has a non-null nested answer_list, whatever its answer_type. Each one becomes one
            // row of the nested list.
            for (int i = 0; i < answer_list.size(); i++) {
                int ROW = (int) answer_list.get(i).get("ROW");
                int COL = (int) answer_list.get(i).get("COL");
                List<Map<String, Object>> list =(List<Map<String, Object>>)answer_list.get(i).get("answer_list");
                if (ROW == rowindex && COL == colindex && list!=null ) {
                    answerItems.add(answer_list.get(i));
                }
            }
            // A null field stays "", which makes QuoteOptionAdapter show numbered placeholders
            // instead of answer values.
            if (item.getField() != null) {
                field = item.getField();
            }
            final QuoteOptionAdapter quoteOptionAdapter = new QuoteOptionAdapter(context, answerItems, field);

            RecyclerView member_recyclerView = helper.getView(R.id.member_recyclerView);
            member_recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            member_recyclerView.setItemAnimator(new MyItemAnimator());
            member_recyclerView.setAdapter(quoteOptionAdapter);
            quoteOptionAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter baseAdapter, View view, int position) {
                    Log.e("ddddddddddddddddd", "ddddddddddddddd");
                    // The nested adapter registers both iv_text and close_btn as child clicks.
                    // This switch routes them to the click listener or the delete listener and
                    // passes the tapped map together with the outer row's position.
                    switch (view.getId()) {
                        case R.id.iv_text:
                            onQuoteItemClickListener.OnClick((Map<String, Object>) quoteOptionAdapter.getData().get(position), helper.getAdapterPosition());
                            break;
                        case R.id.close_btn:
                            onQuoteItemDeleteListener.OnClick((Map<String, Object>) quoteOptionAdapter.getData().get(position), helper.getAdapterPosition());
                            break;
                        default:
                            break;
                    }
                }
            });
        } else if ("REFBUTTON2".equals(type)) {
            //参考题题列表
            helper.setGone(R.id.subject_layout, false)
                    .setGone(R.id.option_recyclerView, false)
                    .setGone(R.id.long_et, false)
                    .setGone(R.id.refbutton_layout, true)
                    .setGone(R.id.tvHeadTitle, false)
                    .setGone(R.id.add_layout, false);
            // Builds the same nested list as REFBUTTON but as a read-only view: the add button is
            // hidden here and the close buttons are hidden below.
            String field = "";// 用于调用  showField 格式"X_Y"代表坐标 单个为代表字段名称
            List<Map<String, Object>> answerItems=new ArrayList<>();
            for (int i = 0; i < answer_list.size(); i++) {
                int ROW = (int) answer_list.get(i).get("ROW");
                int COL = (int) answer_list.get(i).get("COL");
                List<Map<String, Object>> list =(List<Map<String, Object>>)answer_list.get(i).get("answer_list");
                if (ROW == rowindex && COL == colindex && list!=null ) {
                    answerItems.add(answer_list.get(i));
                }
            }
            if (item.getField() != null) {
                field = item.getField();
            }
            final QuoteOptionAdapter quoteOptionAdapter = new QuoteOptionAdapter(context, answerItems, field);
            // Set before the adapter is attached so that the very first bind of each nested row
            // already hides its close button.
            quoteOptionAdapter.setDelShow(false);
            RecyclerView member_recyclerView = helper.getView(R.id.member_recyclerView);
            member_recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

            member_recyclerView.setAdapter(quoteOptionAdapter);
            quoteOptionAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter baseAdapter, View view, int position) {
                    Log.e("ddddddddddddddddd", "ddddddddddddddd");
                    // Only label taps are forwarded; close_btn is still registered by the nested
                    // adapter but is hidden, so it falls to the default case.
                    switch (view.getId()) {
                        case R.id.iv_text:
                            onQuoteItemClickListener.OnClick((Map<String, Object>) quoteOptionAdapter.getData().get(position), helper.getAdapterPosition());
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        // Runs after every branch, including header and hidden rows, so that a recycled holder's
        // text colours always match this question's edit_flag.
        if (edit_flag != 0) {
            //可编辑
            helper.setTextColor(R.id.subject_tv, Color.parseColor("#222222"));
            helper.setTextColor(R.id.short_et, Color.parseColor("#222222"));
            helper.setTextColor(R.id.long_et, Color.parseColor("#222222"));
        } else {
            //不可编辑
            helper.setTextColor(R.id.subject_tv, Color.parseColor("#E3E3E3"));
            helper.setTextColor(R.id.short_et, Color.parseColor("#E3E3E3"));
            helper.setTextColor(R.id.long_et, Color.parseColor("#E3E3E3"));
        }
    }

    /**
     * 回调接口
     */
    public interface ChildItemClickListener {
        /**
         * The position is the outer question row's adapter position, not the option's position in
         * the nested list.
         */
        void OnClick(dc_wjwt_xx object, int position);
    }

    /**
     * 回调接口
     */
    public interface QuoteItemClickListener {
        /**
         * The map is one answer entry from answer_list, and the position is that of the outer
         * question row.
         */
        void OnClick(Map<String, Object> object, int position);
    }

    /**
     * 回调接口
     */
    public interface QuoteItemDeleteListener {
        void OnClick(Map<String, Object> object, int position);
    }

    /**
     * 在文本中设置YUZHI图标
     */
    private void SetYuZhiFlag(AppCompatTextView tv) {

        // The drawable is decoded again on every call. The span covers all four characters of the
        // placeholder "icon", so only the image is drawn; the view's previous text is replaced and
        // the caller appends the title afterwards.
        Bitmap bitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.icons_question);
        ImageSpan span = new ImageSpan(context,bitmap);
        SpannableString spannableString = new SpannableString("icon");//直接设置内容是icon的spannableString
        spannableString.setSpan(span, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//指定spannableString的0到4(这里是从左边到右边)都用指定bitmap中的图片代替
        tv.setText(spannableString);
    }
}
