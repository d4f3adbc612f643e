/*
 * Edits a survey record held on the server, one page at a time. A background thread loads the
 * question rows from local LitePal tables and the record's answers and attachments from a server
 * procedure; the main-thread handler then shows the first page. Each page holds the questions that
 * share one TI_TAG. Every answer change goes through the same AnswerUtil sequence, which updates
 * the shared answer_list, the calculation map and the question and page enable flags; navigation,
 * the progress grid and submission all read that state. Photos, videos and recordings live in
 * three whole-record lists that are filtered per page into their strips. Submitting sends all
 * answers to a save procedure first and, on code "00", passes any attachments still to send to
 * commitDocumentData.
 */
package com.android.abfw.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.abfw.adapter.FileAdapter;
import com.android.abfw.adapter.QuestionCommonAdapter;
import com.android.abfw.base.BaseActivity;
import com.android.abfw.entity.Picture;
import com.android.abfw.interfacer.ReceiveMsg;
import com.android.abfw.model.dc_answer;
import com.android.abfw.model.dc_dc;
import com.android.abfw.model.dc_wjwt;
import com.android.abfw.model.dc_wjwt_xx;
import com.android.abfw.model.user_file;
import com.android.abfw.ui.AreaChooseLocActivity;
import com.android.abfw.ui.AreaMChooseLocActivity;
import com.android.abfw.ui.LocalFileActivity;
import com.android.abfw.ui.R;
import com.android.abfw.ui.TypeChooseActivity;
import com.android.abfw.ui.WorkAreaChooseActivity;
import com.android.abfw.util.AlbumUtils;
import com.android.abfw.util.AnswerUtil;
import com.android.abfw.util.CommonUpLoadDocUtil;
import com.android.abfw.util.LitePalUtil;
import com.android.abfw.util.QuestionnaireDataUtil;
import com.android.abfw.util.RecordPlayList_New;
import com.android.abfw.widget.MaxRecyclerView;
import com.android.abfw.widget.MyDialog;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gaf.cus.client.pub.entity.PubData;
import com.gaf.cus.client.pub.entity.UserInfo;
import com.gaf.cus.client.pub.service.PubCommonServiceImpl;
import com.gaf.cus.client.pub.util.CommUtil;
import com.gaf.cus.client.pub.util.Config;
import com.gaf.cus.client.pub.util.DatabaseHelper;
import com.gaf.cus.client.pub.util.Log;
import com.gaf.cus.client.pub.util.OpenFileUtils;
import com.gaf.cus.client.pub.util.XmlUtil;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.AlbumFile;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * The activity is its own click listener for the toolbar buttons, the MyDialog.Receive for the
 * exit dialog, and the ReceiveMsg target for the recorder's finished-file callback, so one
 * instance receives all three kinds of callback.
 */
public class ModifyQuestionFillActivity extends BaseActivity implements View.OnClickListener, MyDialog.Receive, ReceiveMsg {
    /**
     * Screen size in pixels, captured in initView. heightPixels sets the progress panel to half
     * the screen height.
     */
    private int widthPixels;
    private int heightPixels;

    /**
     * These request codes let the single switch in onActivityResult tell the child screens apart,
     * so each value must stay distinct. Only results returned with RESULT_OK are handled.
     */
    private static final int REQUEST_CODE_TAKE_VIDEO = 3;//录像
    private static final int REQUEST_CODE_CHOOSE_AREA = 5;//地区选择
    private static final int REQUEST_CODE_CHOOSE_QUOTE = 6;//题目选择
    private static final int REQUEST_CODE_LOCAL_AUDIO = 9;//音频
    private static final int REQUEST_CODE_CHOOSE_TYPE = 11;//类型选择

    private static final int REQUEST_CODE_WORK_AREA = 12;//工作区域选择
    private static final int REQUEST_CODE_LOCAL_MAREA = 20;//调查地点
    /**
     * 公用变量
     */


    private WindowManager wm;
    /**
     * Root view of the progress panel. It is kept in a field so the close button and the grid
     * handler can remove exactly the view that printsignresult added to wm.
     */
    private View view;

    /**
     * 主要控件
     */
    private MaxRecyclerView recyclerView, pic_recyclerView, video_recyclerView, voice_recyclerView;
    private ScrollView scrollview;
    private AppCompatTextView tvCurrentIndex, time_text;
    private AppCompatImageView ivNext, ivBack;
    private Button btnMore;
    /**
     * Recording control panel. initVoiceLayout shows it; the end and discard buttons hide it, and
     * recMsg hides it again once a kept file arrives.
     */
    private LinearLayout recording_layout;

    /**
     * 问题条目Adapter
     */
    private QuestionCommonAdapter questionAdapter;
    /**
     * 图片Adapter
     */
    private FileAdapter pic_adapter;
    /**
     * 视频Adapter
     */
    private FileAdapter video_adapter;
    /**
     * 录音Adapter
     */
    private FileAdapter voice_adapter;
    /**
     * 数据库工具
     */
    private DatabaseHelper dbhelper;
    /**
     * 参数
     */
    protected String WJ_ID;
    protected String ID_NO;
    /**
     * DC_ID identifies the record being edited. It keys the load request, the delete request, the
     * save request's KID, and every local LitePal delete in this class.
     */
    protected String DC_ID;
    /**
     * Only the value "0" reveals the more button that offers submit and delete. Any other value,
     * including a missing extra, hides the button.
     */
    private String UPDATE_FLAG;
    /**
     * Tag of the page now shown, set by setData from the page's first question. New photos and
     * videos are stamped with it, and the attachment strips are filtered by it.
     */
    private String TI_TAG;

    //录音

    private String RECORD_MARK;
    /**
     * Pins the page where the current recording began, so the finished file is attached to that
     * page even if the user has moved to another page before stopping.
     */
    private String RECORDING_TI_TAG;
    private RecordPlayList_New record;
    /**
     * Seconds elapsed in the current recording. Handler case 5 advances it; it is reset to 0 when
     * a recording starts and again in recMsg.
     */
    private int recordTime;

    /**
     * Logged-in user, read from DatabaseHelper in initData. Its id is sent with the save and
     * delete requests, so initData must run before either of them.
     */
    protected UserInfo user;


    // 当前指针页数
    private int index = 0;
    //总页数
    private int total = 0;
    // 题号列表数据
    private List<dc_wjwt> num_list = new ArrayList<>();
    // 原始题目数据LIST
    protected List<dc_wjwt> question_all_list = new ArrayList<>();
    // 单页题目数据LIST
    private List<dc_wjwt> question_list = new ArrayList<>();
    /**
     * 答案数据
     */
    protected List<Map<String, Object>> answer_list = new ArrayList<>();

    /**
     * 计算公式变量查询
     */
    protected Map<String, Object> calculation = new HashMap<String, Object>();

    /**
     * 图片
     */
    protected List<Map<String, Object>> pic = new ArrayList<Map<String, Object>>();

    /**
     * Whole-record lists of recordings and (below) videos, in the same map form as pic: "path",
     * "TI_TAG", "WJ_ID" and an optional "IS_UPLOAD". An entry with IS_UPLOAD "1" is skipped on
     * upload and is played from its path parsed as a URI. Only the current page's entries reach
     * the strips.
     */
    protected List<Map<String, Object>> voice = new ArrayList<Map<String, Object>>();

    protected List<Map<String, Object>> video = new ArrayList<Map<String, Object>>();


    /**
     * Upload helper, created once in initData with mRootHandler. After a successful save it is
     * handed to commitDocumentData together with the pending list.
     */
    private CommonUpLoadDocUtil mMyLoadPicUtil = null;
    /**
     * 需要上传的问卷附件列表
     */
    private List<Picture> message = new ArrayList<Picture>();

    /**
     * Held in a field so the finish and cancel buttons of the custom layout, which are wired
     * inside the builder, can reach the picker after build() returns. Every date tap replaces the
     * picker.
     */
    private TimePickerView timePicker = null;
    //录音文件大小限制
    long max_file_size = 10240000L;
    //录音限制时间(60小时)
    int max_duration_ms = 60 * 3600 * 1000;


