/*
 * Drives one filling of a child questionnaire. The questions come from the local LitePal database,
 * and the user answers them through an inline input popup, date pickers or chooser activities.
 * Photos, videos and audio recordings can be attached. initData reads the caller's extras, loads
 * questions and default answers on a background thread, and hands off to the main-thread handler,
 * which binds the adapters. Every answer change runs the same four ChildAnswerUtil calls against
 * the shared answer_list and calculation map, then refreshes the list. The "more" button returns
 * everything to the caller once every editable question has an answer. The flag field coordinates
 * the recorder, its one-second tick thread and the recMsg callback.
 */
package com.android.abfw.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.abfw.adapter.FileAdapter;
import com.android.abfw.adapter.MyItemAnimator;
import com.android.abfw.adapter.QuestionCommonAdapter;
import com.android.abfw.base.BaseActivity;
import com.android.abfw.interfacer.ReceiveMsg;
import com.android.abfw.model.dc_wjwt;
import com.android.abfw.model.dc_wjwt_xx;
import com.android.abfw.ui.AreaChooseLocActivity;
import com.android.abfw.ui.AreaMChooseLocActivity;
import com.android.abfw.ui.LocalFileActivity;
import com.android.abfw.ui.R;
import com.android.abfw.ui.TypeChooseActivity;
import com.android.abfw.ui.WorkAreaChooseActivity;
import com.android.abfw.util.AlbumUtils;
import com.android.abfw.util.ChildAnswerUtil;
import com.android.abfw.util.Functions;
import com.android.abfw.util.LitePalUtil;
import com.android.abfw.util.RecordPlayList_New;
import com.android.abfw.widget.MaxRecyclerView;
import com.android.abfw.widget.MyDialog;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gaf.cus.client.pub.util.CommUtil;
import com.gaf.cus.client.pub.util.Config;
import com.gaf.cus.client.pub.util.DatabaseHelper;
import com.gaf.cus.client.pub.util.DateStr;
import com.gaf.cus.client.pub.util.Log;
import com.gaf.cus.client.pub.util.OpenFileUtils;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.AlbumFile;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 描述：子问卷填写界面
 */
public class ChildQuestionFillActivity extends BaseActivity implements View.OnClickListener, ReceiveMsg{

    /**
     * recyclerView shows the questions vertically; the other three each show one kind of
     * attachment (photos, videos, audio) in a horizontal strip built in initFileAdapter.
     */
    private MaxRecyclerView recyclerView,pic_recyclerView,video_recyclerView,voice_recyclerView;
    /**
     * Built in initAdapter with the answer_list instance read from the intent, so the adapter and
     * this activity read and write the same list object.
     */
    private QuestionCommonAdapter questionAdapter;
    /**
     * Used in the loading thread to resolve the DEF_USERID default-value condition to the current
     * user's id.
     */
    private DatabaseHelper dbhlper;
    /**
     * WJ_ID selects which questions are loaded (the LitePal query filters on it) and is passed to
     * every ChildAnswerUtil call. CUR_ID identifies this filling and is stamped on generated
     * answers and returned to the caller.
     */
    private String WJ_ID;
    private String ID_NO;
    private String CUR_ID;
    /**
     * Starts empty so initAdapter has a list to bind. The loading thread replaces the reference
     * with the split question list, and setData later pushes that new list into the adapter.
     */
    private List<dc_wjwt> question_all_list = new ArrayList<>();
    /**
     * One map per answered cell, with keys ROW, COL, answer and, for defaults added here, TI_TAG,
     * WJ_ID and CUR_ID. The completeness check also reads YUZHI and WEIGUI from these maps. The
     * activity must not reassign this field after initAdapter, because the adapter keeps the
     * original reference.
     */
    private List<Map<String, Object>> answer_list = new ArrayList<>();
    /**
     * Index of answers keyed "RC<row>_<col>", e.g. row 3 col 2 gives "RC3_2". initData stores the
     * same map objects that sit in answer_list, so editing one entry is seen through both.
     */
    private Map<String, Object> calculation = new HashMap<>();
    /**
     * Each request code used with startActivityForResult has a distinct value. onActivityResult
     * switches on these codes to tell which screen is returning.
     */
    private static final int REQUEST_CODE_TAKE_VIDEO = 0X03;
    private FileAdapter pic_adapter;
    /**
     * Attachment entries are maps with a "path" key. Photos also carry "type" = "pic", and
     * recordings carry "time" with the mark string. These lists are returned to the caller as they
     * stand.
     */
    private List<Map<String,Object>> pic = new ArrayList<>();
    private FileAdapter voice_adapter;
    private List<Map<String,Object>> voice = new ArrayList<>();
    private FileAdapter video_adapter;
    private List<Map<String,Object>> video = new ArrayList<>();
    /**
     * The hex literals are only routing keys: 0x0C is 12, 0x05 is 5, 0x06 is 6, 0x0B is 11, 0x09
     * is 9 and 0x14 is 20, so none collides with the video code 3.
     */
    private static final int REQUEST_CODE_WORK_AREA = 0x0C;
    private static final int REQUEST_CODE_CHOOSE_AREA = 0x05;
    private static final int REQUEST_CODE_CHOOSE_QUOTE=0x06;
    private static final int REQUEST_CODE_CHOOSE_TYPE = 0x0B;
    private static final int REQUEST_CODE_LOCAL_AUDIO = 0x09;
    private static final int REQUEST_CODE_LOCAL_MAREA = 0x14;
    /**
     * record does the actual audio capture. RECORD_MARK collects the seconds at which the user
     * tapped "mark" during the current recording. recordTime is the elapsed-second counter shown
     * in time_text.
     */
    private RecordPlayList_New record;
    private String RECORD_MARK;
    private int recordTime;
    private AppCompatTextView time_text;
    private LinearLayout recording_layout;
    /**
     * Copied from the launching intent and echoed back unchanged in the result, so the parent
     * screen knows which of its cells this child questionnaire belongs to.
     */
    private String PARENT_TI_TAG;
    private int PARENT_ROW,PARENT_COL;
    /**
     * Kept in a field because the custom layout's finish and cancel buttons are wired inside the
     * builder and need to reach the picker being built. Only the most recently built picker is
     * reachable.
     */
    private TimePickerView timePicker = null;
    private ScrollView scrollview;

