/*
 * Shows a one-level list of the areas under the parent_code passed in the launching Intent and
 * returns the tapped area to the caller. onCreate shows a progress dialog and calls getData, which
 * hands a GET_AREA_LIST procedure request and the handler to PubCommonServiceImpl.loadData. The
 * handler dismisses the dialog, stores the LIST rows in list and builds a MyAadpter over them. A
 * tap returns the row's AREA_CODE and AREA_NAME with RESULT_OK and finishes; the back and cancel
 * buttons finish without setting a result.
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

import com.android.abfw.widget.CustomProgressDialog;
import com.gaf.cus.client.pub.entity.PubData;
import com.gaf.cus.client.pub.service.PubCommonServiceImpl;
import com.gaf.cus.client.pub.util.Log;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 区域选择
 */
public class AreaChoose2Activity extends Activity {
    private EditText search_edit;
    private ListView listview;
    private Button back, upload, btn_next;
    private TextView title_tv;
    private MyAadpter adapter;
    private CustomProgressDialog Dialog = null;
    /**
     * Replaced wholesale by the handler with the server's LIST rows. Both the click listener and
     * the adapter read rows from this field by position.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private String parent_code, area_code, area_name;
    private int mlen;

    /**
     * Reads parent_code from the Intent and starts loading before the list view is looked up. The
     * rows reach the list only when the handler later calls printlistview.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.area_choose);
        ImmersionBar.with(this).titleBar(R.id.topBar).navigationBarColor(R.color.white).keyboardEnable(true).init();
        title_tv = (TextView) findViewById(R.id.title_text);
        // upload and btn_next are looked up by the same id, so both fields refer to one button,
        // shown here as the cancel button.
        upload = (Button) findViewById(R.id.btn_next);
        back = (Button) findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setVisibility(View.VISIBLE);
        btn_next.setText("取消");
        btn_next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        title_tv.setText("区域选择");
        search_edit = (EditText) findViewById(R.id.editText_key);

        Intent intent = this.getIntent();
        parent_code = intent.getStringExtra("parent_code");
        mlen = intent.getIntExtra("mlen", 0);

        // The dialog cannot be cancelled by the user; only the handler dismisses it, once a
        // response arrives.
        Dialog = CustomProgressDialog.createDialog(this);
        Dialog.show();
        Dialog.setCancelable(false);

        getData();
        Log.e("parent_code>>>>>", parent_code);
        listview = (ListView) findViewById(R.id.arealist);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // A missing AREA_CODE or AREA_NAME is returned as an empty string instead of null.
                // A present value is cast to String, so the row value must be a String.
                area_code = list.get(position).get("AREA_CODE") == null ? "" : (String) list.get(position).get("AREA_CODE");

                area_name = (list.get(position).get("AREA_NAME") == null) ? "" : (String) list.get(position).get("AREA_NAME");
                Intent intent = new Intent();
                intent.putExtra("area_code", area_code);
                intent.putExtra("area_name", area_name);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the activity. It acts only on messages whose arg1 is 0, which matches the 0 that
     * getData passes as loadData's last argument.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.arg1 == 0) {
                if (Dialog != null) {
                    Dialog.dismiss();
                }
                PubData entity = (PubData) msg.obj;
                // Success requires both a non-null PubData and the code 00. An empty LIST only
                // shows a toast and builds no adapter.
                if (entity != null && "00".equals(entity.getCode())) {
                    Map map = entity.getData();
                    list = (List<Map<String, Object>>) map.get("LIST");
                    if (list.size() == 0) {
                        Toast toast = Toast.makeText(AreaChoose2Activity.this,
                                "没有信息！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        printlistview();
                    }
                } else if (Dialog != null) {
                    Dialog.dismiss();
                    Toast toast = Toast.makeText(AreaChoose2Activity.this,
                            "网络异常，获取区域信息失败！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        }
    };

    /**
     * QPARNET_ID carries parent_code as the parent of the rows to fetch. loadData delivers its
     * result through handler, not as a return value.
     */
    private void getData() {
        Map map = new HashMap();
        map.put("sqlType", "proc");
        map.put("sqlKey", "ANDROID_CUSTOM_VERSION_CLIENT.GET_AREA_LIST");
        map.put("QPARNET_ID", parent_code);
        Log.e("parent_code_data>>>>>", parent_code);
        PubCommonServiceImpl service = new PubCommonServiceImpl();
        service.loadData(map, handler, 0);
    }


    /**
     * Its getCount reads lists, which is the same list object passed in by printlistview. Its
     * getView reads row text from the activity's list field.
     */
    class MyAadpter extends BaseAdapter {
        ViewHodler holder = null;
        private Context context;
        private List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();

        public MyAadpter(Context context, List<Map<String, Object>> lists) {
            this.context = context;
            this.lists = lists;
        }

        public int getCount() {
            if (lists != null && !lists.isEmpty()) {
                return lists.size();
            } else {
                return 0;
            }

        }

        /**
         * Returns null for every position. The click listener never calls it and indexes list
         * directly.
         */
        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        class ViewHodler {
            TextView tv_name;
        }

        /**
         * Recycles convertView through the ViewHodler stored in its tag, inflating a row only when
         * none is passed in. A null AREA_NAME shows as empty text.
         */
        public View getView(final int position, View convertView, ViewGroup arg2) {
            LayoutInflater inflater = LayoutInflater.from(context);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.contactitem_new, null);
                holder = new ViewHodler();
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHodler) convertView.getTag();
            }
            String xm = list.get(position).get("AREA_NAME") == null ? "" : (String) list.get(position).get("AREA_NAME");
            holder.tv_name.setText(xm);
            return convertView;
        }
    }

    /**
     * Builds a new adapter on every successful load instead of updating an existing one.
     */
    private void printlistview() {
        adapter = new MyAadpter(AreaChoose2Activity.this, list);
        listview.setAdapter(adapter);
    }

    /**
     * Handles request code 0 by joining this activity's area_name with the name the child
     * returned. The child's area_code is passed up if present; otherwise this activity's own
     * area_code is used. The result is then returned with RESULT_OK.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("area_name", area_name + data.getStringExtra("area_name"));
            String areacode = data.getStringExtra("area_code");
            if (areacode == null) {
                intent.putExtra("area_code", area_code);
            } else {
                intent.putExtra("area_code", areacode);
            }
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