    /**
     * Recording state shared by ivVoice, the timer thread and recMsg. 0 means idle, 1 means
     * recording, and 2 means a stop was requested and the file is to be thrown away.
     */
    private int flag = 0;
    /**
     * Whether answer changes are also written to the local dc_answer table. A record edited here
     * lives on the server, so only a locally filled record (QuestionFillActivity) turns it on.
     */
    protected boolean saveLocal = false;
    /**
     * One main-thread handler dispatched on msg.arg1: 0 ends the initial load, 2 carries the save
     * result, 5 is a one-second tick from getRecordTime, and 6 carries the delete result. Because
     * it is created as a field, it binds to the looper of the thread that builds the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.arg1) {
                case 0:
                    dissmissLoading();

                    // index is still 0 on the first load, so a record with 12 tags shows "1/12"
                    // here.
                    tvCurrentIndex.setText((index + 1) + "/" + total);
                    // An empty num_list means no question rows are stored locally for this WJ_ID.
                    // setData indexes num_list, so it is skipped and a toast is shown instead.
                    if (num_list.size() == 0) {
                        Toast.makeText(ModifyQuestionFillActivity.this, "请先同步信息采集表信息", Toast.LENGTH_LONG).show();
                    } else {
                        setData();
                    }


                    break;
                // Result of the save request sent by upload(). The loading bar opened there is
                // closed first, whatever the outcome.
                case 2:
                    //接口调用结果
                    dissmissLoading();
                    PubData pubdata2 = (PubData) msg.obj;


                    // Only code "00" counts as a saved record. A null result or any other code
                    // falls through to the failure toast, and the activity stays open for another
                    // try.
                    if (pubdata2 != null && pubdata2.getCode().equals("00")) {

                        // The OID from the save result is passed to commitDocumentData along with
                        // the attachments. A missing OID becomes an empty string.
                        String DOCUEMENT_ID = pubdata2.getData().get("OID") == null ? "" : (String) pubdata2.getData().get("OID");

                        List<Map<String, Object>> temp_pic = new ArrayList<Map<String, Object>>();
                        List<Map<String, Object>> upload_list = new ArrayList<Map<String, Object>>();

                        // Record-level attachments that are already sent (IS_UPLOAD "1") are left
                        // out. An item with no IS_UPLOAD key counts as "0" and is sent. For
                        // example, three photos with IS_UPLOAD "1", null and "0" put two photos
                        // into upload_list.
                        if (pic != null && pic.size() > 0) {

                            //检查是否已上传
                            for (int m = 0; m < pic.size(); m++) {
                                String IS_UPLOAD = pic.get(m).get("IS_UPLOAD") == null ? "0" : (String) pic.get(m).get("IS_UPLOAD");
                                if ("1".equals(IS_UPLOAD)) {

                                } else {
                                    temp_pic.add(pic.get(m));
                                }
                            }

                            upload_list.addAll(temp_pic);
                        }
                        if (video != null && video.size() > 0) {
                            List<Map<String, Object>> temp_video = new ArrayList<Map<String, Object>>();
                            //检查是否已上传
                            for (int m = 0; m < video.size(); m++) {
                                String IS_UPLOAD = video.get(m).get("IS_UPLOAD") == null ? "0" : (String) video.get(m).get("IS_UPLOAD");
                                if ("1".equals(IS_UPLOAD)) {

                                } else {
                                    temp_video.add(video.get(m));
                                }
                            }

                            upload_list.addAll(temp_video);
                        }
                        if (voice != null && voice.size() > 0) {

                            List<Map<String, Object>> temp_voice = new ArrayList<Map<String, Object>>();
                            //检查是否已上传
                            for (int m = 0; m < voice.size(); m++) {
                                String IS_UPLOAD = voice.get(m).get("IS_UPLOAD") == null ? "0" : (String) voice.get(m).get("IS_UPLOAD");
                                if ("1".equals(IS_UPLOAD)) {

                                } else {
                                    temp_voice.add(voice.get(m));
                                }
                            }

                            upload_list.addAll(temp_voice);
                        }
                        //添加项的附件
                        for (int i = 0; i < answer_list.size(); i++) {
                            // Attachments of added sub-items (answer_type "B") are stamped with
                            // the sub-item's CUR_ID, with its tag_id as TAG_ID, and with FROM_TYPE
                            // "B" before they are queued. These lists are not filtered by
                            // IS_UPLOAD. The stamping writes into the same maps that answer_list
                            // holds.
                            String ANSWER_TYPE = (String) answer_list.get(i).get("answer_type");
                            if ("B".equals(ANSWER_TYPE)) {

                                String TI_TAG = (String) answer_list.get(i).get("tag_id");
                                String ANSWER_CUR_ID = (String) answer_list.get(i).get("CUR_ID");
                                List<Map<String, Object>> answer_pic_list = (List<Map<String, Object>>) answer_list.get(i).get("pic_list");
                                List<Map<String, Object>> answer_video_list = (List<Map<String, Object>>) answer_list.get(i).get("video_list");
                                List<Map<String, Object>> answer_voice_list = (List<Map<String, Object>>) answer_list.get(i).get("voice_list");
                                if (answer_pic_list != null && answer_pic_list.size() > 0) {
                                    for (int m = 0; m < answer_pic_list.size(); m++) {
                                        answer_pic_list.get(m).put("CUR_ID", ANSWER_CUR_ID);
                                        answer_pic_list.get(m).put("TAG_ID", TI_TAG);
                                        answer_pic_list.get(m).put("FROM_TYPE", "B");
                                    }
                                    upload_list.addAll(answer_pic_list);
                                }
                                if (answer_video_list != null && answer_video_list.size() > 0) {
                                    for (int n = 0; n < answer_video_list.size(); n++) {
                                        answer_video_list.get(n).put("CUR_ID", ANSWER_CUR_ID);
                                        answer_video_list.get(n).put("TAG_ID", TI_TAG);
                                        answer_video_list.get(n).put("FROM_TYPE", "B");
                                    }
                                    upload_list.addAll(answer_video_list);
                                }
                                if (answer_voice_list != null && answer_voice_list.size() > 0) {
                                    for (int s = 0; s < answer_voice_list.size(); s++) {
                                        answer_voice_list.get(s).put("CUR_ID", ANSWER_CUR_ID);
                                        answer_voice_list.get(s).put("TAG_ID", TI_TAG);
                                        answer_voice_list.get(s).put("FROM_TYPE", "B");
                                    }

                                    upload_list.addAll(answer_voice_list);
                                }
                            }
                        }
                        // With nothing to send, the save alone completes the submit: RESULT_OK is
                        // set for the caller and the screen closes. When attachments are queued,
                        // this branch does not finish the activity itself.
                        if (upload_list.size() > 0) {
                            commitDocumentData(mMyLoadPicUtil, upload_list, DOCUEMENT_ID, message);
                        } else {
                            Toast.makeText(ModifyQuestionFillActivity.this, "提交成功", Toast.LENGTH_LONG).show();
                            setResult(RESULT_OK);
                            finish();
                        }


                    }else{
                        Toast.makeText(ModifyQuestionFillActivity.this, "接口异常,提交失败", Toast.LENGTH_LONG).show();
                    }
                    break;
                case 5:

                    // Runs once per second. The count is split into hours, minutes and seconds:
                    // 3725 gives hour 1, minute (3725 - 3600) / 60 = 2 and second 5, shown as
                    // "01:02:05". Each part is zero-padded only when below 10, so a value of 100
                    // hours or more shows three hour digits.
                    recordTime++;

                    int hour = recordTime / 3600;
                    int minute = (recordTime - hour * 3600) / 60;
                    int second = (recordTime - hour * 3600 - minute * 60);
                    String shour = "";
                    String sminute = "";
                    String ssecond = "";
                    shour = hour < 10 ? "" + "0" + hour : "" + hour;
                    sminute = minute < 10 ? "" + "0" + minute : "" + minute;
                    ssecond = second < 10 ? "" + "0" + second : "" + second;
                    time_text.setText(shour + ":" + sminute + ":" + ssecond);

                    break;
                case 6:

                    dissmissLoading();
                    PubData pubdata6 = (PubData) msg.obj;

                    // The delete procedure reports success as "01", while the save branch above
                    // expects "00". Keep each check matched to its own procedure.
                    if (pubdata6 != null && "01".equals(pubdata6.getCode())) {
                        toastShort("问卷信息删除成功！");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        toastShort("网络异常，删除失败！");
                    }
                    break;

                default:

                    break;
            }


        }
    };


    @Override
    public void initView() {

        // Screen metrics are read before any view setup. heightPixels is used later to size the
        // progress panel.
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);

        widthPixels = dm.widthPixels;
        heightPixels = dm.heightPixels;


        // The activity itself handles these toolbar buttons in onClick; the page counter below
        // gets its own listener instead.
        findViewById(R.id.ivNext).setOnClickListener(this);
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.ivCamera).setOnClickListener(this);
        findViewById(R.id.ivVideo).setOnClickListener(this);
        findViewById(R.id.ivVoice).setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnMore).setOnClickListener(this);
        tvCurrentIndex = findViewById(R.id.tvCurrentIndex);
        recyclerView = findViewById(R.id.recyclerView);
        pic_recyclerView = findViewById(R.id.pic_recyclerView);
        video_recyclerView = findViewById(R.id.video_recyclerView);
        voice_recyclerView = findViewById(R.id.voice_recyclerView);

        scrollview = findViewById(R.id.scrollview);
        btnMore = findViewById(R.id.btnMore);

        ivBack = findViewById(R.id.ivBack);
        ivNext = findViewById(R.id.ivNext);

        recording_layout = findViewById(R.id.recording_layout);

        // Tapping the page counter opens the progress grid. Focus is first moved onto the counter,
        // as the back, next and submit paths also do before they change or show state.
        tvCurrentIndex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tvCurrentIndex.requestFocus();
                tvCurrentIndex.requestFocusFromTouch();

                printsignresult();

            }
        });

        // initAdapter needs recyclerView, and initFileAdapter needs the three attachment views, so
        // both calls must stay after the findViewById block.
        initAdapter();

        //录音
        record = new RecordPlayList_New(this, max_file_size, max_duration_ms, Config.FILEPATH);
        // The recorder reports each stopped file back through recMsg on this activity. The limits
        // it gets are 10,240,000 bytes and 60 × 3600 × 1000 = 216,000,000 ms.
        record.setCallfuc(this);
        initFileAdapter();

    }

    /**
     * Asks the server procedure DC_PKS2.DC_DEL to drop this record for the current user. The reply
     * arrives asynchronously in handler case 6, which closes the screen only on success. Nothing
     * local is deleted here.
     */
    protected void delete() {

        showLoading();
        Map<String, Object> requestData = new HashMap<String, Object>();
        requestData.put("ID", DC_ID);
        // user must already be loaded by initData, or this line throws.
        requestData.put("USER_ID", user.getUserId());
        requestData.put("sqlType", "proc");
        requestData.put("sqlKey", "DC_PKS2.DC_DEL");

        PubCommonServiceImpl service = new PubCommonServiceImpl();
        service.loadData(requestData, handler, 6);
    }

    /**
     * 记录的调查员类型（上报的 GROUPROLE）：主调查员为 "1"。
     */
    protected String getInvestigatorType() {
        // Protected so a subclass can report a different role; upload sends whatever this returns
        // as GROUPROLE.
        return "1";
    }

    /**
     * Flattens answer_list into para1 to para4 rows for DC_PKS2.SAVE_DC. An answer of type null or
     * "A" becomes one row keyed "A<ROW+100>_<COL>", carrying its CHILD_WJ_ID if any. Any other
     * type contributes one "B" row per entry of its nested answer_list, with tag_id and that
     * entry's CUR_ID. For example, ROW 3, COL 2 and answer "1" give para1 "A103_2" and para2 "1".
     */
    protected void upload() {


        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < answer_list.size(); i++) {
            // These are unboxing casts, so every answer map must carry Integer ROW and COL;
            // otherwise this throws before anything is sent. The +100 offset applies only to the
            // uploaded key, never to answer_list.
            int ROW = (int) answer_list.get(i).get("ROW") + 100;
            int COL = (int) answer_list.get(i).get("COL");
            String ANSWER = (String) answer_list.get(i).get("answer");
            String ANSWER_TYPE = (String) answer_list.get(i).get("answer_type");
            List<Map<String, Object>> ANSWER_LIST = (List<Map<String, Object>>) answer_list.get(i).get("answer_list");

            // A null type is grouped with "A" here, so only an explicit non-A type takes the
            // sub-item path.
            if (ANSWER_TYPE != null && !"A".equals(ANSWER_TYPE)) {
                //这里是需要上传的数据
                String CUR_ID = "";
                String tag_ID = (String) answer_list.get(i).get("tag_id");

                // ANSWER_LIST is read without a null check, so every non-A answer must carry a
                // nested answer_list. An empty nested list sends no rows for that item.
                for (int m = 0; m < ANSWER_LIST.size(); m++) {
                    int ROW_B = (int) ANSWER_LIST.get(m).get("ROW") + 100;
                    int COL_B = (int) ANSWER_LIST.get(m).get("COL");
                    String ANSWER_B = (String) ANSWER_LIST.get(m).get("answer");
                    CUR_ID = (String) ANSWER_LIST.get(m).get("CUR_ID");

                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("para1", "B" + ROW_B + "_" + COL_B);
                    map.put("para2", ANSWER_B);
                    map.put("para3", tag_ID);
                    map.put("para4", CUR_ID);
                    list.add(map);

                }
            } else {

                // A missing CHILD_WJ_ID is sent as an empty para3. para4 is always empty for plain
                // rows.
                String CHILD_WJ_ID = "";
                if (answer_list.get(i).get("CHILD_WJ_ID") == null) {
                    CHILD_WJ_ID = "";
                } else {
                    CHILD_WJ_ID = (String) answer_list.get(i).get("CHILD_WJ_ID");
                }
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("para1", "A" + ROW + "_" + COL);
                map.put("para2", ANSWER);
                if (CHILD_WJ_ID != null && !"".equals(CHILD_WJ_ID)) {
                    map.put("para3", CHILD_WJ_ID);
                } else {
                    map.put("para3", "");
                }
                map.put("para4", "");
                list.add(map);
            }
        }

        // Logs the number of rows about to be sent.
        Log.e("list.zize()>>>>>>>>>", "" + list.size());

        // The loading bar stays up until handler case 2 dismisses it. The request is tagged 2 so
        // its reply reaches that branch.
        showLoading();
        Map<String, Object> requestData2 = new HashMap<String, Object>();
        requestData2.put("WJID", WJ_ID);
        requestData2.put("KID", DC_ID);
        requestData2.put("DATAS", list);
        requestData2.put("GROUPROLE", getInvestigatorType());
        requestData2.put("USER_ID", user.getUserId());
        requestData2.put("sqlType", "proc");
        requestData2.put("sqlKey", "DC_PKS2.SAVE_DC");

        CommUtil.i("报文", XmlUtil.obj2JSON(requestData2));

