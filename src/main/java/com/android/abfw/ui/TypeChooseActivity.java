/*
 * Shows a pick list of dc_wjwt_xx options for one CODE and returns the chosen option to the
 * caller. onCreate reads CODE, QROW and QCOL, shows a progress dialog that cannot be cancelled,
 * and starts getData. getData runs the LitePal query on a new thread and posts the result to the
 * handler. The handler closes the dialog and then either attaches the adapter or shows a toast.
 * The adapter and the item click listener both read the list field that the thread replaces. A tap
 * returns "VALUE-TEXT" together with the unchanged row and column under RESULT_OK.
 */
package com.android.abfw.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.abfw.R;
import com.android.abfw.model.dc_wjwt_xx;
import com.android.abfw.widget.CustomProgressDialog;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class TypeChooseActivity extends Activity {

    private TextView title_tv;
    private Button upload;
    private EditText search_edit;
    private Button back;
    private Button btn_next;
    private CustomProgressDialog Dialog = null;
    /**
     * Starts empty so getCount returns 0 before loading finishes; getData later swaps in the query
     * result.
     */
    private List<dc_wjwt_xx> list = new ArrayList<dc_wjwt_xx>();

    private ListView listview;
    private String CODE;

    /**
     * row and col default to 0 and are sent back unchanged, so the caller can tell which cell the
     * pick belongs to.
     */
    private int row;
    private int col;

    private MyAadpter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.type_choose);
        // 沉浸式状态栏
        ImmersionBar.with(this).titleBar(R.id.topBar).navigationBarColor(R.color.white)
                .keyboardEnable(true).init();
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
        // The next button is reused as cancel; like back it finishes without setResult, so the
        // caller receives RESULT_CANCELED.
        btn_next.setText("取消");
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_tv.setText("选择");
        search_edit = (EditText) findViewById(R.id.editText_key);

        Intent intent = getIntent();
        CODE = intent.getStringExtra("CODE");
        row = intent.getIntExtra("QROW", 0);
        col = intent.getIntExtra("QCOL", 0);
//        初始化加载对话框
        Dialog = CustomProgressDialog.createDialog(this);
        Dialog.show();
        // The dialog cannot be dismissed by the user; only the handler closes it.
        Dialog.setCancelable(false);
        // Calling this before listview is assigned works because the handler was created on the
        // main thread, so the result is handled only after onCreate returns and listview is set.
        getData();
        listview = (ListView) findViewById(R.id.listview);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Builds the result from both columns; for example, VALUE "3" and TEXT "Other"
                // give "3-Other".
                String name = list.get(i).getVALUE() + "-" + list.get(i).getTEXT();
                Intent intent = new Intent();
                intent.putExtra("value", name);
                intent.putExtra("QROW", row);
                intent.putExtra("QCOL", col);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void getData() {
        new Thread() {
            @Override
            public void run() {
                // 根据CODE去数据库里获取数据
                list = LitePal.where("CODE = ?", CODE).order("VALUE asc").find(dc_wjwt_xx.class);

                Message msg = handler.obtainMessage();
                msg.obj = list;
                // arg1 = 0 is what the handler checks; what is not read.
                msg.what = 0;
                msg.arg1 = 0;
                handler.sendMessage(msg);
            }
        }.start();


    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Messages with any other arg1 are ignored, which would leave the dialog showing.
            if (msg.arg1 == 0) {
                if (Dialog != null)
                    Dialog.dismiss();
                List<dc_wjwt_xx> res = (List<dc_wjwt_xx>) msg.obj;
                // A null or empty result gets a toast instead of an adapter, so the list shows
                // nothing to pick.
                if (res != null && res.size() > 0) {
                    printlistview();
                } else {
                    // The toast is inside this check, so it appears only because onCreate always
                    // creates Dialog before loading.
                    if (Dialog != null) {
                        Dialog.dismiss();
                        Toast toast = Toast.makeText(TypeChooseActivity.this, "没有信息！", Toast.LENGTH_SHORT);
                        //设置Toast的位置
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        //让Toast显示出来
                        toast.show();
                    }
                }
            }
        }
    };

    private void printlistview() {
        // Each call makes a new adapter that reads the list field directly, not a copy.
        adapter = new MyAadpter(this);
        listview.setAdapter(adapter);
    }

    class MyAadpter extends BaseAdapter {

        private Context context;

        public MyAadpter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Guards against the query returning null.
            if (list == null || list.isEmpty()) {
                return 0;
            } else {
                return list.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        ViewHodler holder = null;


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater listContainer = LayoutInflater.from(context);
            // 自定义视图
            if (convertView == null) {
                // A row view is inflated only when no recycled view is offered; the holder then
                // caches its TextView in the tag.
                convertView = listContainer.inflate(R.layout.contactitem_new, null);
                holder = new ViewHodler();
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHodler) convertView.getTag();
            }

            // A null TEXT is shown as empty.
            String name = list.get(position).getTEXT() == null ? "" : list.get(position).getTEXT();
            holder.tv_name.setText(name);


            return convertView;
        }

        class ViewHodler {
            TextView tv_name;
        }

    }


}