    @Override
    public void initView() {
        // Only binds views and click targets. initData later uses recyclerView and the three
        // strips, so this must have run before initData.
        findViewById(R.id.ivCamera).setOnClickListener(this);
        findViewById(R.id.ivVideo).setOnClickListener(this);
        findViewById(R.id.ivVoice).setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnMore).setOnClickListener(this);
        recyclerView = (MaxRecyclerView) findViewById(R.id.recyclerView);
        pic_recyclerView = (MaxRecyclerView) findViewById(R.id.pic_recyclerView);
        video_recyclerView = (MaxRecyclerView) findViewById(R.id.video_recyclerView);
        voice_recyclerView = (MaxRecyclerView) findViewById(R.id.voice_recyclerView);
        scrollview = (ScrollView)findViewById(R.id.scrollview);
        recording_layout = (LinearLayout) findViewById(R.id.recording_layout);
    }

    /**
     * Wires two kinds of taps. Option taps come through the adapter's ChildItemClickListener and
     * are handled as single or multi choice. Taps on the add, short-input and long-input views
     * come through OnItemChildClickListener and open a nested questionnaire, a picker, a chooser
     * activity or an input popup.
     */
    private void initAdapter() {
        questionAdapter = new QuestionCommonAdapter(this, question_all_list, answer_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new MyItemAnimator());
        recyclerView.setAdapter(questionAdapter);
        // dc_wjwt_xx is the tapped option and pos is the index of its question in the adapter's
        // data. The new answer string is computed here and stored through the four-call
        // ChildAnswerUtil sequence.
        questionAdapter.setOnChildItemClickListener(new QuestionCommonAdapter.ChildItemClickListener() {
            @Override
            public void OnClick(dc_wjwt_xx dc_wjwt_xx, int pos) {
                String answer_code = String.valueOf(dc_wjwt_xx.getVALUE());
                dc_wjwt dc_wjwt = questionAdapter.getData().get(pos);
                // Questions whose edit_flag is 0 ignore taps. The same guard opens the other click
                // listener, so locked questions cannot be changed from either path.
                if (dc_wjwt.getEdit_flag() == 0) {
                    return;
                }
                String tag = dc_wjwt.getType();
                int row = dc_wjwt.getQROW();
                int col = dc_wjwt.getCOL();
                // A type whose first letter is "S" is single choice: the tapped option's value
                // replaces the whole answer. Every other type takes the multi-choice path below.
                // getType() must return a non-empty string here, because substring(0, 1) needs at
                // least one character.
                if ("S".equals(tag.substring(0, 1))) {
                    String answer_code2 = String.valueOf(dc_wjwt_xx.getVALUE());
                    ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, answer_code2, row, col, answer_list, calculation);
                    ChildAnswerUtil.updateedit_flag(WJ_ID, row, col, answer_code2, question_all_list, answer_list, calculation);
                    ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, row, col, question_all_list, answer_list, calculation);
                    ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, row, col, answer_list, calculation);
                    questionAdapter.notifyDataSetChanged();
                } else {
                    // Finds the current answer string for this question's QROW/COL. When there is
                    // no entry or the answer is null, AN_STR stays "", which the later branches
                    // treat as "nothing selected yet".
                    String AN_STR = "";
                    for (int i = 0; i < answer_list.size(); i++) {
                        int r1 = (int) answer_list.get(i).get("ROW");
                        int c1 = (int) answer_list.get(i).get("COL");
                        if (r1 == row && c1 == col) {
                            String str = "";
                            if (answer_list.get(i).get("answer") != null) {
                                str = (String) answer_list.get(i).get("answer");
                            }
                            AN_STR = str;
                            break;
                        }
                    }
                    //判断冲突
                    String hcz = dc_wjwt_xx.getHCZ();
                    // An HCZ of "0" means no conflict rule applies. Otherwise, with something
                    // already selected, CommUtil.challenge decides from the current answer and the
                    // option's HCZ whether the tap is refused. A refused tap shows a toast and
                    // leaves the answer as it was.
                    if (!"0".equals(hcz) && AN_STR != null && !"".equals(AN_STR)) {
                        boolean is_con = CommUtil.challenge(AN_STR, hcz);
                        if (is_con) {
                            Toast.makeText(ChildQuestionFillActivity.this, "当前选项与已选选项存在冲突，不可选！", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    //判断当前大选项是否已经被选中，如果选中，则杀出选中
                    String[] splitStr = AN_STR.split(",");
                    boolean isHave = false;
                    if (splitStr != null && splitStr.length > 0) {
                        for (int j = 0; j < splitStr.length; j++) {
                            if (answer_code.equals(splitStr[j])) {
                                isHave = true;
                                break;
                            }
                        }
                    }
                    // A second tap on a selected option deselects it. Example: AN_STR "1,2,3" and
                    // a tap on "2" leaves ["1","3"]; a tap on "1" when AN_STR is "1" leaves an
                    // empty answer.
                    if (isHave) {
                        //该大选项已经被选中，需要将当前数据部分剔除
                        String str1[] = AN_STR.split(",");
                        List<String> strings = Arrays.asList(str1);
                        List<String> str2 = new ArrayList<>(strings);
                        int position = -1;
                        for (int j = 0; j < str2.size(); j++) {
                            String item = str2.get(j);
                            if (answer_code.equals(item)) {
                                position = j;
                                break;
                            }
                        }
                        if (position != -1) {
                            str2.remove(position);
                        }
                        // When the removed code was the only selection, the stored answer becomes
                        // the empty string instead of an empty array join.
                        if (str1.length == 1) {
                            String ANSWER_VALUE = "";
                            ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, ANSWER_VALUE, row, col, answer_list, calculation);
                            ChildAnswerUtil.updateedit_flag(WJ_ID, row, col, ANSWER_VALUE, question_all_list, answer_list, calculation);
                            ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, row, col, question_all_list, answer_list, calculation);
                            ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, row, col, answer_list, calculation);
                        } else {
                            // newStr is sized one below the original because exactly one matching
                            // element was removed. Arrays.sort orders the codes as strings, so
                            // "10" sorts before "2".
                            String[] newStr = new String[str1.length - 1];
                            str2.toArray(newStr);
                            Arrays.sort(newStr);
                            ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, CommUtil.Arraytostr(newStr), row, col, answer_list, calculation);
                            ChildAnswerUtil.updateedit_flag(WJ_ID, row, col, CommUtil.Arraytostr(newStr), question_all_list, answer_list, calculation);
                            ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, row, col, question_all_list, answer_list, calculation);
                            ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, row, col, answer_list, calculation);
                            System.out.println("Arraytostr>>>>>>>>" + CommUtil.Arraytostr(newStr));
                        }
                    } else {//当前选项没有被选中，需要嫁到当前答案里面
                        // Adding to an existing selection: the new code goes at the end of a
                        // one-larger copy, and the array is then sorted. Example: "1,3" plus a tap
                        // on "2" gives ["1","2","3"] before CommUtil.Arraytostr turns it back into
                        // one answer string.
                        if (!"".equals(AN_STR)) {
                            String str1[] = AN_STR.split(",");
                            // aa always has at least two slots here because str1 has at least one
                            // element, so the aa[1] prints cannot go out of bounds.
                            String[] aa = new String[str1.length + 1];
                            System.arraycopy(str1, 0, aa, 0, str1.length);
                            System.out.println("str2[0]>>>>>>>>" + aa[0]);
                            System.out.println("str2[1]>>>>>>>>" + aa[1]);
                            aa[str1.length] = answer_code;
                            Arrays.sort(aa);
                            System.out.println("str2[0]>>>>>>>>" + aa[0]);
                            System.out.println("str2[1]>>>>>>>>" + aa[1]);
                            System.out.println("Arraytostr>>>>>>>>" + CommUtil.Arraytostr(aa));
                            ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, CommUtil.Arraytostr(aa), row, col, answer_list, calculation);
                            ChildAnswerUtil.updateedit_flag(WJ_ID, row, col, CommUtil.Arraytostr(aa), question_all_list, answer_list, calculation);
                            ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, row, col, question_all_list, answer_list, calculation);
                            ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, row, col, answer_list, calculation);
                        } else {
                            // With nothing selected, the option value alone becomes the answer,
                            // with no split or sort.
                            ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, answer_code, row, col, answer_list, calculation);
                            ChildAnswerUtil.updateedit_flag(WJ_ID, row, col, answer_code, question_all_list, answer_list, calculation);
                            ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, row, col, question_all_list, answer_list, calculation);
                            ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, row, col, answer_list, calculation);
                        }
                    }
                    // Runs after either multi-choice branch, but not after the conflict refusal,
                    // which returns earlier. That way the adapter re-reads answer_list and any
                    // flags the helper calls changed.
                    questionAdapter.notifyDataSetChanged();
                }
            }
        });

        // Handles taps on views inside a question row. The question's type and its OPTION_CODE
        // decide whether a nested questionnaire, an area or type chooser, a year or date picker,
        // or a keyboard popup opens.
        questionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int pos) {
                // row and col are the question's QROW and COL. Every chooser receives them as
                // extras and returns them, so onActivityResult can store the result in the right
                // cell.
                dc_wjwt dc_wjwt = questionAdapter.getData().get(pos);
                if (dc_wjwt.getEdit_flag() == 0) {
                    return;
                }
                final String type = dc_wjwt.getType();
                // OPTION_CODE's meaning depends on the control: the nested questionnaire's WJ_ID
                // for add_layout, choose_type for area trees, CODE for S_LSEL, and a validation
                // rule ("N", "￥" or a range) for the short input popup.
                final String OPTION_CODE = dc_wjwt.getOPTION_CODE();//建立自问卷所属问卷的id
                final String ti_TAG = dc_wjwt.getTI_TAG();
                final int mlen = dc_wjwt.getMlen();
                final int row = dc_wjwt.getQROW();
                final int col = dc_wjwt.getCOL();
                final String field = dc_wjwt.getField();
                switch (view.getId()) {
                    // Opens this same activity for a nested child questionnaire, passing this
                    // question's position and TI_TAG as the parent cell. The nested screen echoes
                    // these back when it finishes.
                    case R.id.add_layout:
                        Intent intent = new Intent();
                        intent.setClass(ChildQuestionFillActivity.this,ChildQuestionFillActivity.class);
                        intent.putExtra("WJ_ID",OPTION_CODE);
                        intent.putExtra("ID_NO",ID_NO);
                        intent.putExtra("PARENT_ROW",row);
                        intent.putExtra("PARENT_COL",col);
                        intent.putExtra("PARENT_TI_TAG",ti_TAG);
                        startActivityForResult(intent,REQUEST_CODE_CHOOSE_QUOTE);
                        break;
                    case R.id.short_et:
                        // 创建地址选择
                        if ("TREE_6J_AREA".equals(type) || "TREE_6J_AREA2".equals(type) || "TREE_6J_AREA3".equals(type) || "TREE_6J_AREA4".equals(type)) {
                            // The four TREE_6J_AREA variants share one area chooser starting from
                            // an empty parent code. mlen and choose_type are passed through, and
                            // the result arrives as REQUEST_CODE_CHOOSE_AREA with area_name and
                            // area_code.
                            intent = new Intent();
                            // 放置参数
                            intent.putExtra("parent_code", "");
                            intent.putExtra("mlen", mlen);
                            intent.putExtra("choose_type", OPTION_CODE);
                            intent.putExtra("QROW", row);
                            intent.putExtra("QCOL", col);
                            // 设置关联类
                            intent.setClass(ChildQuestionFillActivity.this, AreaChooseLocActivity.class);
                            // 启动目标Activity
                            startActivityForResult(intent, REQUEST_CODE_CHOOSE_AREA);
                        }else if("DATE1".equals(type)){
                            Calendar calendar = Calendar.getInstance();
                            // DATE1 builds a year-only picker (only the first setType flag is
                            // true) that defaults to the current time. The selected date is
                            // formatted with "yyyy", so a pick anywhere in a year stores just that
                            // year, e.g. "2023".
                            timePicker = new TimePickerView.Builder(ChildQuestionFillActivity.this, new TimePickerView.OnTimeSelectListener() {

                                @Override
                                public void onTimeSelect(Date date, View v) {
                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
                                    String dateString = formatter.format(date);
                                    ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, dateString, row, col, answer_list, calculation);
                                    ChildAnswerUtil.updateedit_flag(WJ_ID, row, col, dateString, question_all_list, answer_list, calculation);
                                    ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, row, col, question_all_list, answer_list, calculation);
                                    ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, row, col, answer_list, calculation);
                                    questionAdapter.notifyDataSetChanged();
                                }
                            })
                                    .setDate(calendar)//默认选中当前时间
                                    .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {

                                        @Override
                                        public void customLayout(View v) {
                                            final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                                            ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                                            tvSubmit.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // returnData makes the picker call onTimeSelect with
                                                    // the wheel's current value, so the answer is saved
                                                    // only when the finish view is tapped. Cancel only
                                                    // dismisses.
                                                    timePicker.returnData();
                                                    timePicker.dismiss();
                                                }
                                            });
                                            ivCancel.setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    timePicker.dismiss();
                                                }
                                            });
                                        }
                                    })
                                    .setType(new boolean[]{true, false, false, false, false, false})
                                    .isCenterLabel(false)
                                    .setDividerColor(getResources().getColor(R.color.bule_defult))
                                    .build();
                            timePicker.show();
                        }else if ("DATE3".equals(type)) {
                            // DATE3 enables year, month and day wheels and stores the pick as
                            // "yyyy-MM-dd".
                            Calendar calendar = Calendar.getInstance();
                            timePicker = new TimePickerView.Builder(ChildQuestionFillActivity.this, new TimePickerView.OnTimeSelectListener() {

                                @Override
                                public void onTimeSelect(Date date, View v) {
                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                                    String dateString = formatter.format(date);
                                    ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, dateString, row, col, answer_list, calculation);
                                    ChildAnswerUtil.updateedit_flag(WJ_ID, row, col, dateString, question_all_list, answer_list, calculation);
                                    ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, row, col, question_all_list, answer_list, calculation);
                                    ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, row, col, answer_list, calculation);
                                    questionAdapter.notifyDataSetChanged();
                                }
                            })
                                    .setDate(calendar)//默认选中当前时间
                                    .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {

                                        @Override
                                        public void customLayout(View v) {
                                            final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                                            ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                                            tvSubmit.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    timePicker.returnData();
                                                    timePicker.dismiss();
                                                }
                                            });
                                            ivCancel.setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    timePicker.dismiss();
                                                }
                                            });
                                        }
                                    })
                                    .setType(new boolean[]{true, true, true, false, false, false})
                                    .isCenterLabel(false)
                                    .setDividerColor(getResources().getColor(R.color.bule_defult))
                                    .build();
                            timePicker.show();
                        } else if ("S_LSEL".equals(type)) {
                            // S_LSEL hands OPTION_CODE to TypeChooseActivity as CODE. The chosen
                            // "value" returns under REQUEST_CODE_CHOOSE_TYPE.
                            intent = new Intent();
                            // 放置参数
                            intent.putExtra("CODE", OPTION_CODE);
                            intent.putExtra("QROW", row);
                            intent.putExtra("QCOL", col);
                            // 设置关联类
                            intent.setClass(ChildQuestionFillActivity.this, TypeChooseActivity.class);
                            // 启动目标Activity
                            startActivityForResult(intent, REQUEST_CODE_CHOOSE_TYPE);
                        } else if ("S_AREA_SEL".equals(type)) {
                            // S_AREA_SEL starts the work-area chooser at parent code "0". Its
                            // result is handled by the same branch as S_LSEL.
                            intent = new Intent();
                            // 放置参数
                            intent.putExtra("P_CODE", "0");
                            intent.putExtra("QROW", row);
                            intent.putExtra("QCOL", col);
                            // 设置关联类
                            intent.setClass(ChildQuestionFillActivity.this, WorkAreaChooseActivity.class);
                            // 启动目标Activity
                            startActivityForResult(intent, REQUEST_CODE_WORK_AREA);
                        } else {
                            //弹出PopupWindow实现键盘随着编辑框
                            final String text = ((AppCompatTextView) view).getText().toString().trim();
                            // Any other short-input type edits in a bottom popup pre-filled with
                            // the row's current text, trimmed. The caret is placed at the end so
                            // typing appends.
                            View view1 = LayoutInflater.from(ChildQuestionFillActivity.this).inflate(R.layout.layout_input, null);
                            final EditText etInput = (EditText) view1.findViewById(R.id.et_answer);
                            Button button = (Button) view1.findViewById(R.id.btn_fill_blank);
                            // setRawInputType only asks for a numeric keyboard and does not filter
                            // what can be entered, so the OPTION_CODE checks below still do the
                            // validation.
                            etInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                            if (!TextUtils.isEmpty(text)) {
                                etInput.setText(text);
                                etInput.setSelection(text.length());
                            }
                            // The popup spans the full width and is 40dp tall. It is focusable so
                            // the EditText can take the keyboard, and ADJUST_RESIZE keeps it above
                            // the keyboard.
                            final PopupWindow popupWindow = new PopupWindow(view1, ViewGroup.LayoutParams.MATCH_PARENT, dp2px(40));
                            popupWindow.setFocusable(true);
                            popupWindow.setBackgroundDrawable(new PaintDrawable());//响应返回键
                            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                            // The popup is anchored to the window bottom through the tapped view's
                            // window token, not placed next to the view.
                            popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Validation follows OPTION_CODE. "N" requires an integer, "￥"
                                    // any number, another non-empty code a value that
                                    // CommUtil.IsinScope accepts for that code, and a null or
                                    // empty code accepts anything. A failed check only toasts and
                                    // leaves the popup open for correction.
                                    if ("N".equals(OPTION_CODE)) {
                                        if (!CommUtil.isInteger(etInput.getText().toString())) {
                                            toastShort("请输入整数");
                                        } else {
                                            String str = etInput.getText().toString();
                                            ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, str, row, col, answer_list, calculation);
                                            ChildAnswerUtil.updateedit_flag(WJ_ID, row, col, str, question_all_list, answer_list, calculation);
                                            ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, row, col, question_all_list, answer_list, calculation);
                                            ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, row, col, answer_list, calculation);
                                            popupWindow.dismiss();
                                        }
                                    } else if ("￥".equals(OPTION_CODE)) {
                                        if (!CommUtil.IsNumeric(etInput.getText().toString())) {
                                            toastShort("请输入合法的数字");
                                        } else {
                                            String str = etInput.getText().toString();
                                            ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, str, row, col, answer_list, calculation);
                                            ChildAnswerUtil.updateedit_flag(WJ_ID, row, col, str, question_all_list, answer_list, calculation);
                                            ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, row, col, question_all_list, answer_list, calculation);
                                            ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, row, col, answer_list, calculation);
                                            popupWindow.dismiss();
                                        }
                                    } else if (OPTION_CODE != null && !"".equals(OPTION_CODE)) {
                                        // For a non-empty rule other than "N" and "￥", the whole
                                        // OPTION_CODE string is passed to CommUtil.IsinScope
                                        // together with the raw input.
                                        if (!CommUtil.IsinScope(etInput.getText().toString(), OPTION_CODE)) {
                                            toastShort("输入的数字不在合法范围内！");
                                        } else {
                                            String str = etInput.getText().toString();
                                            ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, str, row, col, answer_list, calculation);
                                            ChildAnswerUtil.updateedit_flag(WJ_ID, row, col, str, question_all_list, answer_list, calculation);
                                            ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, row, col, question_all_list, answer_list, calculation);
                                            ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, row, col, answer_list, calculation);
                                            popupWindow.dismiss();
                                        }
                                    } else {
                                        String str = etInput.getText().toString();
                                        ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, str, row, col, answer_list, calculation);
                                        ChildAnswerUtil.updateedit_flag(WJ_ID, row, col, str, question_all_list, answer_list, calculation);
                                        ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, row, col, question_all_list, answer_list, calculation);
                                        ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, row, col, answer_list, calculation);
                                        popupWindow.dismiss();
                                    }
                                    // Dumps every answer as "RC<row>_<col>>>>>>answer" so the
                                    // effect of the four helper calls can be inspected. It runs
                                    // even when validation failed.
                                    Log.e("answer_list.size()>>>>>>>>>",answer_list.size()+"");
                                    for(int i=0;i<answer_list.size();i++){
                                        Log.e(">>>>>>>>>>","RC"+(int)answer_list.get(i).get("ROW")+"_"+(int)answer_list.get(i).get("COL")+">>>>>"+(answer_list.get(i).get("answer")==null ? "" : (String)answer_list.get(i).get("answer")));
                                    }
                                    // The refresh runs whether or not the value was accepted, so a
                                    // rejected input still redraws the list, with unchanged
                                    // answers.
                                    questionAdapter.notifyDataSetChanged();
                                }
                            });
                            // Toggling the soft keyboard brings it up for the newly shown popup.
                            // The popup's focusable EditText then receives the input.
                            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            inputMethodManager.toggleSoftInput(0,
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        break;
                    case R.id.long_et:
                        // Long inputs use the same popup as short ones, but the entered text is
                        // saved without any validation. The three M_AREA2_SEL variants instead
                        // open a multi-area chooser.
                        if (!"M_AREA2_SEL".equals(type) && !"M_AREA2_SEL2".equals(type) && !"M_AREA2_SEL3".equals(type)) {
                            //弹出PopupWindow实现键盘随着编辑框
                            String text = ((AppCompatTextView) view).getText().toString().trim();
                            View view1 = LayoutInflater.from(ChildQuestionFillActivity.this).inflate(R.layout.layout_input, null);
                            final EditText etInput = (EditText) view1.findViewById(R.id.et_answer);
                            Button button = (Button) view1.findViewById(R.id.btn_fill_blank);
                            etInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                            if (!TextUtils.isEmpty(text)) {
                                etInput.setText(text);
                                etInput.setSelection(text.length());
                            }
                            final PopupWindow popupWindow = new PopupWindow(view1, ViewGroup.LayoutParams.MATCH_PARENT, dp2px(40));
                            popupWindow.setFocusable(true);
                            popupWindow.setBackgroundDrawable(new PaintDrawable());//响应返回键
                            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                            popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Saves the raw text, empty included, through the usual
                                    // four-call sequence, then closes the popup and redraws the
                                    // list.
                                    String str = etInput.getText().toString();
                                    ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, str, row, col, answer_list, calculation);
                                    ChildAnswerUtil.updateedit_flag(WJ_ID, row, col, str, question_all_list, answer_list, calculation);
                                    ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, row, col, question_all_list, answer_list, calculation);
                                    ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, row, col, answer_list, calculation);
                                    popupWindow.dismiss();
                                    questionAdapter.notifyDataSetChanged();
                                }
                            });
                            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            inputMethodManager.toggleSoftInput(0,
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                        } else {
                            //多选地区选择(先找好当前需要关联的code)
                            Log.e("aaaaaaaaaaaaaaa","aaaaaaaaaaaa");
                            // The multi-area chooser needs an area code from another cell. The
                            // question's field names that cell as "<row>_<col>"; e.g. "3_2" reads
                            // the answer at row 3, col 2.
                            String AN_STR = "";
                            Log.e("field>>>>>>>>>>",field+"bbbbb");
                            // A field without "_" does nothing at all, with no chooser and no
                            // toast. Both parts must parse as integers, or Integer.valueOf throws.
                            if (field.contains("_")) {
                                String fields[] = field.split("_");
                                int r2 = 0, c2 = 0;
                                // A field like "3_" splits into one part, so r2 and c2 stay 0 and
                                // the lookup targets cell (0, 0).
                                if (fields.length >= 2) {
                                    r2 = Integer.valueOf(fields[0]);
                                    c2 = Integer.valueOf(fields[1]);
                                }
                                // The loop does not stop at the first match, so if several entries
                                // share that cell, the last one's answer is used.
                                for (int i = 0; i < answer_list.size(); i++) {
                                    int r1 = (int) answer_list.get(i).get("ROW");
                                    int c1 = (int) answer_list.get(i).get("COL");
                                    if (r1 == r2 && c1 == c2) {
                                        //这里表示找到了
                                        String str = "";
                                        if (answer_list.get(i).get("answer") != null) {
                                            str = (String) answer_list.get(i).get("answer");
                                        }
                                        AN_STR = str;
                                    }
                                }
                                // With a referenced area code, AreaMChooseLocActivity opens scoped
                                // to it. This request passes ROW/COL rather than QROW/QCOL, and
                                // the REQUEST_CODE_LOCAL_MAREA branch reads those same keys back.
                                // Without an area code, a toast asks the user to choose the survey
                                // location first.
                                if(AN_STR!=null && !"".equals(AN_STR)){
                                    intent = new Intent();
                                    intent.setClass(ChildQuestionFillActivity.this,AreaMChooseLocActivity.class);
                                    intent.putExtra("mlen",mlen);
                                    intent.putExtra("area_code",AN_STR);
                                    intent.putExtra("ROW",row);
                                    intent.putExtra("COL",col);
                                    startActivityForResult(intent,REQUEST_CODE_LOCAL_MAREA);
                                }else{
                                    toastShort("请先选择调查地点！");
                                }
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * Each strip starts with an empty list and only gets its real data (pic, video, voice) in
     * setData once loading finishes. Each strip is horizontal.
     */
    private void initFileAdapter() {
        pic_adapter = new FileAdapter(this, new ArrayList<Map<String, Object>>());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pic_recyclerView.setLayoutManager(linearLayoutManager);
        pic_recyclerView.setAdapter(pic_adapter);
        // Tapping a photo opens a preview of every photo in the strip, starting at the tapped one.
        // Delete asks for confirmation first.
        pic_adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.iv_photo:
                        // Rebuilds AlbumFile objects from the stored paths because the preview
                        // works on AlbumFile lists. The strip's order is kept, so position still
                        // points at the tapped photo.
                        ArrayList<AlbumFile> temp = new ArrayList<>();
                        for(int i=0;i<pic_adapter.getData().size();i++){
                            AlbumFile albumFile = new AlbumFile();
                            albumFile.setPath((String) pic_adapter.getData().get(i).get("path"));
                            temp.add(albumFile);
                        }
                        AlbumUtils.photoClick(view.getContext(),temp, position);
                        break;
                    case R.id.iv_delete:
                        // The path is captured before the dialog opens because position refers to
                        // the adapter. It is then matched against the pic list by value, treating
                        // a missing path as "".
                        final String fil = pic_adapter.getData().get(position).get("path")==null ? "" : (String)pic_adapter.getData().get(position).get("path");
                        MyDialog dialog = new MyDialog(ChildQuestionFillActivity.this,R.style.Theme_dialog,"删除提示","您确定删除该附件吗？","确定","取消",null);
                        dialog.setCallfuc(new MyDialog.Receive() {
                            @Override
                            public void recClick(String yes, int code, Map<String, Object> map) {
                                // MyDialog reports the chosen button through code. Only 0 runs the
                                // removal; any other code leaves the photo in place.
                                if(code==0){
                                    pic_adapter.remove(position);
                                    //再找到需要删去的图片,并删除
                                    for(int i=0;i<pic.size();i++){
                                        String path = (String)pic.get(i).get("path");
                                        if(fil.equals(path)){
                                            pic.remove(i);
                                            break;
                                        }
                                    }
                                }
                            }
                        });
                        dialog.show();
                        break;
                }
            }
        });

        // Video tiles open the file with an external viewer. A missing file does nothing, and a
        // file with no app to open it shows a toast. Deletion works as for photos but against the
        // video list.
        video_adapter = new FileAdapter(this, new ArrayList<Map<String, Object>>());
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        video_recyclerView.setLayoutManager(linearLayoutManager2);
        video_recyclerView.setAdapter(video_adapter);
        video_adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.iv_photo:
                        // A null path becomes "", which cannot exist as a file, so the tap is
                        // silently ignored.
                        String fil = video_adapter.getData().get(position).get("path")==null ? "" : (String)video_adapter.getData().get(position).get("path");
                        File file = new File(fil);
                        if (file.exists()) {
                            if (!OpenFileUtils.openFile(ChildQuestionFillActivity.this,file)) {
                                toastShort("请检查是否安装打开文件的工具！ ");
                            }
                        }
                        break;
                    case R.id.iv_delete:
                        final String fil2 = video_adapter.getData().get(position).get("path")==null ? "" : (String)video_adapter.getData().get(position).get("path");
                        MyDialog dialog2 = new MyDialog(ChildQuestionFillActivity.this,R.style.Theme_dialog,"删除提示","您确定删除该附件吗？","确定","取消",null);
                        dialog2.setCallfuc(new MyDialog.Receive() {
                            @Override
                            public void recClick(String yes, int code, Map<String, Object> map) {
                                if(code==0){
                                    video_adapter.remove(position);
                                    //再找到需要删去的文件,并删除
                                    for(int i=0;i<video.size();i++){
                                        String path = (String)video.get(i).get("path");
                                        if(fil2.equals(path)){
                                            video.remove(i);
                                            break;
                                        }
                                    }
                                }
                            }
                        });
                        dialog2.show();
                        break;
                }
            }
        });

        // Audio tiles behave exactly like video tiles, against the voice list and voice_adapter.
        voice_adapter = new FileAdapter(this, new ArrayList<Map<String, Object>>());
        LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(this);
        linearLayoutManager3.setOrientation(LinearLayoutManager.HORIZONTAL);
        voice_recyclerView.setLayoutManager(linearLayoutManager3);
        voice_recyclerView.setAdapter(voice_adapter);
        voice_adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.iv_photo:
                        String fil = voice_adapter.getData().get(position).get("path")==null ? "" : (String)voice_adapter.getData().get(position).get("path");
                        File file = new File(fil);
                        if (file.exists()) {
                            if (!OpenFileUtils.openFile(ChildQuestionFillActivity.this,file)) {
                                toastShort("请检查是否安装打开文件的工具！ ");
                            }
                        }
                        break;
                    case R.id.iv_delete:
                        final String fil3 = voice_adapter.getData().get(position).get("path")==null ? "" : (String)voice_adapter.getData().get(position).get("path");
                        MyDialog dialog3 = new MyDialog(ChildQuestionFillActivity.this,R.style.Theme_dialog,"删除提示","您确定删除该附件吗？","确定","取消",null);
                        dialog3.setCallfuc(new MyDialog.Receive() {
                            @Override
                            public void recClick(String yes, int code, Map<String, Object> map) {
                                if(code==0){
                                    voice_adapter.remove(position);
                                    //再找到需要删去的文件,并删除
                                    for(int i=0;i<voice.size();i++){
                                        String path = (String)voice.get(i).get("path");
                                        if(fil3.equals(path)){
                                            voice.remove(i);
                                            break;
                                        }
                                    }
                                }
                            }
                        });
                        dialog3.show();
                        break;
                }
            }
        });
    }

    @Override
    public void initData() {
        // Reads the caller's extras, prepares adapters and the recorder on the main thread, then
        // loads questions and defaults on a background thread. The handler message with arg1 0
        // brings control back to the main thread.
        dbhlper = new DatabaseHelper(ChildQuestionFillActivity.this);
        Intent intent = getIntent();
        // When the screen is opened from add_layout, WJ_ID is the parent's OPTION_CODE and the
        // parent position keys are set. A missing PARENT_ROW or PARENT_COL defaults to 0.
        WJ_ID = intent.getStringExtra("WJ_ID");
        ID_NO = intent.getStringExtra("ID_NO");
        PARENT_TI_TAG = intent.getStringExtra("PARENT_TI_TAG");
        PARENT_ROW = intent.getIntExtra("PARENT_ROW",0);
        PARENT_COL = intent.getIntExtra("PARENT_COL",0);
        CUR_ID = intent.getStringExtra("CUR_ID") ;
        // A new filling gets a fresh id from DateStr. Reopening an existing one passes CUR_ID back
        // in, so answers keep their identity.
        if (CUR_ID == null) {
            CUR_ID = DateStr.yyyyMMddHHmmssStr();
        }
        // Previously returned lists can be passed back in to resume a filling; absent extras give
        // empty lists. This must happen before initAdapter so the adapter receives this same
        // answer_list instance.
        answer_list = (List<Map<String,Object>>)(intent.getSerializableExtra("answer_list")==null ? new ArrayList<Map<String,Object>>() : intent.getSerializableExtra("answer_list"));
        pic = (List<Map<String,Object>>)(intent.getSerializableExtra("pic_list")==null ? new ArrayList<Map<String,Object>>() : intent.getSerializableExtra("pic_list"));
        video = (List<Map<String,Object>>)(intent.getSerializableExtra("video_list")==null ? new ArrayList<Map<String,Object>>() : intent.getSerializableExtra("video_list"));
        voice = (List<Map<String,Object>>)(intent.getSerializableExtra("voice_list")==null ? new ArrayList<Map<String,Object>>() : intent.getSerializableExtra("voice_list"));
        Log.e("WJ_ID", WJ_ID);
        // initAdapter must follow the answer_list assignment above. The file strips are set up
        // after the recorder, and all of this runs before the loading thread starts.
        initAdapter();
        // The recorder writes into Config.FILEPATH and reports finished recordings to recMsg
        // through this activity's ReceiveMsg implementation.
        record = new RecordPlayList_New(ChildQuestionFillActivity.this,max_file_size,max_duration_ms, Config.FILEPATH);
        record.setCallfuc(this);
        initFileAdapter();
        // The loading indicator stays up until the handler's arg1 0 branch calls dissmissLoading.
        showLoading();
        new Thread() {
            @Override
            public void run() {
                // Indexes the answers passed in so the ChildAnswerUtil helpers can look them up by
                // "RC<row>_<col>", e.g. ROW 4, COL 1 gives "RC4_1".
                if (answer_list != null && answer_list.size() > 0) {
                    for (int j = 0; j < answer_list.size(); j++) {
                        int r1 = (int) answer_list.get(j).get("ROW");
                        int c1 = (int) answer_list.get(j).get("COL");
                        String temp = "RC" + r1 + "_" + c1;
                        calculation.put(temp, answer_list.get(j));
                    }
                }
                // Loads active questions of this questionnaire (STATE 1) whose DEF_TAG is "0" plus
                // exactly one character, as SQL LIKE's "_" matches one character. They are ordered
                // by ROW2_IND, then IND, then IS_REF.
                List<dc_wjwt> temp_list2 = LitePal.where("WJ_ID = ? and DEF_TAG like '0_' and STATE = 1 ", WJ_ID).order(" ROW2_IND asc,IND asc,IS_REF asc").find(dc_wjwt.class);
                Log.e("temp_list2>>>>>>>>", temp_list2.size() + "");
                // The adapter still shows the old empty list until setData, so replacing the
                // reference on this thread does not change what is displayed yet.
                question_all_list = LitePalUtil.splitquestion(temp_list2);
                for(int i=0;i<question_all_list.size();i++){
                    Log.e(">>>>>>>>>>","RC"+question_all_list.get(i).getQROW()+"_"+question_all_list.get(i).getCOL()+">>>>>"+(question_all_list.get(i).getCONTENT()==null ? "" : question_all_list.get(i).getCONTENT()));
                }

                // Fills defaults for questions that have a fun and no existing answer. Answers
                // passed in from the caller are never overwritten.
                for (int i = 0; i < question_all_list.size(); i++) {
                    int row = question_all_list.get(i).getROW();
                    int col = question_all_list.get(i).getCOL();
                    String ti_tag = question_all_list.get(i).getTI_TAG();
                    String fun = question_all_list.get(i).getFun();
                    Log.e("content>>>>>>>>", question_all_list.get(i).getCONTENT());
                    Log.e("config>>>>>>>>", question_all_list.get(i).getType());
                    //确认该选项是否已经回答，如果已经回答，则不将默认值自动填进去..
                    boolean is_have = false;
                    // Matching here uses getROW, while the click handlers use getQROW, so both the
                    // pre-existing answers and the defaults added below are keyed by ROW.
                    if(answer_list!=null && answer_list.size()!=0){
                        for (int j = 0; j < answer_list.size(); j++) {
                            int r1 = (int) answer_list.get(j).get("ROW");
                            int c1 = (int) answer_list.get(j).get("COL");
                            if (r1 == row && col == c1) {
                                is_have = true;
                            }
                        }
                    }
                    if (fun != null && !"".equals(fun) && !is_have) {
                        Log.e("fun>>>>>>>>>",fun);
                        String condition = question_all_list.get(i).getFun_condition();
                        Log.e("fun_condition>>>>>>>>>",condition);
                        // Two condition keywords are resolved before the call: DEF_ZJH becomes the
                        // ID_NO extra, and DEF_USERID becomes the logged-in user's id from the
                        // database helper. Any other condition is passed through as it is.
                        if ("DEF_ZJH".equals(condition)) {
                            condition = ID_NO;
                        } else if ("DEF_USERID".equals(condition)) {
                            condition = dbhlper.getUserInfo().getUserId();
                        }
                        // Functions.trans_fun computes the default from fun, the resolved
                        // condition and the question's field. A null result means no default, and
                        // no answer entry is created.
                        String answer = Functions.trans_fun(fun, condition, question_all_list.get(i).getField());
                        Log.e("answer>>>>>>>>>",""+answer);
                        // The new entry goes into both answer_list and calculation as one map
                        // object, so later updates through either structure stay in step.
                        if (answer != null) {
                            Map<String, Object> temp = new HashMap<>();
                            temp.put("ROW", row);
                            temp.put("COL", col);
                            temp.put("answer", answer);
                            temp.put("TI_TAG", ti_tag);
                            temp.put("WJ_ID", WJ_ID);
                            temp.put("CUR_ID", CUR_ID);
                            answer_list.add(temp);
                            String s = "RC" + row + "_" + col;
                            calculation.put(s, temp);
                        }
                    }
                }
                // Runs updateedit_flag_new once per answer, defaults included, so each question's
                // edit_flag reflects the loaded answers before the list is first shown.
                if (answer_list != null && answer_list.size() > 0) {
                    for (int i = 0; i < answer_list.size(); i++) {
                        int r = (int) answer_list.get(i).get("ROW");
                        int c = (int) answer_list.get(i).get("COL");
                        String ANSWER = (String) answer_list.get(i).get("answer");
                        ChildAnswerUtil.updateedit_flag_new(WJ_ID, r, c, ANSWER, question_all_list);
                    }
                }
                // arg1 0 tells the handler that loading finished. The message is delivered on the
                // handler's thread, where the UI can be touched.
                Message message = handler.obtainMessage();
                message.arg1 = 0;
                handler.sendMessage(message);
            }
        }.start();
    }

    @Override
    protected void clearData() {

    }

    /**
     * Called only from the handler after loading. It gives the adapters the loaded question list
     * and the attachment lists themselves, so later adds to pic, video or voice show up on
     * notifyDataSetChanged.
     */
    private void setData() {
        questionAdapter.setNewData(question_all_list);
        pic_adapter.setNewData(pic);
        video_adapter.setNewData(video);
        voice_adapter.setNewData(voice);
    }

    @Override
    public void onClick(View v) {
        // btnBack finishes without setting a result, so nothing entered here is passed back.
        switch (v.getId()) {
            case R.id.btnBack://退出
                finish();
                break;
            case R.id.btnMore:
                // This debug dump calls trim() on every answer, so it expects each answer value to
                // be a non-null String.
                for(int i=0;i<answer_list.size();i++){
                    String answer = ((String) answer_list.get(i).get("answer")).trim();
                    Log.e("answer>>>>>>>>>>>>>","row"+(int)answer_list.get(i).get("ROW")+"----col"+(int)answer_list.get(i).get("COL")+answer);
                }
                boolean isFinish = true;
                // A question counts as required when it is editable (edit_flag 1), is not of type
                // LABLE, and its content does not contain "结束时间". Each required question needs a
                // matching answer.
                for(int i=0;i<question_all_list.size();i++){
                    int r1 = question_all_list.get(i).getROW();
                    int c1 = question_all_list.get(i).getCOL();
                    int edit_flag = question_all_list.get(i).getEdit_flag();
                    String type = question_all_list.get(i).getType();
                    String con = question_all_list.get(i).getCONTENT();
                    // getCONTENT must be non-null for editable questions, because indexOf is
                    // called on it directly.
                    if(edit_flag==1 && con.indexOf("结束时间")==-1 && !"LABLE".equals(type)){
                        boolean isFind = false;
                            if(answer_list!=null && answer_list.size()>0){
                                for(int j=0;j<answer_list.size();j++){
                                    int r2 = (int)answer_list.get(j).get("ROW");
                                    int c2 = (int)answer_list.get(j).get("COL");
                                    // An answer counts only if its trimmed value is non-empty and
                                    // neither YUZHI nor WEIGUI is "1". A missing YUZHI or WEIGUI
                                    // counts as not flagged.
                                    String TEMP_STR = answer_list.get(j).get("YUZHI")==null ?"" :(String)answer_list.get(j).get("YUZHI");
                                    String TEMP_WG = answer_list.get(j).get("WEIGUI")==null ? "" : (String)answer_list.get(j).get("WEIGUI");
                                    String answer = ((String) answer_list.get(j).get("answer")).trim();
                                    // Example: question (2,1) with answer " 5 " and no flags is
                                    // filled. The same answer with WEIGUI "1" is not, and the
                                    // whole check stops at the first such question.
                                    if(r2==r1 && c2==c1 && !"".equals(answer)&& !"1".equals(TEMP_STR) && !"1".equals(TEMP_WG)){
                                        isFind = true;
                                        break;
                                    }
                                }
                            }
                        if(!isFind){
                            isFinish = false;
                            break;
                        }
                    }
                }
                // On success, the answers, attachments, parent position, CUR_ID and this
                // questionnaire's id go back to the caller as RESULT_OK. Otherwise the screen
                // stays open with a toast.
                if(isFinish){
                    Intent intent = new Intent();
                    intent.putExtra("answer_list",(Serializable)answer_list);
                    intent.putExtra("pic_list",(Serializable)pic);
                    intent.putExtra("video_list",(Serializable)video);
                    intent.putExtra("voice_list",(Serializable)voice);
                    intent.putExtra("PARENT_ROW",PARENT_ROW);
                    intent.putExtra("PARENT_COL",PARENT_COL);
                    intent.putExtra("PARENT_TI_TAG",PARENT_TI_TAG);
                    intent.putExtra("CUR_ID",CUR_ID);
                    intent.putExtra("CHILD_WJ_ID",WJ_ID);
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                }else{
                    Toast.makeText(ChildQuestionFillActivity.this,"存在未填写的内容，请填写完成后再提交！",Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.ivCamera:
                // Each picked image is compressed separately. Only compressed files enter the pic
                // list; the originals are not added.
                AlbumUtils.addPhoto(this, null, new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(ArrayList<AlbumFile> result) {
                        Log.e("aaaaaaaaaaa","aaaaaaaaaaaa");
                        for(AlbumFile albumFile : result){
                            final String path = albumFile.getPath();
                            List<String> strs = new ArrayList<String>();
                            strs.add(path);
                            // Compressed copies go to Config.FILEPATH. The 100 passed to ignoreBy
                            // is Luban's size threshold below which it leaves an image
                            // uncompressed.
                            Luban.with(ChildQuestionFillActivity.this)
                                    .load(strs)                              //传人要压缩的图片列表
                                    .ignoreBy(100)                                  //忽略不压缩图片的大小
                                    .setTargetDir(Config.FILEPATH)                      //设置压缩后文件存储位置
                                    .setCompressListener(new OnCompressListener() { //设置回调
                                        @Override
                                        public void onStart() {

                                        }

                                        // Compression is asynchronous, so photos show up in the
                                        // strip one by one as each onSuccess arrives.
                                        @Override
                                        public void onSuccess(File file) {
                                            //需要把压缩后的文件路径返回到回显的pic中
                                            Map<String,Object> map = new HashMap<>();
                                            map.put("path",file.getAbsolutePath());
                                            map.put("type","pic");
                                            pic.add(map);
                                            pic_adapter.notifyDataSetChanged();
                                        }

                                        // A failed compression is dropped without any message, and
                                        // that photo is not attached.
                                        @Override
                                        public void onError(Throwable e) {

                                        }
                                    }).launch();    //启动压缩
                        }
                        // The scroll is posted once, after the compressions are launched, not
                        // after they finish. Photos that arrive later may land below the visible
                        // area.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollview.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });
                    }
                });
                break;
            case R.id.ivVideo:
                // Uses the system camera app. onActivityResult reads the file path back from the
                // returned content Uri.
                Intent intent1 = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                intent1.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);//转换质量，0：低质量视频；1：高质量视频
                startActivityForResult(intent1, REQUEST_CODE_TAKE_VIDEO);
                break;
            case R.id.ivVoice:
                // flag is 0 only when idle; 1 while recording and 2 while a discard is pending
                // both block a new recording.
                if(flag!=0){
                    toastShort("正在录音中，请先结束！");
                }else{
                    // Offers a new recording or a pick from existing files. Picked files come back
                    // under REQUEST_CODE_LOCAL_AUDIO as a list of paths.
                    new AlertDialog.Builder(ChildQuestionFillActivity.this)
                            .setTitle("音频上传")
                            .setPositiveButton("录音", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Marks from an earlier recording are cleared so each
                                    // recording's "time" holds only its own marks. flag is set to
                                    // 1 before getRecordTime so its loop starts running.
                                    RECORD_MARK = null;
                                    // 上一段录音停止后计时线程还会再走一秒，计时从开始录音时归零
                                    recordTime = 0;
                                    record.startRecord(ChildQuestionFillActivity.this);
                                    flag = 1;
                                    getRecordTime();
                                    initVoiceLayout();
                                }
                            }).setNegativeButton("历史录音", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // LocalFileActivity receives the allowed extensions mp3 and amr under
                            // "TYPE".
                            Intent intent = new Intent(ChildQuestionFillActivity.this, LocalFileActivity.class);
                            ArrayList array = new ArrayList();
                            array.add("mp3");
                            array.add("amr");
                            intent.putStringArrayListExtra("TYPE", array);
                            startActivityForResult(intent, REQUEST_CODE_LOCAL_AUDIO);
                        }
                    }).show();
                }
                break;
        }
    }

    /**
     * Shows the recording bar and rebinds its controls on every recording. The scroll is posted so
     * the bar is visible.
     */
    public void initVoiceLayout(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                scrollview.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
        // time_text is looked up here, not in initView, so the tick handler relies on a recording
        // having started first, which is the only place getRecordTime is called.
        recording_layout.setVisibility(View.VISIBLE);
        time_text = (AppCompatTextView)findViewById(R.id.time_text);
        LinearLayout mark_layout = (LinearLayout)findViewById(R.id.mark_layout);
        LinearLayout end_layout = (LinearLayout)findViewById(R.id.end_layout);
        LinearLayout delete_layout = (LinearLayout)findViewById(R.id.delete_layout);
        time_text.setText("00:00:00");
        // Each tap records the current elapsed second. Taps at 5 s and 12 s give "5,12", which
        // recMsg stores as the recording's "time".
        mark_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(RECORD_MARK==null || "".equals(RECORD_MARK)){
                    RECORD_MARK = recordTime+"";
                }else{
                    RECORD_MARK = RECORD_MARK+","+recordTime;
                }
            }
        });
        // Stopping leaves flag at 1. The recorder's recMsg callback then keeps the file and resets
        // flag, which ends the tick loop.
        end_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                record.stopRecord(ChildQuestionFillActivity.this);
                recording_layout.setVisibility(View.GONE);
            }
        });
        // flag must become 2 before stopRecord, because recMsg reads it to decide whether to
        // delete the file instead of attaching it.
        delete_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = 2;
                record.stopRecord(ChildQuestionFillActivity.this);
                recording_layout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled or failed children change nothing. Only RESULT_OK results are routed by
        // request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_TAKE_VIDEO:
                //录像返回
                if (resultCode == Activity.RESULT_OK) {
                    // The path is taken from the MediaStore DATA column of the returned Uri.
                    // Without a row, no video is added.
                    Uri localUri = intent.getData();
                    ContentResolver localContentResolver = ChildQuestionFillActivity.this.getContentResolver();
                    // The cursor is closed whether or not a row was read.
                    Cursor cursor = localContentResolver.query(localUri, null, null, null, null);
                    if (cursor != null && cursor.moveToNext()) {
                        String relativePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                        Map<String,Object> map = new HashMap<>();
                        map.put("path",relativePath);
                        video.add(map);
                        video_adapter.notifyDataSetChanged();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollview.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                break;
            // The area name becomes the answer of the question that opened the chooser. The area
            // code is then written into every TREE_6J_CODE question, each through the full
            // four-call sequence.
            case REQUEST_CODE_CHOOSE_AREA:
                String value = "";
                if (intent.getStringExtra("area_name") != null) {
                    value = intent.getStringExtra("area_name");
                }
                String area_code = "";
                if (intent.getStringExtra("area_code") != null) {
                    area_code = intent.getStringExtra("area_code");
                }
                // QROW and QCOL come back exactly as they were sent from the short_et branch. A
                // missing extra would target cell (0, 0).
                int row = intent.getIntExtra("QROW", 0);
                int col = intent.getIntExtra("QCOL", 0);
                String qck_value = area_code;
                //更新answer表
                ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, value, row, col, answer_list, calculation);
                ChildAnswerUtil.updateedit_flag(WJ_ID, row, col, value, question_all_list, answer_list, calculation);
                ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, row, col, question_all_list, answer_list, calculation);
                ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, row, col, answer_list, calculation);
                // All TREE_6J_CODE questions get the same code, e.g. choosing an area with code
                // "110101" sets that string on each of them.
                for (int i = 0; i < question_all_list.size(); i++) {
                    String tag = question_all_list.get(i).getType();
                    int row_1 = question_all_list.get(i).getQROW();
                    int col_1 = question_all_list.get(i).getCOL();
                    if ("TREE_6J_CODE".equals(tag)) {
                        ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, qck_value, row_1, col_1, answer_list, calculation);
                        ChildAnswerUtil.updateedit_flag(WJ_ID, row_1, col_1, qck_value, question_all_list, answer_list, calculation);
                        ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, row_1, col_1, question_all_list, answer_list, calculation);
                        ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, row_1, col_1, answer_list, calculation);
                    }
                }
                questionAdapter.notifyDataSetChanged();
                break;
            case REQUEST_CODE_LOCAL_AUDIO://用于获取本地音频
                // Each selected path is appended to the voice list. The scroll is posted once
                // after the loop.
                ArrayList<String> audiodata = intent.getStringArrayListExtra("LISTDATA");
                for (int i = 0; i < audiodata.size(); i++) {
                    Map<String,Object> map = new HashMap<>();
                    map.put("path",audiodata.get(i));
                    voice.add(map);
                    voice_adapter.notifyDataSetChanged();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollview.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
                break;
            // The type chooser and the work-area chooser both return their pick as "value" plus
            // QROW/QCOL, so one branch stores either. A missing value becomes "".
            case REQUEST_CODE_CHOOSE_TYPE:
            case REQUEST_CODE_WORK_AREA:
                String value1 = "";
                if (intent.getStringExtra("value") != null) {
                    value1 = intent.getStringExtra("value");
                }
                int row2 = intent.getIntExtra("QROW", 0);
                int col2 = intent.getIntExtra("QCOL", 0);
                //更新answer表
                ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, value1, row2, col2, answer_list, calculation);
                ChildAnswerUtil.updateedit_flag(WJ_ID, row2, col2, value1, question_all_list, answer_list, calculation);
                ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, row2, col2, question_all_list, answer_list, calculation);
                ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, row2, col2, answer_list, calculation);
                questionAdapter.notifyDataSetChanged();
                break;
            // The multi-area result uses ROW/COL keys, matching what the long_et branch sent, and
            // stores "value" as the answer.
            case REQUEST_CODE_LOCAL_MAREA:
                String value3 = "";
                if(intent.getStringExtra("value")!=null){
                    value3=intent.getStringExtra("value");
                }
                int ROW = intent.getIntExtra("ROW",0);
                int COL = intent.getIntExtra("COL",0);
                ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID,value3,ROW,COL,answer_list,calculation);
                ChildAnswerUtil.updateedit_flag(WJ_ID,ROW,COL,value3,question_all_list,answer_list,calculation);
                ChildAnswerUtil.cul_answer(WJ_ID,CUR_ID,ROW,COL,question_all_list,answer_list,calculation);
                ChildAnswerUtil.vaild_answer(WJ_ID,CUR_ID,ROW,COL,answer_list,calculation);
                questionAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * 根据手机的分辨率从dp的单位转换成px
     */
    private int dp2px(float dpValue) {
        // Converts using the screen density and truncates. At density 2.75, 40dp gives 110 px; at
        // 1.33, 40dp gives 53.2, stored as 53.
        Resources r = this.getResources();
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, r.getDisplayMetrics());
        return (int) dp;
    }

    /**
     * The handler is created as a field while the activity is constructed, so it is bound to the
     * main looper. Background work reaches the UI only through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // arg1, not what, carries the message kind: 0 means loading finished, 5 means one
            // recording second elapsed.
            int what = msg.arg1 ;
            switch (what) {
                // An empty question list leaves the adapters unbound and tells the user to sync
                // the collection form first.
                case 0:
                    dissmissLoading();
                    if (question_all_list == null || question_all_list.size() == 0) {
                        Toast.makeText(ChildQuestionFillActivity.this, "请先同步信息采集表信息", Toast.LENGTH_LONG).show();
                        return;
                    }
                    setData();
                    break;
                // Each tick adds one second and formats it as HH:MM:SS. For example, 3725 gives
                // hour 1, minute 2, second 5, shown as "01:02:05".
                case 5:
                    recordTime++;
                    int hour = recordTime/3600;
                    int m = recordTime%3600/60;
                    int s = recordTime%60;
                    String str_hour = hour+"";
                    if(hour<10){
                        str_hour = "0"+hour;
                    }
                    String str_m = m+"";
                    if(m<10){
                        str_m = "0"+m;
                    }
                    String str_s = s+"";
                    if(s<10){
                        str_s = "0"+s;
                    }
                    time_text.setText(str_hour+":"+str_m+":"+str_s);
                    break;
            }
        }
    };

    /**
     * Both limits are handed to the recorder's constructor: 1024*10000 is 10,240,000, and
     * 60*60*1000*60 is 216,000,000 ms, which still fits in an int.
     */
    long max_file_size = 1024*10000;
    int max_duration_ms = 60*60*1000*60;
    /**
     * Recording state shared by the UI thread and the tick thread: 0 idle, 1 recording, 2 discard
     * on stop.
     */
    private int flag = 0;

    /**
     * Recorder callback for when a recording ends. Unless flag is 2, the file is kept. A
     * zero-length file is treated as a missing permission and is not added, and errors while
     * reading the size are swallowed; a discarded file is deleted. flag and recordTime are always
     * reset, which also ends the tick loop.
     */
    @Override
    public void recMsg(String path, int what, String remark) {
        //录音返回
        if(flag!=2){
            try{
                long fi_size = CommUtil.getFileSize(new File(path));
                if(fi_size==0){
                    Toast.makeText(this,"请打开App录音权限！",Toast.LENGTH_LONG).show();
                }else{
                    Map<String,Object> map = new HashMap<>();
                    map.put("path",path);
                    // RECORD_MARK may be null when no mark was tapped, so the entry's "time" can
                    // be null.
                    map.put("time",RECORD_MARK);
                    voice.add(map);
                    voice_adapter.notifyDataSetChanged();
                }
            }catch (Exception e){

            }
        }else{
            // 删除的录音不留在文件夹里
            new File(path).delete();
        }
        flag = 0;
        recordTime = 0;
    }

    /**
     * Posts one arg1 5 message roughly every second for as long as flag stays 1. Each message is
     * posted after the sleep, so the loop can send one more tick after flag changes.
     */
    public void getRecordTime(){
        new Thread(){
            @Override
            public void run() {
                // The loop exits when flag becomes 0 or 2. Either way, no further ticks are
                // scheduled.
                while(flag==1){
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Message message = handler.obtainMessage();
                    message.arg1 = 5;
                    handler.sendMessage(message);
                }
                if(flag==0){

                }
            }
        }.start();
    }

    /**
     * Layout resource that BaseActivity inflates for this screen.
     */
    @Override
    public int intiLayout() {
        return R.layout.activity_child_question_fill;
    }
}
