/*
 * Lets the user pick an administrative area by walking down a tree of area rows stored through
 * LitePal, with one instance of this activity per level. Each instance loads the children of its
 * parent_code extra on a worker thread and hands the list to the handler, which replaces the list
 * field and binds the adapter. Tapping a row either finishes with a result or starts another
 * instance of this same activity for the tapped code. When a deeper instance returns,
 * onActivityResult puts this level's name in front and passes the result up, so the chain unwinds
 * to the first caller with the full name path. The QROW, QCOL and TI_TAG extras are carried
 * unchanged through every level so the caller can match the result.
 */
package com.android.abfw.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.abfw.model.area;
import com.gaf.cus.client.pub.util.Log;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 *@describe:行政区划定位
 */
public class AreaChooseLocActivity extends Activity {
    private ListView listview;
    /**
     * Code whose children are listed; an exact empty string means the top level, where only one
     * row is shown.
     */
    private String  parent_code;
    /**
     * Target code length. When it is above zero, a tapped code of exactly this length ends the
     * selection, and a non-empty code of any other length opens a deeper level.
     */
    private int mlen;
    private MyAadpter adapter;
    /**
     * Rows shown by the list, indexed directly by click position; the handler replaces the whole
     * list once the background query posts its result.
     */
    private List<area> list=new ArrayList<>();
    /**
     * Defaults to singleAll, which adds the 暂不选择 row ahead of the children.
     */
    private String choose_type;
    /**
     * Code and name of the last tapped row; onActivityResult reuses them to build the combined
     * result after a deeper level returns.
     */
    private String area_code;
    private String area_name;
    //网格代码带出的字段
    private int row;
    private int col;
    /**
     * Passed through untouched, together with QROW and QCOL, into every result and every deeper
     * level.
     */
    private String TI_TAG;
    private Button back;
    private Button upload;
    private TextView title_tv;
    private EditText search_edit;
    private Button btn_next;
    /**
     * SFTP of the tapped row, appended after a hyphen to the returned code; for example, code
     * 110101 with SFTP 1 gives 110101-1.
     */
    private String SFTP;
    /**
     * Created as a field, so it is bound to the thread that builds the activity. The worker
     * threads in getData post to it, so the list field and the adapter are changed on that thread
     * rather than on the worker.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // arg1 0 marks a loaded area list. An empty result still replaces the field but binds
            // no adapter, so on the first load the screen stays blank.
            if (msg.arg1 == 0) {
                list=(List<area>) msg.obj;
                if (list!=null&&list.size()>0){
                    printlistview();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.area_choose);
        ImmersionBar.with(this)
                .titleBar(R.id.topBar)
                .navigationBarColor(R.color.white)
                .keyboardEnable(true)
                .init();
        title_tv = (TextView) findViewById(R.id.title_text);
        upload = (Button) findViewById(R.id.btn_next);
        back = (Button) findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setVisibility(View.VISIBLE);
        btn_next.setText("取消");
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_tv.setText("区域选择");
        listview = (ListView) findViewById(R.id.arealist);
        search_edit = (EditText) findViewById(R.id.editText_key);
        Intent intent = this.getIntent();
        parent_code = intent.getStringExtra("parent_code");
        mlen=intent.getIntExtra("mlen",0);
        row =intent.getIntExtra("QROW",0);
        col =intent.getIntExtra("QCOL",0);
        TI_TAG =intent.getStringExtra("TI_TAG");
        // A missing choose_type falls back to singleAll, and that value is also forwarded to
        // deeper levels.
        choose_type=intent.getStringExtra("choose_type")==null?"singleAll":intent.getStringExtra("choose_type");
        // Starts the asynchronous load; the click listener below reads list, which stays empty
        // until the handler delivers rows.
        getData();
        //listview条目点击事件处理
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                String rating = list.get(position).getRATING();
                area_code = list.get(position).getAREA_CODE();
                SFTP = list.get(position).getSFTP();
                // With a target length, the code decides the action: a code of equal length
                // finishes, a non-empty code of another length drills down, and an empty code (the
                // 暂不选择 row) finishes with the parent code.
                if (mlen>0){
                    // For example, with mlen 6 the code 110101 finishes here, while 1101 opens a
                    // deeper level.
                    if (mlen==area_code.length()){
                        area_name = list.get(position).getAREA_NAME();
                        Intent intent = new Intent();
                        intent.putExtra("area_code", area_code+"-"+SFTP);
                        intent.putExtra("area_name", area_name);
                        intent.putExtra("QROW",row);
                        intent.putExtra("QCOL",col);
                        intent.putExtra("TI_TAG",TI_TAG);
                        setResult(RESULT_OK, intent);
                        finish();
                    }else {
                        if (area_code!=null&&!"".equals(area_code)){
                            area_name=list.get(position).getAREA_NAME();
                            Intent intent = new Intent();
                            intent.putExtra("parent_code", area_code);
                            intent.putExtra("mlen",mlen);
                            intent.putExtra("choose_type", choose_type);
                            intent.putExtra("QROW",row);
                            intent.putExtra("QCOL",col);
                            intent.putExtra("TI_TAG",TI_TAG);
                            intent.setClass(AreaChooseLocActivity.this, AreaChooseLocActivity.class);
                            // Request code 0 is the value onActivityResult checks before
                            // forwarding the child's answer.
                            startActivityForResult(intent, 0);
                        }else {
                            area_name = list.get(position).getAREA_NAME();
                            Intent intent = new Intent();
                            // The placeholder row has an empty code, so this returns the parent
                            // code with the SFTP copied from the parent row. The name is empty, so
                            // the caller's name prefix stands alone.
                            intent.putExtra("area_code", parent_code+"-"+SFTP);
                            intent.putExtra("area_name", "");
                            intent.putExtra("QROW",row);
                            intent.putExtra("QCOL",col);
                            intent.putExtra("TI_TAG",TI_TAG);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                }else {
                    // Without a target length, RATING 5 marks a row that ends the selection; any
                    // other rating with a real code drills down. The deeper level gets no mlen
                    // extra, so it also reads 0.
                    if (!"5".equals(rating) && !"".equals(area_code)) {
                        area_name=list.get(position).getAREA_NAME();
                        Intent intent = new Intent();
                        intent.putExtra("parent_code", area_code);
                        intent.putExtra("choose_type",choose_type);
                        intent.putExtra("QROW",row);
                        intent.putExtra("QCOL",col);
                        intent.putExtra("TI_TAG",TI_TAG);
                        intent.setClass(AreaChooseLocActivity.this, AreaChooseLocActivity.class);
                        startActivityForResult(intent, 0);
                    } else {
                        area_name = list.get(position).getAREA_NAME();
                         SFTP = list.get(position).getSFTP();
                        Intent intent = new Intent();
                        // An empty code means the placeholder, which stands for the parent itself.
                        if ("".equals(area_code)) {
                            intent.putExtra("area_code", parent_code+"-"+SFTP);
                            intent.putExtra("area_name", "");
                            intent.putExtra("QROW",row);
                            intent.putExtra("QCOL",col);
                            intent.putExtra("TI_TAG",TI_TAG);
                        }else {
                            intent.putExtra("area_code", area_code + "-" + SFTP);
                            intent.putExtra("area_name", area_name);
                            intent.putExtra("QROW", row);
                            intent.putExtra("QCOL", col);
                            intent.putExtra("TI_TAG", TI_TAG);
                        }
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
    }
    //查询数据库查询parent_code 下所有的区域列表
    private void getData(){
        // Only an exact empty string takes the root branch; a null parent_code takes the else
        // branch.
        if ("".equals(parent_code)){
            new Thread(){
                @Override
                public void run() {
                    List<area> list = new ArrayList<>();
                    // The root level shows a single row, the first area when sorted by RATING,
                    // which a click then drills into.
                    area area = LitePal.order("RATING").findFirst(area.class);
                    if (area!=null){
                        list.add(area);
                    }
                    // The thread builds its own list and sends it in the message, so the field is
                    // written only on the handler's thread.
                    Message handlermsg = handler.obtainMessage();
                    handlermsg.obj =list;
                    handlermsg.arg1 = 0;
                    handler.sendMessage(handlermsg);
                }
            }.start();
        }else{
            new Thread(){
                @Override
                public void run() {
                    Log.e("mlen>>>>>>>",mlen+"");
                    List<area> list = new ArrayList<>();
                    // The placeholder has RATING 0, which is not 5, and an empty code, so a click
                    // on it takes a finishing branch that returns parent_code in either mode.
                    if ("singleAll".equals(choose_type)){
                        area area=new area();
                        area.setAREA_CODE("");
                        area.setRATING("0");
                        area.setPARENT_CODE(parent_code);
                        area.setAREA_NAME("暂不选择");
                        // It stands for the parent itself, so it carries the parent's SFTP.
                        List<area> parents = LitePal.where("AREA_CODE = ?", parent_code).find(area.class);
                        // If no row has the parent code, the placeholder's SFTP is empty and the
                        // returned code ends in a bare hyphen, such as 110101-.
                        area.setSFTP(parents.isEmpty() ? "" : parents.get(0).getSFTP());
                        list.add(area);
                    }
                    // Children follow the placeholder, so click positions map one to one onto
                    // list.
                    List<area> areaList = LitePal.where("PARENT_CODE = ?", parent_code).find(area.class);
                    list.addAll(areaList);
                    Message handlermsg = handler.obtainMessage();
                    handlermsg.obj =list;
                    handlermsg.arg1 = 0;
                    handler.sendMessage(handlermsg);
                }
            }.start();
        }
    }
    /**
     * Builds a new adapter each time the handler delivers non-empty data.
     */
    private void printlistview(){
        adapter = new MyAadpter(AreaChooseLocActivity.this,list);
        listview.setAdapter(adapter);
    }
/**
 * Inflates contactitem_new for each row and shows the area name in tv_name.
 */
class MyAadpter extends BaseAdapter{
    private Context context;
    private List<area> lists=new ArrayList<>();
    public MyAadpter(Context c, List<area> lists){
        this.context=c;
        this.lists=lists;
    }
    @Override
    public int getCount() {
        // A null or empty list reports zero rows.
        if (lists == null || lists.isEmpty()) {
            return 0;
        }
        return lists.size();
    }
    @Override
    public Object getItem(int position) {
        return null;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Kept as a field and reassigned on every getView call before it is used.
     */
    ViewHodler holder = null;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater=LayoutInflater.from(context);
        if (convertView==null){
            convertView=layoutInflater.inflate(R.layout.contactitem_new,null);
            holder=new ViewHodler();
            holder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        }else {
            // A recycled row already carries its holder in the tag, so only the text is reset.
            holder=(ViewHodler)convertView.getTag();
        }
        // The text comes from the activity's list field at this position.
        area area = list.get(position);
        String area_name = area.getAREA_NAME();
        holder.tv_name.setText(area_name);
        return convertView;
    }
    class ViewHodler{
        TextView tv_name;
    }
}
    /**
     * Runs when a deeper level finishes. A level left with back or 取消 finishes without setting a
     * result, so this one stays open.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            // Names build up from the leaf upward. If this level tapped X省 and the child returned
            // Y市, this level returns X省Y市. A child that picked 暂不选择 returns an empty name, which
            // leaves just X省.
            intent.putExtra("area_name", area_name + data.getStringExtra("area_name"));
            String area_code = data.getStringExtra("area_code");
            // A child that sets no area_code falls back to this level's tapped code and SFTP.
            if (area_code == null) {
                intent.putExtra("area_code", this.area_code+"-"+SFTP);
            } else {
                intent.putExtra("area_code", area_code);
            }
            intent.putExtra("QROW",row);
            intent.putExtra("QCOL",col);
            intent.putExtra("TI_TAG",TI_TAG);
            setResult(RESULT_OK, intent);
            // Finishing here hands the result to the next level up, which repeats this step until
            // the first caller receives it.
            finish();
        }
    }

}