        PubCommonServiceImpl service2 = new PubCommonServiceImpl();
        service2.loadData(requestData2, handler, 2);

    }

    /**
     * 初始化Adapter
     */
    private void initAdapter() {

        // The adapter is given the same question_list and answer_list objects that this class
        // changes, so calling notifyDataSetChanged after each edit is enough to redraw.
        questionAdapter = new QuestionCommonAdapter(this, question_list, answer_list);


        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(questionAdapter);


        // Removes one added sub-item after confirmation, with its saved rows on a local record.
        // Only the first answer with this ROW/COL whose CUR_ID matches is removed. A missing CUR_ID
        // on a row compares as "". A null CUR_ID in map matches nothing.
        questionAdapter.setOnQuoteItemDeleteListener(new QuestionCommonAdapter.QuoteItemDeleteListener() {
            @Override
            public void OnClick(Map<String, Object> map, final int position) {

                // MyDialog reports the pressed button as i; 0 is the confirm button, and only that
                // path deletes.
                final MyDialog dialog = new MyDialog(ModifyQuestionFillActivity.this, R.style.Theme_dialog, "删除提示", "您确定删除该添加项吗？", "确定", "取消", null);
                dialog.setCallfuc(new MyDialog.Receive() {
                    @Override
                    public void recClick(String str, int i, Map<String, Object> dcmap) {
                        if (i == 0) {

                            // position indexes the adapter's current page, so row and column come
                            // from the tapped question, while CUR_ID picks which added item to
                            // drop.
                            dc_wjwt question = questionAdapter.getData().get(position);
                            int ROW_A = question.getQROW();
                            int COL_A = question.getCOL();
                            String CUR_ID = (String) map.get("CUR_ID");


                            for (int n = 0; n < answer_list.size(); n++) {
                                int ROW_B = (int) answer_list.get(n).get("ROW");
                                int COL_B = (int) answer_list.get(n).get("COL");
                                String CUR_ID_B = answer_list.get(n).get("CUR_ID") == null ? "" : (String) answer_list.get(n).get("CUR_ID");
                                if (ROW_B == ROW_A && COL_B == COL_A && CUR_ID_B.equals(CUR_ID)) {
                                    answer_list.remove(n);
                                    break;
                                }
                            }
                            if (saveLocal) {
                                // 本机记录：该添加项保存的答案和附件一并删除
                                LitePal.deleteAll(dc_answer.class, "DC_ID = ? and CUR_ID = ?", DC_ID, CUR_ID);
                                LitePal.deleteAll(user_file.class, "DC_ID = ? and CUR_ID = ?", DC_ID, CUR_ID);
                            }


                            //统计同一题目剩余的答案条数，只剩一条时一并删除
                            int flag = 0;
                            // The local flag declared just above shadows the recording flag field
                            // and only counts the answers left at this cell. Example: three
                            // answers at the cell, one deleted, leaves 2 and nothing more happens.
                            // Later, with two left, deleting one leaves 1, and this block removes
                            // that one as well.
                            for (int n = 0; n < answer_list.size(); n++) {
                                int ROW_B = (int) answer_list.get(n).get("ROW");
                                int COL_B = (int) answer_list.get(n).get("COL");
                                if (ROW_B == ROW_A && COL_B == COL_A) {
                                    flag++;
                                }
                            }
                            if(flag == 1){
                                if (saveLocal) {
                                    LitePal.deleteAll(dc_answer.class, "DC_ID = ? and QROW = ? and COL = ?", DC_ID, String.valueOf(ROW_A), String.valueOf(COL_A));
                                }

                                for (int n = 0; n < answer_list.size(); n++) {
                                    int ROW_B = (int) answer_list.get(n).get("ROW");
                                    int COL_B = (int) answer_list.get(n).get("COL");
                                    if (ROW_B == ROW_A && COL_B == COL_A) {
                                        answer_list.remove(n);
                                        break;
                                    }
                                }

                            }

                            // Redraws the page after the list edits; the adapter shares
                            // answer_list.
                            questionAdapter.notifyDataSetChanged();


                        }
                    }
                });
                dialog.show();
            }
        });


        // Opening an added sub-item passes its CUR_ID and its saved answers and attachment lists
        // to ChildQuestionFillActivity, so the child screen starts from that item's data. The
        // result returns under REQUEST_CODE_CHOOSE_QUOTE.
        questionAdapter.setOnQuoteItemClickListener(new QuestionCommonAdapter.QuoteItemClickListener() {

            @Override
            public void OnClick(Map<String, Object> map, int position) {

                // The parent question's OPTION_CODE is passed as the child's WJ_ID extra, and the
                // parent cell as PARENT_ROW and PARENT_COL.
                dc_wjwt question = questionAdapter.getData().get(position);
                String TI_TAG = question.getTI_TAG();
                int QROW = question.getQROW();
                int col = question.getCOL();
                String OPTION_CODE = question.getOPTION_CODE();

                Intent intent = new Intent();
                intent.setClass(ModifyQuestionFillActivity.this, ChildQuestionFillActivity.class);
                intent.putExtra("WJ_ID", OPTION_CODE);
                intent.putExtra("ID_NO", ID_NO);
                intent.putExtra("PARENT_ROW", QROW);
                intent.putExtra("PARENT_COL", col);
                intent.putExtra("PARENT_TI_TAG", TI_TAG);
                intent.putExtra("CUR_ID", (String) map.get("CUR_ID"));
                intent.putExtra("answer_list", (Serializable) map.get("answer_list"));
                intent.putExtra("pic_list", (Serializable) map.get("pic_list"));
                intent.putExtra("video_list", (Serializable) map.get("video_list"));
                intent.putExtra("voice_list", (Serializable) map.get("voice_list"));
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_QUOTE);


            }
        });

        // Handles option taps on choice questions. A type starting with "S" replaces the answer
        // with the tapped VALUE; any other type toggles VALUE in a comma-separated list kept
        // sorted as strings.
        questionAdapter.setOnChildItemClickListener(new QuestionCommonAdapter.ChildItemClickListener() {
            @Override
            public void OnClick(dc_wjwt_xx item, int position) {
                Log.e("position>>>>>>>>>>>>>>>", position + "");
                dc_wjwt question = questionAdapter.getData().get(position);
                // Rows with edit_flag 0 ignore taps, so disabled questions cannot be answered.
                if (question.getEdit_flag() == 0) {
                    return;
                }
                String TYPE = question.getType();
                String TI_TAG = question.getTI_TAG();
                int ROW = question.getQROW();
                int COL = question.getCOL();

                String selectString = "";


                // substring(0, 1) throws on an empty type, so option rows must carry a non-empty
                // type.
                if (!"S".equals(TYPE.substring(0, 1))) {      //多选：切换选项

                    String VALUE = String.valueOf(item.getVALUE());

                    // Finds this cell's current answer. The first match wins, and a null answer
                    // leaves selectString empty.
                    for (int i = 0; i < answer_list.size(); i++) {
                        int ROW_S = (int) answer_list.get(i).get("ROW");
                        int COL_S = (int) answer_list.get(i).get("COL");
                        if (ROW_S == ROW && COL_S == COL) {
                            if (answer_list.get(i).get("answer") != null) {
                                selectString = (String) answer_list.get(i).get("answer");
                            }
                            break;
                        }
                    }


                    // The option's exclusion list, checked before the option is added or removed.
                    String HCZS = item.getHCZ();  //互斥选项


                    // HCZ "0" means the option has no exclusions. Otherwise CommUtil.challenge
                    // decides whether it clashes with what is already selected, and a clash stops
                    // the tap before anything changes. An empty selection is never checked.
                    if (!"0".equals(HCZS)) {
                        if (selectString != null && !"".equals(selectString) && CommUtil.challenge(selectString, HCZS)) {
                            Toast.makeText(ModifyQuestionFillActivity.this, "当前选项与已选选项存在冲突，不可选！", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }


                    // Splitting "" yields one empty element, so with nothing selected the loop
                    // runs once and finds no match unless VALUE is itself empty.
                    String[] tempstr = selectString.split(",");
                    boolean exsit = false;
                    if (tempstr != null && tempstr.length > 0) {

                        for (int i = 0; i < tempstr.length; i++) {
                            if (VALUE.equals(tempstr[i])) {
                                exsit = true;
                                break;
                            }
                        }
                    }

                    //如果要选项已选，则删除选项
                    if (exsit) {

                        //删除选项
                        String[] temparr = selectString.split(",");

                        // Arrays.asList returns a fixed-size list, so it is copied into an
                        // ArrayList before removing. Only the first equal entry is removed.
                        List<String> list = Arrays.asList(temparr);
                        ArrayList<String> arrayList = new ArrayList<String>(list);
                        for (int i = 0; i < arrayList.size(); i++) {
                            if (VALUE.equals(arrayList.get(i))) {
                                arrayList.remove(i);
                                break;
                            }
                        }

                        // Removing the only selected option clears the answer to "". For example,
                        // "2" then a tap on 2 gives "", while "1,2,3" then a tap on 2 leaves "1"
                        // and "3".
                        if (temparr.length == 1) {
                            // Every input path in this class applies a change with these four
                            // AnswerUtil calls in this order, each passing saveLocal and the
                            // shared lists. Keep the same order when adding a new input path.
                            AnswerUtil.RefreshAnswer(WJ_ID, DC_ID, TI_TAG, "", ROW, COL, answer_list, calculation, saveLocal);
                            AnswerUtil.updateedit_flag(WJ_ID, DC_ID, ROW, COL, "", question_all_list, question_list, answer_list, num_list, calculation, saveLocal);
                            AnswerUtil.cul_answer(WJ_ID, DC_ID, ROW, COL, question_all_list, question_list, answer_list, num_list, calculation, saveLocal);
                            AnswerUtil.vaild_answer(WJ_ID, DC_ID, ROW, COL, answer_list, calculation, saveLocal);
                        } else {

                            // newanswer is one slot shorter than the split, which fits because
                            // exactly one entry was removed above.
                            String[] newanswer = new String[temparr.length - 1];
                            arrayList.toArray(newanswer);
                            Arrays.sort(newanswer);

                            AnswerUtil.RefreshAnswer(WJ_ID, DC_ID, TI_TAG, CommUtil.Arraytostr(newanswer), ROW, COL, answer_list, calculation, saveLocal);
                            AnswerUtil.updateedit_flag(WJ_ID, DC_ID, ROW, COL, CommUtil.Arraytostr(newanswer), question_all_list, question_list, answer_list, num_list, calculation, saveLocal);
                            AnswerUtil.cul_answer(WJ_ID, DC_ID, ROW, COL, question_all_list, question_list, answer_list, num_list, calculation, saveLocal);
                            AnswerUtil.vaild_answer(WJ_ID, DC_ID, ROW, COL, answer_list, calculation, saveLocal);
                        }

                    } else {
                        //直接添加选项
                        if ("".equals(selectString)) {
                            // First selection: the answer is just VALUE.
                            AnswerUtil.RefreshAnswer(WJ_ID, DC_ID, TI_TAG, VALUE, ROW, COL, answer_list, calculation, saveLocal);
                            AnswerUtil.updateedit_flag(WJ_ID, DC_ID, ROW, COL, VALUE, question_all_list, question_list, answer_list, num_list, calculation, saveLocal);
                            AnswerUtil.cul_answer(WJ_ID, DC_ID, ROW, COL, question_all_list, question_list, answer_list, num_list, calculation, saveLocal);
                            AnswerUtil.vaild_answer(WJ_ID, DC_ID, ROW, COL, answer_list, calculation, saveLocal);
                        } else {

                            // Appends VALUE and re-sorts. Sorting compares strings, so "1,3" plus
                            // 2 gives 1,2,3, but "2" plus 10 gives 10,2.
                            String[] temparr = selectString.split(",");
                            String[] arrstr = new String[temparr.length + 1];
                            System.arraycopy(temparr, 0, arrstr, 0, temparr.length);
                            // arrstr holds at least one existing entry plus VALUE, so index 1 is
                            // always in range for these prints.
                            System.out.println("str2[0]>>>>>>>>" + arrstr[0]);
                            System.out.println("str2[1]>>>>>>>>" + arrstr[1]);
                            arrstr[temparr.length] = VALUE;

                            Arrays.sort(arrstr);

                            System.out.println("str2[0]>>>>>>>>" + arrstr[0]);
                            System.out.println("str2[1]>>>>>>>>" + arrstr[1]);

                            System.out.println("Arraytostr>>>>>>>>" + CommUtil.Arraytostr(arrstr));
                            AnswerUtil.RefreshAnswer(WJ_ID, DC_ID, TI_TAG, CommUtil.Arraytostr(arrstr), ROW, COL, answer_list, calculation, saveLocal);
                            AnswerUtil.updateedit_flag(WJ_ID, DC_ID, ROW, COL, CommUtil.Arraytostr(arrstr), question_all_list, question_list, answer_list, num_list, calculation, saveLocal);
                            AnswerUtil.cul_answer(WJ_ID, DC_ID, ROW, COL, question_all_list, question_list, answer_list, num_list, calculation, saveLocal);
                            AnswerUtil.vaild_answer(WJ_ID, DC_ID, ROW, COL, answer_list, calculation, saveLocal);
                        }
                    }

                    questionAdapter.notifyDataSetChanged();


                } else {

                    // Single choice: the tapped VALUE replaces any earlier answer, and tapping the
                    // same option again keeps it selected.
                    String VALUE = String.valueOf(item.getVALUE());
                    Log.e(VALUE, "" + VALUE);

                    AnswerUtil.RefreshAnswer(WJ_ID, DC_ID, TI_TAG, VALUE, ROW, COL, answer_list, calculation, saveLocal);
                    AnswerUtil.updateedit_flag(WJ_ID, DC_ID, ROW, COL, VALUE, question_all_list, question_list, answer_list, num_list, calculation, saveLocal);
                    AnswerUtil.cul_answer(WJ_ID, DC_ID, ROW, COL, question_all_list, question_list, answer_list, num_list, calculation, saveLocal);
                    AnswerUtil.vaild_answer(WJ_ID, DC_ID, ROW, COL, answer_list, calculation, saveLocal);

                    questionAdapter.notifyDataSetChanged();
                }


            }
        });

        // Taps on a question row's controls: the add button, the long field and the short field.
        // What opens depends on the question TYPE; rows with edit_flag 0 are read-only.
        questionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {


                dc_wjwt question = questionAdapter.getData().get(position);
                if (question.getEdit_flag() == 0) {
                    return;
                }
                String TYPE = question.getType();
                String OPTION_CODE = question.getOPTION_CODE();
                String TI_TAG = question.getTI_TAG();
                int mlen = question.getMlen();
                int ROW = question.getQROW();
                int COL = question.getCOL();
                String FIELD = question.getField();

                // Each case either starts a child screen whose result comes back through
                // onActivityResult, or edits the answer in place through a popup or picker.
                switch (view.getId()) {
                    //增加选项事件
                    case R.id.add_layout:

                        // Starts a new sub-item. Unlike the quote click, no CUR_ID or saved lists
                        // are passed, so the child screen starts empty.
                        Intent intent = new Intent();
                        intent.setClass(ModifyQuestionFillActivity.this, ChildQuestionFillActivity.class);
                        intent.putExtra("WJ_ID", OPTION_CODE);
                        intent.putExtra("ID_NO", ID_NO);
                        intent.putExtra("PARENT_ROW", ROW);
                        intent.putExtra("PARENT_COL", COL);
                        intent.putExtra("PARENT_TI_TAG", TI_TAG);
                        startActivityForResult(intent, REQUEST_CODE_CHOOSE_QUOTE);


                        break;

                    case R.id.long_et:

                        // FIELD names the cell that holds the survey site as "row_col". The code
                        // part of that answer, before "-", seeds the chooser.
                        if ("M_AREA2_SEL".equals(TYPE) || "M_AREA2_SEL2".equals(TYPE) || "M_AREA2_SEL3".equals(TYPE)) {


                            Log.e("aaaaaaaaaaaaaaa", "aaaaaaaaaaaa");
                            Log.e("field>>>>>>>>>>", FIELD + "bbbbb");
                            // A FIELD without "_" does nothing. "4_2" gives row 4, column 2; "4_"
                            // splits into one part and leaves both at 0. Non-numeric parts throw
                            // NumberFormatException.
                            if (FIELD.contains("_")) {
                                String[] strPoints = FIELD.split("_");
                                int ROW_AREA = 0;
                                int COL_AREA = 0;
                                if (strPoints.length >= 2) {
                                    ROW_AREA = Integer.valueOf(strPoints[0]);
                                    COL_AREA = Integer.valueOf(strPoints[1]);
                                }

                                String selectString = "";
                                // There is no break, so if several answers share the cell, the
                                // last one wins.
                                for (int i = 0; i < answer_list.size(); i++) {
                                    int ROW_S = (int) answer_list.get(i).get("ROW");
                                    int COL_S = (int) answer_list.get(i).get("COL");
                                    if (ROW_S == ROW_AREA && COL_S == COL_AREA) {
                                        if (answer_list.get(i).get("answer") == null) {
                                            selectString = "";
                                        } else {
                                            selectString = (String) answer_list.get(i).get("answer");
                                        }
                                    }
                                }

                                //取调查地点中"-"之前的区域编码
                                if (selectString != null && !"".equals(selectString)) {
                                    String sel_area_code = "";
                                    // Example: "A12-North" gives area code "A12", and an answer
                                    // without "-" is used whole.
                                    int indexPoint = selectString.indexOf("-");
                                    if (indexPoint > -1) {
                                        sel_area_code = selectString.substring(0, selectString.indexOf("-"));
                                    } else {
                                        sel_area_code = selectString;
                                    }


                                    // The chooser receives this question's own current answer from
                                    // calculation as last_value. A cell with no entry sends "".
                                    Map<String, Object> dc_map = calculation.get("RC" + ROW + "_" + COL) == null ? null
                                            : (Map<String, Object>) calculation.get("RC" + ROW + "_" + COL);
                                    String LAST_DC_NODE_VALUE = "";
                                    if (dc_map != null && dc_map.get("answer") != null) {
                                        LAST_DC_NODE_VALUE = (String) dc_map.get("answer");
                                    }
                                    Intent intent2 = new Intent();
                                    intent2.setClass(ModifyQuestionFillActivity.this, AreaMChooseLocActivity.class);
                                    intent2.putExtra("mlen", mlen);
                                    intent2.putExtra("area_code", sel_area_code);
                                    intent2.putExtra("ROW", ROW);
                                    intent2.putExtra("COL", COL);
                                    intent2.putExtra("last_value", LAST_DC_NODE_VALUE);
                                    startActivityForResult(intent2, REQUEST_CODE_LOCAL_MAREA);


                                } else {
                                    toastShort("请先选择调查地点！");
                                }


                            }
                        } else {

                            // The long field edits free text with no validation. The popup is full
                            // width and 40dp tall, anchored to the bottom of the window;
                            // setFocusable lets its EditText take the keyboard.
                            TextView long_text = (AppCompatTextView) view;  //表格控件数据
                            String LONG_STR = long_text.getText().toString().trim();

                            View v = LayoutInflater.from(ModifyQuestionFillActivity.this).inflate(R.layout.layout_input, null);
                            final EditText et_answer = (EditText) v.findViewById(R.id.et_answer);
                            Button btn_fill_blank = (Button) v.findViewById(R.id.btn_fill_blank);
                            // setRawInputType asks for a numeric keyboard without restricting what
                            // can be typed.
                            et_answer.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                            if (!TextUtils.isEmpty(LONG_STR)) {
                                et_answer.setText(LONG_STR);
                                et_answer.setSelection(LONG_STR.length());
                            }
                            // A new popup is built on every tap; only the confirm button closes
                            // it.
                            final PopupWindow popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, dp2px(40));
                            popupWindow.setFocusable(true);
                            popupWindow.setBackgroundDrawable(new PaintDrawable());
                            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                            popupWindow.showAtLocation(long_text, Gravity.BOTTOM, 0, 0);
                            btn_fill_blank.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // The text is taken as typed, with no trimming, and applied
                                    // through the usual four calls.
                                    String textstr = et_answer.getText().toString();
                                    AnswerUtil.RefreshAnswer(WJ_ID, DC_ID, TI_TAG, textstr, ROW, COL, answer_list, calculation, saveLocal);

                                    AnswerUtil.updateedit_flag(WJ_ID, DC_ID, ROW, COL, textstr, question_all_list, question_list, answer_list, num_list, calculation, saveLocal);

                                    AnswerUtil.cul_answer(WJ_ID, DC_ID, ROW, COL, question_all_list, question_list, answer_list, num_list, calculation, saveLocal);

                                    AnswerUtil.vaild_answer(WJ_ID, DC_ID, ROW, COL, answer_list, calculation, saveLocal);

                                    popupWindow.dismiss();

                                    questionAdapter.notifyDataSetChanged();
                                }
                            });


                            //手动打开键盘
                            final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            // toggleSoftInput shows the keyboard when it is hidden; if the
                            // keyboard were already visible, the same call would hide it.
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        break;

                    case R.id.short_et:

                        // The four TREE_6J_AREA types open the area chooser at the root. Its
                        // area_name becomes this answer, and its area_code fills any TREE_6J_CODE
                        // question on the page (see onActivityResult).
                        if ("TREE_6J_AREA".equals(TYPE) || "TREE_6J_AREA2".equals(TYPE) || "TREE_6J_AREA3".equals(TYPE) || "TREE_6J_AREA4".equals(TYPE)) {
                            // 跳转至行政区域选择界面
                            Intent intent2 = new Intent();
                            intent2.putExtra("parent_code", "");
                            intent2.putExtra("mlen", mlen);
                            intent2.putExtra("choose_type", OPTION_CODE);
                            intent2.putExtra("QROW", ROW);
                            intent2.putExtra("QCOL", COL);


                            intent2.setClass(ModifyQuestionFillActivity.this, AreaChooseLocActivity.class);
                            startActivityForResult(intent2, REQUEST_CODE_CHOOSE_AREA);
                        } else if ("S_LSEL".equals(TYPE)) {


                            // 跳转至分类选择界面
                            Intent intent2 = new Intent();
                            // The question's OPTION_CODE names the classification list shown by
                            // TypeChooseActivity. The cell travels as QROW and QCOL and is read
                            // back under those names.
                            intent2.putExtra("CODE", OPTION_CODE);
                            intent2.putExtra("QROW", ROW);
                            intent2.putExtra("QCOL", COL);
                            intent2.setClass(ModifyQuestionFillActivity.this, TypeChooseActivity.class);
                            startActivityForResult(intent2, REQUEST_CODE_CHOOSE_TYPE);


                        } else if ("S_AREA_SEL".equals(TYPE)) {

                            // The work-area chooser starts from parent code "0". Its result shares
                            // the REQUEST_CODE_CHOOSE_TYPE branch, since both return "value",
                            // "QROW" and "QCOL".
                            Intent intent2 = new Intent();
                            intent2.putExtra("P_CODE", "0");
                            intent2.putExtra("QROW", ROW);
                            intent2.putExtra("QCOL", COL);
                            intent2.setClass(ModifyQuestionFillActivity.this, WorkAreaChooseActivity.class);
                            startActivityForResult(intent2, REQUEST_CODE_WORK_AREA);

                        } else if ("DATE3".equals(TYPE)) {  //年月日


                            // The picker opens on the current date. Its custom layout replaces the
                            // stock buttons: finish calls returnData, which delivers the wheel
                            // date to onTimeSelect, and then dismisses; cancel only dismisses, so
                            // the answer is unchanged.
                            Calendar startDate = Calendar.getInstance();
                            timePicker = new TimePickerView.Builder(ModifyQuestionFillActivity.this, new TimePickerView.OnTimeSelectListener() {
                                @Override
                                public void onTimeSelect(Date date, View v) {

                                    // Stored as year-month-day, zero-padded and joined by dashes.
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                    String nowTime = format.format(date);
                                    AnswerUtil.RefreshAnswer(WJ_ID, DC_ID, TI_TAG, nowTime, ROW, COL, answer_list, calculation, saveLocal);
                                    AnswerUtil.updateedit_flag(WJ_ID, DC_ID, ROW, COL, nowTime, question_all_list, question_list, answer_list, num_list, calculation, saveLocal);
                                    AnswerUtil.cul_answer(WJ_ID, DC_ID, ROW, COL, question_all_list, question_list, answer_list, num_list, calculation, saveLocal);
                                    AnswerUtil.vaild_answer(WJ_ID, DC_ID, ROW, COL, answer_list, calculation, saveLocal);

                                    questionAdapter.notifyDataSetChanged();
                                }
                            }).setDate(startDate)
                                    .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                                        @Override
                                        public void customLayout(View v) {

                                            //最后一个参数传进来的View，已经添加到界面上了，可直接查找View
                                            TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);

                                            ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);

                                            tvFinish.setOnClickListener(new View.OnClickListener() {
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
                            // The picker is shown only after build(), so the timePicker field is
                            // set before any button in its layout can be pressed.
                            timePicker.show();
                        } else if ("DATE1".equals(TYPE)) {  //年
                            // Year-only variant: only the year wheel is enabled, and the answer is
                            // the four-digit year text.
                            Calendar startDate = Calendar.getInstance();
                            timePicker = new TimePickerView.Builder(ModifyQuestionFillActivity.this, new TimePickerView.OnTimeSelectListener() {
                                @Override
                                public void onTimeSelect(Date date, View v) {

                                    SimpleDateFormat format = new SimpleDateFormat("yyyy");
                                    String nowTime = format.format(date);
                                    AnswerUtil.RefreshAnswer(WJ_ID, DC_ID, TI_TAG, nowTime, ROW, COL, answer_list, calculation, saveLocal);
                                    AnswerUtil.updateedit_flag(WJ_ID, DC_ID, ROW, COL, nowTime, question_all_list, question_list, answer_list, num_list, calculation, saveLocal);
                                    AnswerUtil.cul_answer(WJ_ID, DC_ID, ROW, COL, question_all_list, question_list, answer_list, num_list, calculation, saveLocal);
                                    AnswerUtil.vaild_answer(WJ_ID, DC_ID, ROW, COL, answer_list, calculation, saveLocal);

                                    questionAdapter.notifyDataSetChanged();
                                }
                            }).setDate(startDate)
                                    .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                                        @Override
                                        public void customLayout(View v) {

                                            //最后一个参数传进来的View，已经添加到界面上了，可直接查找View
                                            TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);

                                            ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);

                                            tvFinish.setOnClickListener(new View.OnClickListener() {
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
                                    .setType(new boolean[]{true, false, false, false, false, false})
                                    .isCenterLabel(false)
                                    .setDividerColor(getResources().getColor(R.color.bule_defult))
                                    .build();
                            timePicker.show();
                        } else {


                            // Short field: the same bottom popup as the long field, but confirming
                            // validates by OPTION_CODE. "N" needs an integer, the escaped code
                            // below needs a numeric value, any other non-empty code is a range
                            // checked by CommUtil.IsinScope, and an empty code accepts anything.
                            // On a failed check the popup stays open and a toast is shown.
                            TextView short_text = (AppCompatTextView) view;  //表格控件数据
                            //修改数据
                            String SHORT_STR = short_text.getText().toString().trim();

                            View v = LayoutInflater.from(ModifyQuestionFillActivity.this).inflate(R.layout.layout_input, null);
                            final EditText et_answer = (EditText) v.findViewById(R.id.et_answer);
                            Button btn_fill_blank = (Button) v.findViewById(R.id.btn_fill_blank);
                            // Numeric keyboard only; the checks on confirm are what restrict the
                            // value.
                            et_answer.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                            if (!TextUtils.isEmpty(SHORT_STR)) {
                                et_answer.setText(SHORT_STR);
                                et_answer.setSelection(SHORT_STR.length());
                            }
                            final PopupWindow popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, dp2px(40));
                            popupWindow.setFocusable(true);
                            popupWindow.setBackgroundDrawable(new PaintDrawable());
                            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                            popupWindow.showAtLocation(short_text, Gravity.BOTTOM, 0, 0);
                            btn_fill_blank.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {


                                    // The popup closes only inside the branches that accept the
                                    // value.
                                    if ("N".equals(OPTION_CODE)) {
                                        if (!CommUtil.isInteger(et_answer.getText().toString())) {
                                            toastShort("请输入整数");
                                        } else {

                                            String textstr = et_answer.getText().toString();

                                            AnswerUtil.RefreshAnswer(WJ_ID, DC_ID, TI_TAG, textstr, ROW, COL, answer_list, calculation, saveLocal);

                                            AnswerUtil.updateedit_flag(WJ_ID, DC_ID, ROW, COL, textstr, question_all_list, question_list, answer_list, num_list, calculation, saveLocal);

                                            AnswerUtil.cul_answer(WJ_ID, DC_ID, ROW, COL, question_all_list, question_list, answer_list, num_list, calculation, saveLocal);

                                            AnswerUtil.vaild_answer(WJ_ID, DC_ID, ROW, COL, answer_list, calculation, saveLocal);

                                            popupWindow.dismiss();

                                        }
                                    } else if ("\uffe5".equals(OPTION_CODE)) {
                                        if (!CommUtil.IsNumeric(et_answer.getText().toString())) {
                                            toastShort("请输入合法的数字");
                                        } else {

                                            String textstr = et_answer.getText().toString();
                                            AnswerUtil.RefreshAnswer(WJ_ID, DC_ID, TI_TAG, textstr, ROW, COL, answer_list, calculation, saveLocal);

                                            AnswerUtil.updateedit_flag(WJ_ID, DC_ID, ROW, COL, textstr, question_all_list, question_list, answer_list, num_list, calculation, saveLocal);

                                            AnswerUtil.cul_answer(WJ_ID, DC_ID, ROW, COL, question_all_list, question_list, answer_list, num_list, calculation, saveLocal);

                                            AnswerUtil.vaild_answer(WJ_ID, DC_ID, ROW, COL, answer_list, calculation, saveLocal);

                                            popupWindow.dismiss();

                                        }

                                    } else if (OPTION_CODE != null && !"".equals(OPTION_CODE)) {

                                        // OPTION_CODE is passed as the allowed range; its format
                                        // is whatever CommUtil.IsinScope parses.
                                        if (!CommUtil.IsinScope(et_answer.getText().toString(), OPTION_CODE)) {
                                            toastShort("输入的数字不在合法范围内！");
                                        } else {
                                            String textstr = et_answer.getText().toString();
                                            AnswerUtil.RefreshAnswer(WJ_ID, DC_ID, TI_TAG, textstr, ROW, COL, answer_list, calculation, saveLocal);

                                            AnswerUtil.updateedit_flag(WJ_ID, DC_ID, ROW, COL, textstr, question_all_list, question_list, answer_list, num_list, calculation, saveLocal);

                                            AnswerUtil.cul_answer(WJ_ID, DC_ID, ROW, COL, question_all_list, question_list, answer_list, num_list, calculation, saveLocal);

                                            AnswerUtil.vaild_answer(WJ_ID, DC_ID, ROW, COL, answer_list, calculation, saveLocal);

                                            popupWindow.dismiss();

                                        }

                                    } else {

                                        String textstr = et_answer.getText().toString();
                                        AnswerUtil.RefreshAnswer(WJ_ID, DC_ID, TI_TAG, textstr, ROW, COL, answer_list, calculation, saveLocal);

                                        AnswerUtil.updateedit_flag(WJ_ID, DC_ID, ROW, COL, textstr, question_all_list, question_list, answer_list, num_list, calculation, saveLocal);

                                        AnswerUtil.cul_answer(WJ_ID, DC_ID, ROW, COL, question_all_list, question_list, answer_list, num_list, calculation, saveLocal);

                                        AnswerUtil.vaild_answer(WJ_ID, DC_ID, ROW, COL, answer_list, calculation, saveLocal);

                                        popupWindow.dismiss();

                                    }

                                    // Runs even after a rejected entry; the popup stays open so
                                    // the user can correct the value.
                                    questionAdapter.notifyDataSetChanged();
                                }
                            });


                            //手动打开键盘
                            final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

    }


    /**
     * Builds three horizontal strips for photos, videos and recordings, each starting empty;
     * setData fills them with the current page's share of pic, video and voice. Each strip handles
     * a delete button and a tap on the item.
     */
    private void initFileAdapter() {

        //初始化图片适配器
        pic_adapter = new FileAdapter(this, new ArrayList<Map<String, Object>>());
        LinearLayoutManager pic_manager = new LinearLayoutManager(this);
        pic_manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pic_recyclerView.setLayoutManager(pic_manager);
        pic_recyclerView.setAdapter(pic_adapter);

        pic_adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {

                switch (view.getId()) {
                    case R.id.iv_delete:
                        // A missing path becomes "", which matches no whole-record entry below.
                        String path = pic_adapter.getData().get(position).get("path") == null ? "" : (String) pic_adapter.getData().get(position).get("path");
                        MyDialog dialog2 = new MyDialog(ModifyQuestionFillActivity.this, R.style.Theme_dialog, "删除提示", "您确定删除该附件吗？", "确定", "取消", null);
                        final String finalPath = path;
                        dialog2.setCallfuc(new MyDialog.Receive() {
                            @Override
                            public void recClick(String str, int i, Map<String, Object> dcmap) {
                                if (i == 0) {

                                    // Removes the row by adapter position, then the first
                                    // whole-record entry with the same path. Only when that entry
                                    // is found are its user_file rows deleted, matched by WJ_ID,
                                    // DC_ID and the path stored as PICTURENAME.
                                    pic_adapter.remove(position);
                                    for (int n = 0; n < pic.size(); n++) {
                                        String path = (String) pic.get(n).get("path");
                                        if (finalPath.equals(path)) {
                                            pic.remove(n);
                                            LitePal.deleteAll(user_file.class, "WJ_ID = ? and DC_ID = ? and PICTURENAME = ?", WJ_ID, DC_ID, finalPath);
                                            break;
                                        }
                                    }

                                }
                            }
                        });
                        dialog2.show();


                        break;
                    case R.id.iv_photo:
                        // The preview receives every photo of the page, so the user can swipe
                        // between them; it opens at the tapped position.
                        ArrayList<AlbumFile> mAlbumFiles = new ArrayList<>();
                        for (int i = 0; i < pic_adapter.getData().size(); i++) {
                            AlbumFile albumFile = new AlbumFile();
                            albumFile.setPath((String) pic_adapter.getData().get(i).get("path"));
                            mAlbumFiles.add(albumFile);
                        }

                        //图片预览
                        AlbumUtils.photoClick(view.getContext(), mAlbumFiles, position);
                        break;

                }
            }
        });

        //初始化视频适配器
        video_adapter = new FileAdapter(this, new ArrayList<Map<String, Object>>());
        LinearLayoutManager video_manager = new LinearLayoutManager(this);
        video_manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        video_recyclerView.setLayoutManager(video_manager);
        video_recyclerView.setAdapter(video_adapter);

        video_adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {

                switch (view.getId()) {
                    case R.id.iv_delete:
                        String path = video_adapter.getData().get(position).get("path") == null ? ""
                                : (String) video_adapter.getData().get(position).get("path");

                        MyDialog dialog2 = new MyDialog(ModifyQuestionFillActivity.this, R.style.Theme_dialog, "删除提示", "您确定删除该附件吗？", "确定", "取消", null);
                        final String finalPath = path;
                        dialog2.setCallfuc(new MyDialog.Receive() {
                            @Override
                            public void recClick(String str, int i, Map<String, Object> dcmap) {
                                if (i == 0) {
                                    // Same deletion rule as for photos: by position in the strip,
                                    // then by path in the whole-record list and in user_file.
                                    video_adapter.remove(position);
                                    for (int n = 0; n < video.size(); n++) {
                                        String path = (String) video.get(n).get("path");
                                        if (finalPath.equals(path)) {
                                            video.remove(n);
                                            LitePal.deleteAll(user_file.class, "WJ_ID = ? and DC_ID = ? and PICTURENAME = ?", WJ_ID, DC_ID, finalPath);
                                            break;
                                        }
                                    }


                                }
                            }
                        });
                        dialog2.show();


                        break;
                    case R.id.iv_photo:
                        // An item with IS_UPLOAD "1" is played from its path parsed as a URI by an
                        // external video viewer. Otherwise the local file must exist; it opens
                        // through OpenFileUtils, with a toast when no app can open it. A missing
                        // local file that is not uploaded does nothing.
                        String video_path = video_adapter.getData().get(position).get("path") == null ? "" : (String) video_adapter.getData().get(position).get("path");
                        String IS_UPLOAD = video_adapter.getData().get(position).get("IS_UPLOAD") == null ? "" : (String) video_adapter.getData().get(position).get("IS_UPLOAD");


                        File file = new File(video_path);

                        // An uploaded item passes this check even when no local file exists.
                        if (file.exists() || "1".equals(IS_UPLOAD)) {
                            if (!"1".equals(IS_UPLOAD)) {
                                if (!OpenFileUtils.openFile(ModifyQuestionFillActivity.this, file)) {
                                    toastShort("请检查是否安装打开文件的工具！ ");
                                }
                            } else {


                                Intent intent = new Intent(Intent.ACTION_VIEW);

                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("oneshot", 0);
                                intent.putExtra("configchange", 0);
                                intent.setDataAndType(Uri.parse(video_path), "video/*");
                                startActivity(intent);

                            }

                        }

                        break;

                }
            }
        });

        //初始化音频适配器
        voice_adapter = new FileAdapter(this, new ArrayList<Map<String, Object>>());
        LinearLayoutManager voice_manager = new LinearLayoutManager(this);
        voice_manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        voice_recyclerView.setLayoutManager(voice_manager);
        voice_recyclerView.setAdapter(voice_adapter);

        voice_adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View v, final int position) {
                switch (v.getId()) {
                    case R.id.iv_delete:
                        String path = voice_adapter.getData().get(position).get("path") == null ? ""
                                : (String) voice_adapter.getData().get(position).get("path");

                        MyDialog dialog2 = new MyDialog(ModifyQuestionFillActivity.this, R.style.Theme_dialog, "删除提示", "您确定删除该附件吗？", "确定", "取消", null);
                        final String finalPath = path;
                        dialog2.setCallfuc(new MyDialog.Receive() {
                            @Override
                            public void recClick(String str, int i, Map<String, Object> dcmap) {
                                if (i == 0) {
                                    // Same deletion rule as for photos and videos.
                                    voice_adapter.remove(position);
                                    for (int n = 0; n < voice.size(); n++) {
                                        String path = (String) voice.get(n).get("path");
                                        if (finalPath.equals(path)) {
                                            voice.remove(n);
                                            LitePal.deleteAll(user_file.class, "WJ_ID = ? and DC_ID = ? and PICTURENAME = ?", WJ_ID, DC_ID, finalPath);
                                            break;
                                        }
                                    }
                                }
                            }
                        });
                        dialog2.show();
                        break;
                    case R.id.iv_photo:

                        String voice_path = voice_adapter.getData().get(position).get("path") == null ? "" : (String) voice_adapter.getData().get(position).get("path");

                        String v_IS_UPLOAD = voice_adapter.getData().get(position).get("IS_UPLOAD") == null ? "" : (String) voice_adapter.getData().get(position).get("IS_UPLOAD");
                        File v_file = new File(voice_path);
                        if (v_file.exists() || "1".equals(v_IS_UPLOAD)) {
                            if (!"1".equals(v_IS_UPLOAD)) {
                                if (!OpenFileUtils.openFile(ModifyQuestionFillActivity.this, v_file)) {
                                    toastShort("请检查是否安装打开文件的工具！ ");
                                }
                            } else {


                                Intent intent = new Intent(Intent.ACTION_VIEW);

                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("oneshot", 0);
                                intent.putExtra("configchange", 0);
                                intent.setDataAndType(Uri.parse(voice_path), "audio/*");
                                startActivity(intent);

                            }

                        }


                        break;
                    default:
                        break;
                }
            }
        });
    }


    /**
     * 录音界面
     */
    public void initVoiceLayout() {


        // Posted rather than called directly, so the scroll runs after this method has shown the
        // recording panel.
        handler.post(new Runnable() {
            @Override
            public void run() {

                scrollview.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });


        recording_layout.setVisibility(View.VISIBLE);
        // getRecordTime starts before this method runs, but its first tick comes only after a
        // one-second sleep, by which time time_text is set here.
        time_text = findViewById(R.id.time_text);
        LinearLayout mark_layout = findViewById(R.id.mark_layout);
        LinearLayout end_layout = findViewById(R.id.end_layout);
        LinearLayout delete_layout = findViewById(R.id.delete_layout);
        // Clears the display left over from an earlier recording.
        time_text.setText("00:00:00");
        //当前时刻打点
        mark_layout.setOnClickListener(new View.OnClickListener() {
            // Each mark appends the current second count, so marks at 5 and 12 give "5,12". The
            // string is stored with the recording under "time".
            @Override
            public void onClick(View view) {

                if (RECORD_MARK != null && !"".equals(RECORD_MARK)) {
                    RECORD_MARK += "," + recordTime;
                } else {
                    RECORD_MARK = String.valueOf(recordTime);
                }
            }
        });
        //录音结束
        end_layout.setOnClickListener(new View.OnClickListener() {
            // Stopping makes the recorder call recMsg with the file. flag stays 1 until recMsg
            // resets it, so the timer keeps ticking until then.
            @Override
            public void onClick(View view) {
                //发送停止录音命令

                record.stopRecord(ModifyQuestionFillActivity.this);

                recording_layout.setVisibility(View.GONE);
            }
        });
        delete_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // flag 2 is set before stopping so recMsg, called for this file, deletes it
                // instead of attaching it.
                flag = 2;
                record.stopRecord(ModifyQuestionFillActivity.this);

                recording_layout.setVisibility(View.GONE);
            }
        });


    }


    @Override
    public void initData() {
        /**
         * 初始化工具
         */
        dbhelper = new DatabaseHelper(this);
        // user must be loaded before upload or delete runs, since both read user.getUserId().
        user = dbhelper.getUserInfo();

        // Created only once, so a second initData call keeps the same helper.
        if (mMyLoadPicUtil == null) {
            mMyLoadPicUtil = CommonUpLoadDocUtil.getInstance(mRootHandler, this);
        }

        /**
         * 参数获取
         */

        Intent getintent = getIntent();
        // Extras given by the caller; a missing DC_ID or WJ_ID leaves every query and request
        // below keyed on null.
        WJ_ID = getintent.getStringExtra("WJ_ID");
        ID_NO = getintent.getStringExtra("ID_NO");
        DC_ID = getintent.getStringExtra("DC_ID");
        UPDATE_FLAG = getintent.getStringExtra("UPDATE_FLAG");

        // The image span covers all four characters of the placeholder text "icon" (0 to 4), so
        // the button shows only the icons_more bitmap.
        if ("0".equals(UPDATE_FLAG)) {
            btnMore.setVisibility(View.VISIBLE);

            Bitmap bitmap_up = BitmapFactory.decodeResource(getResources(), R.drawable.icons_more);
            ImageSpan imgSpan = new ImageSpan(this, bitmap_up);
            SpannableString spanString = new SpannableString("icon");
            spanString.setSpan(imgSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            btnMore.setText(spanString);
        } else {
            btnMore.setText("");
            btnMore.setVisibility(View.GONE);
        }
        // The loading bar stays until handler case 0 or the failure path in loadAnswers dismisses
        // it.
        showLoading();

        // Database and network work run on a plain background thread. The lists it builds reach
        // the UI only through the arg1 0 message, so the UI must not read them before handler case
        // 0 runs.
        new Thread() {
            @Override
            public void run() {
                // 从数据库中获取数据
                question_all_list = (List<dc_wjwt>) LitePal.where("WJ_ID = ? and DEF_TAG like '0_' and STATE = 1 ", WJ_ID).order(" ROW2_IND asc,IND asc,IS_REF asc").find(dc_wjwt.class);

                // The query above keeps active rows (STATE 1) whose DEF_TAG is "0" plus exactly
                // one more character (SQL LIKE '0_'), ordered by ROW2_IND, IND and then IS_REF.
                // LitePalUtil.splitquestion then reshapes that list before it is used.
                question_all_list = LitePalUtil.splitquestion(question_all_list);
                // The group by yields one row per TI_TAG, so total is the number of pages. This
                // query does not filter on STATE.
                num_list = LitePal.select(" TI_TAG, QROW").where("WJ_ID = ?  and DEF_TAG like '0_' group by TI_TAG ", WJ_ID).find(dc_wjwt.class);
                total = num_list.size();

                // Every page starts enabled; the loop after loadAnswers recomputes this.
                for (int i = 0; i < num_list.size(); i++) {
                    num_list.get(i).setEdit_flag(1);
                }

                // 数据排序
                Collections.sort(num_list, new Comparator<dc_wjwt>() {
                    // Orders pages by QROW ascending. Collections.sort is stable, so pages with
                    // equal QROW keep their query order.
                    @Override
                    public int compare(dc_wjwt bean1, dc_wjwt bean2) {
                        //按QROW升序
                        if (bean1.getQROW() > bean2.getQROW()) {
                            return 1;
                        } else if (bean1.getQROW() < bean2.getQROW()) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                });


                // Only a successful load posts arg1 0, so setData runs only after answers are
                // loaded.
                if (loadAnswers()) {
                    //初始化计算公式变量

                    for (int n = 0; n < answer_list.size(); n++) {
                        // Keys each answer as "RC<ROW>_<COL>", so ROW 3, COL 2 gives "RC3_2". A
                        // later answer for the same cell overwrites the earlier one, so the last
                        // wins. The values are the same map objects held in answer_list.
                        String name = "RC" + (int) answer_list.get(n).get("ROW") + "_" + (int) answer_list.get(n).get("COL");
                        calculation.put(name, answer_list.get(n));
                    }


                    // updateedit_flag_new recomputes question enable flags for each loaded answer,
                    // so the saved answers are reflected before any page shows.
                    if (answer_list != null && answer_list.size() > 0) {
                        for (int m = 0; m < answer_list.size(); m++) {
                            int ROW = (int) answer_list.get(m).get("ROW");
                            int COL = (int) answer_list.get(m).get("COL");
                            String ANSWER = (String) answer_list.get(m).get("answer");

                            AnswerUtil.updateedit_flag_new(WJ_ID, ROW, COL, ANSWER, question_all_list, question_list);
                        }
                    }

                    // A page stays enabled when at least one of its questions is enabled after the
                    // replay. A page whose questions are all disabled gets 0 and is skipped by
                    // back, next and the grid.
                    for (int i = 0; i < num_list.size(); i++) {
                        String TAG_ID = num_list.get(i).getTI_TAG();
                        int vaild_number = 0;
                        for (int j = 0; j < question_all_list.size(); j++) {
                            String temp_tag_id = question_all_list.get(j).getTI_TAG();
                            int temp_edit_flag = question_all_list.get(j).getEdit_flag();
                            if (temp_tag_id.equals(TAG_ID) && temp_edit_flag == 1) {
                                vaild_number = 1;
                                break;
                            }
                        }
                        if (vaild_number > 0) {
                            num_list.get(i).setEdit_flag(1);
                        } else {
                            num_list.get(i).setEdit_flag(0);
                        }
                    }


                    //刷新主线程
                    Message msg = handler.obtainMessage();
                    // arg1 0 hands control to handler case 0, which closes the loading bar and
                    // shows the first page.
                    msg.arg1 = 0;
                    handler.sendMessage(msg);

                }


            }
        }.start();
    }

    /**
     * Loads the record's answers and attachments from the server on the loading thread. A null
     * result or code "01" is treated as failure: the loading bar closes with a toast and false
     * is returned.
     */
    protected boolean loadAnswers() {
        // Runs on the loading thread. This loadData overload takes no handler and returns the
        // result directly, so the thread waits for the reply.
        Map<String, Object> requestData2 = new HashMap<String, Object>();
        requestData2.put("QDC_ID", DC_ID);
        requestData2.put("sqlType", "proc");
        requestData2.put("sqlKey", "ANDROID_CUSTOM_VERSION_CLIENT.QUERY_QUESTIONNAIRE_INFO");
        PubCommonServiceImpl service = new PubCommonServiceImpl();
        PubData pubData = service.loadData(requestData2);

        if (pubData == null || "01".equals(pubData.getCode())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dissmissLoading();
                    toastShort("网络异常，获取问卷详情失败！");
                }
            });
            return false;
        }
        // Both lists are read without null checks; the helpers below receive them as returned.
        List<Map<String, Object>> DATA_LIST = (List<Map<String, Object>>) pubData.getData().get("DATA_LIST");
        List<Map<String, Object>> FILE_LIST = (List<Map<String, Object>>) pubData.getData().get("FILE_LIST");

        // The helpers receive the live answer_list, pic, voice and video lists to fill; nothing
        // here clears those lists first.
        QuestionnaireDataUtil.InitOnlineAnswerData(DC_ID, WJ_ID, DATA_LIST, answer_list);
        QuestionnaireDataUtil.InitOnlineFileData(DC_ID, WJ_ID, FILE_LIST, pic, voice, video, answer_list);
        return true;
    }

    @Override
    public int intiLayout() {
        return R.layout.activity_question_fill;
    }

    @Override
    protected void clearData() {

        // Drops the pending upload list, then reports RESULT_OK to the caller and closes.
        if (message != null && message.size() > 0) {
            message.clear();
        }
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 切换题目进行数据填充
     */

    private void setData() {

        // Rebuilds the current page in place: question_list is cleared and refilled with every
        // question whose tag matches num_list[index], in question_all_list order. num_list must
        // hold index.
        question_list.clear();

        for (int i = 0; i < question_all_list.size(); i++) {
            String TI_TAG_1 = num_list.get(index).getTI_TAG();
            String TI_TAG_2 = question_all_list.get(i).getTI_TAG();
            if (TI_TAG_1.equals(TI_TAG_2)) {
                question_list.add(question_all_list.get(i));
            }
        }

        // An empty page leaves TI_TAG at the previous page's value, so the strips below then show
        // that page's files.
        if (question_list.size() > 0) {
            TI_TAG = question_list.get(0).getTI_TAG();
        }

        // The list passed is the same object the adapter was built with and the one filled above.
        questionAdapter.setNewData(question_list);

        //照片
        List<Map<String, Object>> list_pic = new ArrayList<Map<String, Object>>();

        // The strips get new lists filtered from the whole-record lists, but their rows are the
        // same map objects. That is why deletion also matches on path to remove the entry from
        // pic, video or voice.
        for (int i = 0; i < pic.size(); i++) {
            String TAG_ID = (String) pic.get(i).get("TI_TAG");
            if (TI_TAG.equals(TAG_ID)) {
                list_pic.add(pic.get(i));
            }
        }

        pic_adapter.setNewData(list_pic);
        //视频
        List<Map<String, Object>> list_video = new ArrayList<Map<String, Object>>();

        for (int i = 0; i < video.size(); i++) {
            String TAG_ID = (String) video.get(i).get("TI_TAG");
            if (TI_TAG.equals(TAG_ID)) {
                list_video.add(video.get(i));
            }
        }

        video_adapter.setNewData(list_video);

        //录音
        List<Map<String, Object>> list_voice = new ArrayList<Map<String, Object>>();

        for (int i = 0; i < voice.size(); i++) {
            String TAG_ID = (String) voice.get(i).get("TI_TAG");
            if (TI_TAG.equals(TAG_ID)) {
                list_voice.add(voice.get(i));
            }
        }

        voice_adapter.setNewData(list_voice);
    }

    @SuppressLint("IntentReset")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:

                ivBack.requestFocus();
                ivBack.requestFocusFromTouch();

                // Searches backward for the nearest enabled page; index changes only when one is
                // found. Example: on index 4, with page 3 disabled and page 2 enabled, it moves to
                // 2 and shows "3/total".
                if (index > 0) {
                    int index_temp = -1;

                    for (int i = index - 1; i >= 0; i--) {
                        int edit_flag = num_list.get(i).getEdit_flag();
                        if (edit_flag == 1) {
                            index_temp = i;
                            index = i;
                            break;
                        }
                    }

                    if (index_temp >= 0) {
                        setData();
                        tvCurrentIndex.setText((index + 1) + "/" + total);
                        // The scroll to the top is posted so it runs after the new page's data is
                        // set.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                scrollview.fullScroll(ScrollView.FOCUS_UP);
                            }
                        });
                    }
                }
                break;
            case R.id.ivNext:

                ivNext.requestFocus();
                ivNext.requestFocusFromTouch();

                // Searches forward the same way. index_temp starts at 0, which a forward search
                // from index + 1 cannot return, so 0 means no enabled page was found.
                if (index < num_list.size() - 1) {
                    int index_temp = 0;

                    for (int i = index + 1; i < num_list.size(); i++) {
                        int edit_flag = num_list.get(i).getEdit_flag();
                        if (edit_flag == 1) {
                            index_temp = i;
                            index = i;
                            break;
                        }
                    }
                    if (index_temp > 0) {
                        setData();
                        tvCurrentIndex.setText((index + 1) + "/" + total);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                scrollview.fullScroll(ScrollView.FOCUS_UP);
                            }
                        });
                    }

                }
                break;
            case R.id.ivCamera:
                // Photos picked or taken through AlbumUtils are compressed one by one with Luban
                // into Config.FILEPATH; files below 100 KB are left uncompressed. Each result is
                // added to pic and to the strip, tagged with TI_TAG as it stands when compression
                // finishes. A failed compression adds nothing.
                AlbumUtils.addPhoto(this, null, new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(ArrayList<AlbumFile> result) {
                        Log.e("aaaaaaaaaaa", "aaaaaaaaaaaa");
                        for (AlbumFile albumFile : result) {
                            String path = albumFile.getPath();
                            List<String> list = new ArrayList<>();
                            list.add(path);

                            //压缩
                            Luban.with(ModifyQuestionFillActivity.this)
                                    .load(list)
                                    .ignoreBy(100)
                                    .setTargetDir(Config.FILEPATH)
                                    .setCompressListener(new OnCompressListener() {
                                        @Override
                                        public void onStart() {
                                        }

                                        @Override
                                        public void onSuccess(File file) {
                                            // Photos get no IS_UPLOAD key, so they count as not
                                            // yet sent at submit.
                                            Map<String, Object> map = new HashMap<>();
                                            map.put("path", file.getAbsolutePath());
                                            map.put("WJ_ID", WJ_ID);
                                            map.put("TI_TAG", TI_TAG);

                                            pic.add(map);
                                            pic_adapter.addData(map);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                        }
                                    }).launch();

                        }


                        // Posted right after the compressions are launched, so it can run before
                        // the new thumbnails are added.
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
                // Extra quality 0 asks the camera app for low-quality video. The file path is read
                // back in onActivityResult.
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                startActivityForResult(intent, REQUEST_CODE_TAKE_VIDEO);
                break;
            case R.id.ivVoice:


                // A flag other than 0 means a recording is running or finishing, so a second one
                // cannot start.
                if (flag != 0) {
                    toastShort("正在录音中，请先结束！");
                } else {

                    AlertDialog.Builder builder_voice = new AlertDialog.Builder(this);
                    builder_voice.setTitle("音频上传").setPositiveButton("录音", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {


                            RECORD_MARK = null;
                            // 上一段录音停止后计时线程还会再走一秒，计时从开始录音时归零
                            recordTime = 0;

                            // The tag is captured now, so the file attaches to this page even if
                            // the user changes page before stopping.
                            RECORDING_TI_TAG = TI_TAG;
                            record.startRecord(ModifyQuestionFillActivity.this);
                            // flag must be 1 before getRecordTime starts, since its loop runs only
                            // while flag is 1.
                            flag = 1;
                            getRecordTime();
                            initVoiceLayout();
                        }
                    }).setNegativeButton("历史录音", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {


                            // History files come back under REQUEST_CODE_LOCAL_AUDIO; only mp3 and
                            // amr files are offered.
                            RECORDING_TI_TAG = TI_TAG;
                            Intent intent = new Intent(ModifyQuestionFillActivity.this, LocalFileActivity.class);
                            ArrayList<String> mArrayList = new ArrayList<>();
                            mArrayList.add("mp3");
                            mArrayList.add("amr");
                            intent.putStringArrayListExtra("TYPE", mArrayList);
                            startActivityForResult(intent, REQUEST_CODE_LOCAL_AUDIO);

                        }
                    }).show();
                }

                break;

            case R.id.btnMore:
                // The popup holds the submit and delete actions and is anchored to the more
                // button.
                QuickPopupBuilder.with(this)
                        .contentView(R.layout.popupwindow)
                        .config(new QuickPopupConfig().gravity(Gravity.BOTTOM | Gravity.RIGHT)
                                .withClick(R.id.modify_layout, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        // First submit check: every enabled question with a
                                        // non-empty type whose CONTENT lacks the literal 结束时间
                                        // needs an answer at its ROW/COL that is flagged neither
                                        // YUZHI nor WEIGUI "1". The first gap stops the scan.
                                        boolean all_uplaod = true;

                                        for (int i = 0; i < question_all_list.size(); i++) {
                                            int ROW = question_all_list.get(i).getROW();
                                            int COL = question_all_list.get(i).getCOL();
                                            int vaild_type = question_all_list.get(i).getEdit_flag();
                                            String ANSWER_TYPE = question_all_list.get(i).getType();

                                            String CONTENT = question_all_list.get(i).getCONTENT();
                                            int is_null = 0;
                                            if (vaild_type == 1 && CONTENT.indexOf("结束时间") == -1) {
                                                if ("".equals(ANSWER_TYPE)) {
                                                    is_null = 0;
                                                } else {
                                                    if (answer_list != null && answer_list.size() > 0) {
                                                        for (int m = 0; m < answer_list.size(); m++) {
                                                            int A_ROW = (int) answer_list.get(m).get("ROW");
                                                            int A_COL = (int) answer_list.get(m).get("COL");
                                                            String yuzhi = answer_list.get(m).get("YUZHI") == null ? "" : (String) answer_list.get(m).get("YUZHI");
                                                            String weigui = answer_list.get(m).get("WEIGUI") == null ? "" : (String) answer_list.get(m).get("WEIGUI");

                                                            if (A_ROW == ROW && A_COL == COL) {
                                                                // A flagged answer does not count, but the scan goes
                                                                // on in case another answer for the same cell is
                                                                // valid.
                                                                if ("1".equals(yuzhi) || "1".equals(weigui)) {

                                                                } else {
                                                                    is_null = 1;
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                    }

                                                    if (is_null == 0) {
                                                        all_uplaod = false;
                                                        break;
                                                    }
                                                }

                                            }
                                        }

                                        // Second check: any answer flagged YUZHI or WEIGUI "1"
                                        // blocks the submit, even one on a disabled question.
                                        boolean warn_all = false;
                                        //校验是否存在告警错误信息
                                        for (int i = 0; i < answer_list.size(); i++) {
                                            String yuzhi = answer_list.get(i).get("YUZHI") == null ? "" : (String) answer_list.get(i).get("YUZHI");
                                            String weigui = answer_list.get(i).get("WEIGUI") == null ? "" : (String) answer_list.get(i).get("WEIGUI");
                                            if ("1".equals(yuzhi) || "1".equals(weigui)) {
                                                warn_all = true;
                                                break;
                                            }
                                        }

                                        // Both checks must pass. Otherwise the progress grid opens
                                        // so the unfinished pages, drawn without color, can be
                                        // found.
                                        if (all_uplaod && !warn_all) {

                                            //1,上传部分数据
                                            upload();
                                            //2,成功后上传文件

                                        } else {

                                            tvCurrentIndex.requestFocus();
                                            tvCurrentIndex.requestFocusFromTouch();
                                            printsignresult();
                                            Toast.makeText(ModifyQuestionFillActivity.this, "存在未填写数据项，请填写完成后再提交！", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                })
                                .withClick(R.id.delete_layout, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {


                                        // This dialog has its own callback, which calls delete()
                                        // on confirm; recClick and its local cleanup are not
                                        // involved.
                                        MyDialog dialog1 = new MyDialog(ModifyQuestionFillActivity.this, R.style.Theme_dialog, "删除提示", "您确定删除该上报的问卷吗？", "确定", "取消", null);
                                        dialog1.setCallfuc(new MyDialog.Receive() {
                                            @Override
                                            public void recClick(String str, int i, Map<String, Object> dcmap) {
                                                if (i == 0) {
                                                    delete();

                                                }
                                            }
                                        });
                                        dialog1.show();
                                    }
                                })

                        ).show(btnMore);

                break;
            case R.id.btnBack:
                // The exit dialog calls back into recClick on this activity, which checks str
                // against this same title.
                MyDialog dialog3 = new MyDialog(ModifyQuestionFillActivity.this, R.style.Theme_dialog, "温馨提示", "你确定要退出问卷调查吗？", "确定", "取消", null);
                dialog3.setCallfuc(this);
                dialog3.show();
                break;
            default:
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Every branch requires RESULT_OK, so a cancelled child screen changes nothing.
        if (resultCode == RESULT_OK)
            switch (requestCode) {

                case REQUEST_CODE_TAKE_VIDEO:
                    //取出视频路径
                    if (resultCode == RESULT_OK) {
                        // The capture result's content URI is resolved to a file path through the
                        // DATA column. The video attaches to the current page's TI_TAG.
                        Uri uri = data.getData();
                        Cursor cursor = this.getContentResolver().query(uri, null, null, null, null);
                        if (cursor != null && cursor.moveToNext()) {
                            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
                            Map<String, Object> map = new HashMap<>();
                            map.put("path", path);
                            map.put("TI_TAG", TI_TAG);
                            map.put("WJ_ID", WJ_ID);
                            video.add(map);
                            video_adapter.addData(map);


                            handler.post(new Runnable() {
                                @Override
                                public void run() {

                                    scrollview.fullScroll(ScrollView.FOCUS_DOWN);
                                }
                            });
                        }
                        // The cursor is closed whether or not a row was read.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    break;
                case REQUEST_CODE_CHOOSE_QUOTE:

                    // The child screen returns its parent cell, the sub-questionnaire id and
                    // CUR_ID. Missing cell extras default to 0.
                    int PARENT_ROW = data.getIntExtra("PARENT_ROW", 0);
                    int PARENT_COL = data.getIntExtra("PARENT_COL", 0);
                    String CHILD_WJ_ID = data.getStringExtra("CHILD_WJ_ID");
                    String CUR_ID = data.getStringExtra("CUR_ID");

                    // Receives the whole result intent and answer_list, together with the current
                    // TI_TAG.
                    AnswerUtil.RefreshChildAnswer(WJ_ID, CHILD_WJ_ID, DC_ID, TI_TAG, CUR_ID, data, PARENT_ROW, PARENT_COL, answer_list);


                    questionAdapter.notifyDataSetChanged();


                    break;
                case REQUEST_CODE_CHOOSE_AREA:


                    String AREA_NAME = "";
                    if (data.getStringExtra("area_name") == null) {
                        AREA_NAME = "";
                    } else {
                        AREA_NAME = data.getStringExtra("area_name");
                    }

                    String AREA_CODE = "";
                    if (data.getStringExtra("area_code") == null) {
                        AREA_CODE = "";
                    } else {
                        AREA_CODE = data.getStringExtra("area_code");
                    }
                    int QROW = data.getIntExtra("QROW", 0);
                    int QCOL = data.getIntExtra("QCOL", 0);


                    // The area name becomes the chosen cell's answer. The loop below then gives
                    // every TREE_6J_CODE question on the current page the area code through the
                    // same four calls.
                    AnswerUtil.RefreshAnswer(WJ_ID, DC_ID, TI_TAG, AREA_NAME, QROW, QCOL, answer_list, calculation, saveLocal);
                    AnswerUtil.updateedit_flag(WJ_ID, DC_ID, QROW, QCOL, AREA_NAME, question_all_list, question_list, answer_list, num_list, calculation, saveLocal);
                    AnswerUtil.cul_answer(WJ_ID, DC_ID, QROW, QCOL, question_all_list, question_list, answer_list, num_list, calculation, saveLocal);
                    AnswerUtil.vaild_answer(WJ_ID, DC_ID, QROW, QCOL, answer_list, calculation, saveLocal);


                    for (int i = 0; i < question_list.size(); i++) {
                        String TI_TYPE = question_list.get(i).getType();
                        int ROW = question_list.get(i).getQROW();
                        int COL = question_list.get(i).getCOL();


                        if ("TREE_6J_CODE".equals(TI_TYPE)) {
                            //更新为 AREA_CODE
                            AnswerUtil.RefreshAnswer(WJ_ID, DC_ID, TI_TAG, AREA_CODE, ROW, COL, answer_list, calculation, saveLocal);
                            AnswerUtil.updateedit_flag(WJ_ID, DC_ID, ROW, COL, AREA_CODE, question_all_list, question_list, answer_list, num_list, calculation, saveLocal);
                            AnswerUtil.cul_answer(WJ_ID, DC_ID, ROW, COL, question_all_list, question_list, answer_list, num_list, calculation, saveLocal);
                            AnswerUtil.vaild_answer(WJ_ID, DC_ID, ROW, COL, answer_list, calculation, saveLocal);

                        }


                    }

                    questionAdapter.notifyDataSetChanged();

                    break;
                case REQUEST_CODE_CHOOSE_TYPE:
                case REQUEST_CODE_WORK_AREA:
                    // The type and work-area choosers both return "value", "QROW" and "QCOL", so
                    // one branch serves both.
                    String VALUE = "";
                    if (data.getStringExtra("value") == null) {
                        VALUE = "";
                    } else {
                        VALUE = data.getStringExtra("value");
                    }

                    int S_ROW = data.getIntExtra("QROW", 0);
                    int S_COL = data.getIntExtra("QCOL", 0);

                    AnswerUtil.RefreshAnswer(WJ_ID, DC_ID, TI_TAG, VALUE, S_ROW, S_COL, answer_list, calculation, saveLocal);
                    AnswerUtil.updateedit_flag(WJ_ID, DC_ID, S_ROW, S_COL, VALUE, question_all_list, question_list, answer_list, num_list, calculation, saveLocal);
                    AnswerUtil.cul_answer(WJ_ID, DC_ID, S_ROW, S_COL, question_all_list, question_list, answer_list, num_list, calculation, saveLocal);
                    AnswerUtil.vaild_answer(WJ_ID, DC_ID, S_ROW, S_COL, answer_list, calculation, saveLocal);

                    questionAdapter.notifyDataSetChanged();
                    break;
                case REQUEST_CODE_LOCAL_AUDIO:

                    ArrayList<String> mArrayList = data.getStringArrayListExtra("LISTDATA");


                    //保存到数据库内

                    String table_tag = num_list.get(index).getTI_TAG();

                    // Picked history files attach to the page now shown (num_list[index]), and
                    // each also gets a user_file row saved at once, whatever saveLocal is. Each
                    // row gets TRANSFERSTATE -1, TASKTYPE "1", FROM_TYPE "A" and STATE "amr". If
                    // reading the size fails, the row is still saved without it.
                    for (int m = 0; m < mArrayList.size(); m++) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("path", mArrayList.get(m));
                        map.put("TI_TAG", table_tag);
                        map.put("WJ_ID", WJ_ID);
                        voice.add(map);
                        voice_adapter.addData(map);

                        user_file file = new user_file();
                        file.setTRANSFERSTATE(-1);
                        file.setPICTURENAME(mArrayList.get(m));
                        file.setTASKTYPE("1");
                        try {
                            file.setFILESIZE(CommUtil.getFileSize(new File(mArrayList.get(m))));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        file.setSTATE("amr");//文件类型
                        file.setWJ_ID(WJ_ID);
                        file.setTI_TAG(table_tag);
                        file.setFROM_TYPE("A");
                        file.setDC_ID(DC_ID);
                        file.save();

                    }


                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            scrollview.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });


                    break;

                case REQUEST_CODE_LOCAL_MAREA:

                    String VALUE_M = "";
                    if (data.getStringExtra("value") == null) {
                        VALUE_M = "";
                    } else {
                        VALUE_M = data.getStringExtra("value");
                    }

                    // The cell is read as "ROW" and "COL", the same names sent to
                    // AreaMChooseLocActivity, not the QROW/QCOL names used by the other choosers.
                    int ROW_M = data.getIntExtra("ROW", 0);
                    int COL_M = data.getIntExtra("COL", 0);

                    AnswerUtil.RefreshAnswer(WJ_ID, DC_ID, TI_TAG, VALUE_M, ROW_M, COL_M, answer_list, calculation, saveLocal);
                    AnswerUtil.updateedit_flag(WJ_ID, DC_ID, ROW_M, COL_M, VALUE_M, question_all_list, question_list, answer_list, num_list, calculation, saveLocal);
                    AnswerUtil.cul_answer(WJ_ID, DC_ID, ROW_M, COL_M, question_all_list, question_list, answer_list, num_list, calculation, saveLocal);
                    AnswerUtil.vaild_answer(WJ_ID, DC_ID, ROW_M, COL_M, answer_list, calculation, saveLocal);
                    questionAdapter.notifyDataSetChanged();
                    break;


                default:
                    break;
            }


    }


    /**
     * 显示题号完成情况界面
     */
    private void printsignresult() {
        // Shows the progress panel as a sub-panel window over the activity: full width, half the
        // screen height, dimmed behind and placed at the bottom. It also counts finished pages for
        // the header.
        wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // A sub-panel window is attached on top of this activity's own window rather than inside
        // the layout.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = heightPixels / 2;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.5f;
        params.gravity = Gravity.BOTTOM;
        params.windowAnimations = android.R.style.Animation_Toast;

        LayoutInflater inflater = LayoutInflater.from(this);
        // Stored in the field so the close and grid handlers remove this same view.
        view = inflater.inflate(R.layout.exam_options, null);
        TextView finishtext = view.findViewById(R.id.finish_text);
        TextView totaltext = view.findViewById(R.id.total_text);
        GridView gridView = view.findViewById(R.id.gridview);

        ImageButton delete_layout = view.findViewById(R.id.close_btn);
        delete_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The fast double-click guard keeps a second tap from removing a view that is
                // already removed, which WindowManager rejects with an exception.
                if (CommUtil.isFastDoubleClick()) {
                    return;
                }

                // The view parameter shadows the field, so the outer instance's view is named
                // explicitly.
                wm.removeView(ModifyQuestionFillActivity.this.view);
            }
        });

        GridViewAdapter adapter = new GridViewAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only enabled pages open. Choosing one updates index, rebuilds the page and
                // closes the panel.
                int edit_flag = num_list.get(position).getEdit_flag();
                if (edit_flag == 1) {
                    index = position;
                    tvCurrentIndex.setText((index + 1) + "/" + total);
                    setData();
                    wm.removeView(ModifyQuestionFillActivity.this.view);
                } else {
                    Toast toast = Toast.makeText(ModifyQuestionFillActivity.this, "该数据项不可选！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            }
        });
        // The header shows the total page count next to the finished count computed below.
        totaltext.setText(num_list.size() + "");

        // A page counts as finished when each enabled question has an unflagged answer at its
        // ROW/COL and no answer of the page is flagged YUZHI or WEIGUI "1"; a page with no enabled
        // questions counts too. Example: 10 pages, 3 without enabled questions and 5 complete,
        // show 8. Unlike GridViewAdapter.getView, LABLE-type questions are counted here.
        int vaild_number = 0;
        for (int i = 0; i < num_list.size(); i++) {

            String content = num_list.get(i).getTI_TAG();

            //获取当前数据项目下的总LIST
            List<dc_wjwt> temp_question_list = new ArrayList<dc_wjwt>();

            //将有些项目不需要显示出来

            for (int n = 0; n < question_all_list.size(); n++) {

                String temp_tag_id = question_all_list.get(n).getTI_TAG();
                int temp_edit_flag = question_all_list.get(n).getEdit_flag();
                if (temp_tag_id.equals(content) && temp_edit_flag == 1) {
                    temp_question_list.add(question_all_list.get(n));
                }
            }

            List<Map<String, Object>> temp_answer_list = new ArrayList<>();
            for (int n = 0; n < answer_list.size(); n++) {
                // Answers are matched to pages by their "TI_TAG" key, which every answer map must
                // carry for this equals call.
                String TAG_ID = (String) answer_list.get(n).get("TI_TAG");
                if (TAG_ID.equals(content)) {
                    temp_answer_list.add(answer_list.get(n));
                }
            }
            int ALL_FINISH = 0;
            if (temp_question_list.size() != 0) {

                for (int n = 0; n < temp_question_list.size(); n++) {
                    int ROW = temp_question_list.get(n).getROW();
                    int COL = temp_question_list.get(n).getCOL();

                    int vaild = 0;
                    if (temp_answer_list.size() > 0) {

                        for (int x = 0; x < temp_answer_list.size(); x++) {
                            int A_ROW = (int) temp_answer_list.get(x).get("ROW");
                            int A_COL = (int) temp_answer_list.get(x).get("COL");
                            String yuzhi = temp_answer_list.get(x).get("YUZHI") == null ? "" : (String) temp_answer_list.get(x).get("YUZHI");
                            String weigui = temp_answer_list.get(x).get("WEIGUI") == null ? "" : (String) temp_answer_list.get(x).get("WEIGUI");
                            if (A_ROW == ROW && A_COL == COL) {
                                if ("1".equals(yuzhi) || "1".equals(weigui)) {

                                } else {
                                    vaild = 1;
                                    break;
                                }
                            }
                        }
                    }

                    // ALL_FINISH ends at 1 only when every question found a valid answer. The
                    // first miss sets 0 and stops the loop.
                    if (vaild == 0) {
                        ALL_FINISH = 0;
                        break;
                    } else {
                        ALL_FINISH = 1;
                    }
                }

                // Even when every question is answered, a single flagged answer on the page makes
                // it unfinished.
                for (int i2 = 0; i2 < temp_answer_list.size(); i2++) {
                    String yuzhi = temp_answer_list.get(i2).get("YUZHI") == null ? "" : (String) temp_answer_list.get(i2).get("YUZHI");
                    String weigui = temp_answer_list.get(i2).get("WEIGUI") == null ? "" : (String) temp_answer_list.get(i2).get("WEIGUI");
                    if ("1".equals(yuzhi) || "1".equals(weigui)) {
                        ALL_FINISH = 0;
                        break;
                    }
                }

                if (ALL_FINISH == 1) {
                    vaild_number++;
                }
            } else {
                vaild_number++;
            }

        }

        finishtext.setText(vaild_number + "");
        // The view is added through the window manager, not the layout, so it must be removed
        // through wm.
        wm.addView(view, params);
    }

    /**
     * Grid of page tags for the progress panel. It reads num_list, question_all_list and
     * answer_list each time a cell is drawn, so it reflects the answers as they are when the panel
     * opens.
     */
    class GridViewAdapter extends BaseAdapter {

        Context context;

        public GridViewAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // One cell per page, in num_list order, so a cell's position equals the page index
            // used by the click handler.
            return num_list == null ? 0 : num_list.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            // A new cell view is inflated on every call; convertView is not reused.
            View v = getLayoutInflater().inflate(R.layout.exam_options_item, null);
            TextView textview = (TextView) v.findViewById(R.id.ItemText);
            String content = num_list.get(position).getTI_TAG();
            textview.setText(content);
            //获取当前数据项目下的总LIST
            List<dc_wjwt> temp_question_list = new ArrayList<dc_wjwt>();

            //将有些项目不需要显示出来

            for (int i = 0; i < question_all_list.size(); i++) {

                String temp_tag_id = question_all_list.get(i).getTI_TAG();
                int temp_edit_flag = question_all_list.get(i).getEdit_flag();
                String temp_option_type = question_all_list.get(i).getType();
                // LABLE-type questions are excluded here, so a page made only of labels is drawn
                // gray.
                if (temp_tag_id.equals(content) && temp_edit_flag == 1 && !"LABLE".equals(temp_option_type)) {
                    temp_question_list.add(question_all_list.get(i));
                }
            }

            List<Map<String, Object>> temp_answer_list = new ArrayList<>();
            for (int i = 0; i < answer_list.size(); i++) {
                String TAG_ID = (String) answer_list.get(i).get("TI_TAG");
                if (TAG_ID.equals(content)) {
                    temp_answer_list.add(answer_list.get(i));
                }
            }

            // Extra logging only for the page whose tag text is that one literal.
            if ("一".equals(content)) {

                Log.e("temp_question_list.size()>>>>>>>>>>>>", "" + temp_question_list.size());
                for (int i = 0; i < temp_question_list.size(); i++) {
                    Log.e("question_content>>>>>>", temp_question_list.get(i).getCONTENT());
                }

                Log.e("temp_answer_list.size()>>>>>>>>>>>>", "" + temp_answer_list.size());
                for (int i = 0; i < temp_answer_list.size(); i++) {
                    Log.e("answer>>>>>>", (temp_answer_list.get(i).get("ROW") == null ? 0 : (int) temp_answer_list.get(i).get("ROW")) + "_" + (temp_answer_list.get(i).get("COL") == null ? 0 : (int) temp_answer_list.get(i).get("COL")) + ">>>>>>" + (temp_answer_list.get(i).get("answer") == null ? "" : (String) temp_answer_list.get(i).get("answer")));
                }
            }


            int ALL_FINISH = 0;
            if (temp_question_list.size() != 0) {

                for (int i = 0; i < temp_question_list.size(); i++) {
                    //判断当前的问题是否存在，如果存在，说明当前是已编辑的数据，否则不需要判断
                    int ROW = temp_question_list.get(i).getROW();
                    int COL = temp_question_list.get(i).getCOL();

                    int vaild = 0;
                    if (temp_answer_list.size() > 0) {

                        for (int i2 = 0; i2 < temp_answer_list.size(); i2++) {
                            int A_ROW = (int) temp_answer_list.get(i2).get("ROW");
                            int A_COL = (int) temp_answer_list.get(i2).get("COL");
                            String yuzhi = temp_answer_list.get(i2).get("YUZHI") == null ? "" : (String) temp_answer_list.get(i2).get("YUZHI");
                            String weigui = temp_answer_list.get(i2).get("WEIGUI") == null ? "" : (String) temp_answer_list.get(i2).get("WEIGUI");
                            if (A_ROW == ROW && A_COL == COL) {
                                if ("1".equals(yuzhi) || "1".equals(weigui)) {

                                } else {
                                    vaild = 1;
                                    break;
                                }
                            }
                        }
                    }


                    if (vaild == 0) {
                        ALL_FINISH = 0;
                        break;
                    } else {
                        ALL_FINISH = 1;
                    }
                }


                for (int i2 = 0; i2 < temp_answer_list.size(); i2++) {
                    String yuzhi = temp_answer_list.get(i2).get("YUZHI") == null ? "" : (String) temp_answer_list.get(i2).get("YUZHI");
                    String weigui = temp_answer_list.get(i2).get("WEIGUI") == null ? "" : (String) temp_answer_list.get(i2).get("WEIGUI");
                    if ("1".equals(yuzhi) || "1".equals(weigui)) {
                        ALL_FINISH = 0;
                        break;
                    }

                }


                // Orange with dark orange text marks a finished page, and transparent with gray
                // text an unfinished one; gray with white text below marks a page with no enabled
                // non-label question.
                if (ALL_FINISH == 1) {
                    textview.setBackgroundResource(R.drawable.shape_cirle_orange);
                    textview.setTextColor(Color.parseColor("#fff35300"));
                } else {
                    textview.setBackgroundResource(R.drawable.shape_cirle_trans);
                    textview.setTextColor(Color.parseColor("#ff777777"));
                }

            } else {
                textview.setBackgroundResource(R.drawable.shape_cirle_gray);
                textview.setTextColor(Color.parseColor("#ffffffff"));
            }

            return v;
        }
    }

    /**
     * Converts density-independent pixels to whole pixels, dropping the fraction: 40dp at density
     * 2.0 gives 80, and at 2.625 gives 105.
     */
    private int dp2px(float a) {
        int value = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, a, getResources()
                        .getDisplayMetrics());
        return value;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is consumed and sent through the same exit dialog as btnBack, so leaving by
        // back asks first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            MyDialog dialog3 = new MyDialog(ModifyQuestionFillActivity.this, R.style.Theme_dialog, "温馨提示", "你确定要退出问卷调查吗？", "确定", "取消", null);
            dialog3.setCallfuc(this);
            dialog3.show();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void recClick(String str, int i, Map<String, Object> dcmap) {

        // Only the exit dialog, recognized by its title, is handled. Confirming deletes the local
        // dc_dc, dc_answer and user_file rows for DC_ID, whatever saveLocal is, then closes
        // without setting a result.
        if ("温馨提示".equals(str)) {
            if (i == 0) {

                LitePal.deleteAll(dc_dc.class, "QID = ?", DC_ID);
                LitePal.deleteAll(dc_answer.class, "DC_ID = ?", DC_ID);


                //删除图片、录音、视频
                LitePal.deleteAll(user_file.class, "DC_ID = ?", DC_ID);
                finish();
            }
        }


    }

    /**
     * Callback from the recorder after stopRecord. message is the recorded file's path. Nothing is
     * added when flag is 2, and the discarded file is deleted. A zero-byte file is taken to mean the app lacks recording permission.
     * Any exception while reading the file size is swallowed.
     */
    @Override
    public void recMsg(String message, int size, String TIME) {

        // The message parameter is the file path; it shadows the field of pending uploads.
        if (flag != 2) {
            recording_layout.setVisibility(View.GONE);
            //添加到列表内
            try {
                // The size check runs inside the try, so a failure to read the size drops the
                // recording silently.
                if (CommUtil.getFileSize(new File(message)) == 0) {
                    toastShort("请打开App录音权限！");
                } else {
                    Map<String, Object> map = new HashMap<>();
                    map.put("path", message);
                    map.put("time", RECORD_MARK);
                    map.put("TI_TAG", RECORDING_TI_TAG);
                    map.put("WJ_ID", WJ_ID);
                    voice.add(map);
                    // The file is kept in voice under the tag where recording began. It joins the
                    // visible strip only if that page is still shown; otherwise setData shows it
                    // when the user returns to that page.
                    if (RECORDING_TI_TAG.equals(TI_TAG)) {
                        voice_adapter.addData(map);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                scrollview.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });
                    }
                }

            } catch (Exception e) {

            }

        } else {
            // 删除的录音不留在文件夹里
            new File(message).delete();
        }
        // Reset on every path, including the discarded and failed ones, so the next recording
        // starts idle.
        flag = 0;
        recordTime = 0;
    }

    /**
     * Timer thread: it sleeps one second and then posts an arg1 5 tick, for as long as flag is 1.
     * The loop ends at the first check after recMsg or a discard changes flag, so one last tick
     * can follow the stop.
     */
    public void getRecordTime() {
        new Thread() {
            @Override
            public void run() {
                while (flag == 1) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The tick carries no data, only arg1 5, which routes it to the timer branch
                    // of handler.
                    Message msg = handler.obtainMessage();

                    msg.arg1 = 5;
                    handler.sendMessage(msg);
                }
                if (flag == 0) {

                }
            }
        }.start();
    }
}
