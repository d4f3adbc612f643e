/*
 * Lets the user drill down through an area hierarchy, one AreaChooseActivity per level, and
 * returns the final area code together with the names along the path. Each level loads the
 * children of its parent_code through PubCommonServiceImpl.loadData and the handler, then lists
 * them with MyAadpter. A tap either returns a result and finishes, or starts another instance for
 * that row with request code 0. The choice depends on the row's RATING, on whether its AREA_CODE
 * is empty, and on mlen, a minimum code length passed down the chain. onActivityResult passes the
 * child's answer upward, so every level in the chain finishes together.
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
public class AreaChooseActivity extends Activity {
	private EditText search_edit;
	private ListView listview;
	private Button back, upload, btn_next;
	private TextView title_tv;
	private MyAadpter adapter;
	private CustomProgressDialog Dialog = null;
	/**
	 * Replaced by the handler with the server's LIST rows. The click listener and the adapter both
	 * read from this field by position.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private String parent_code, area_code, area_name;
	private int mlen;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_choose);
		ImmersionBar.with(this).titleBar(R.id.topBar).navigationBarColor(R.color.white).keyboardEnable(true).init();
		title_tv = (TextView) findViewById(R.id.title_text);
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

		// The dialog cannot be cancelled by the user. It stays up until the handler dismisses it
		// on a response.
		Dialog = CustomProgressDialog.createDialog(this);
		Dialog.show();
		Dialog.setCancelable(false);

		getData();
		Log.e("parent_code>>>>>", parent_code);
		listview = (ListView) findViewById(R.id.arealist);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// A row without RATING is treated as level 4. Only rows whose RATING is exactly
				// the string 5 end the drill-down directly; any other row opens a further level.
				String level="";
				if(list.get(position).get("RATING") == null){
					level="4";					
				}else{
					level=(String) list.get(position).get("RATING") ;
				}		
				
				// A row with no AREA_CODE becomes an empty code. The branches below treat that as
				// choosing the parent itself rather than a child.
				area_code = list.get(position).get("AREA_CODE") == null ? ""
						: (String) list.get(position).get("AREA_CODE");

				// mlen comes from the Intent and defaults to 0. When it is positive, picking the
				// parent through an empty-code row is allowed only once parent_code is at least
				// mlen characters long.
				if (mlen > 0) {

					if ("".equals(area_code)) {

						// Example: with mlen 12 and a 9-character parent_code, 12 > 9, so a toast
						// is shown and the activity stays open. With a 12-character parent_code,
						// parent_code is returned with an empty name.
						if (mlen > parent_code.length()) {

							Toast toast = Toast.makeText(
									AreaChooseActivity.this, "同步建档立卡信息需选择到村！",
									Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						} else {

							Intent intent = new Intent();
							intent.putExtra("area_code", parent_code);
							intent.putExtra("area_name", "");
							setResult(Activity.RESULT_OK, intent);
							finish();
						}

					}else{
						// A level-5 row with a code returns that code and name at once, regardless
						// of mlen.
						if ("5".equals(level)){						
						
						area_name = (list.get(position).get("AREA_NAME") == null) ? ""
								: (String) list.get(position).get("AREA_NAME");
						Intent intent = new Intent();
						intent.putExtra("area_code", area_code);
						intent.putExtra("area_name", area_name);
						setResult(Activity.RESULT_OK, intent);
						finish();						
					    }else{						
						// area_name is stored before the child starts. onActivityResult uses it as
						// the prefix for the name the child returns. mlen is passed on, so the
						// length rule still holds at deeper levels.
						area_name = (list.get(position).get("AREA_NAME") == null) ? ""
								: (String) list.get(position).get("AREA_NAME");
						Intent intent = new Intent();
						intent.putExtra("parent_code", area_code);
						intent.putExtra("area_name", area_name);
						intent.putExtra("mlen", mlen);
						intent.setClass(AreaChooseActivity.this,
								AreaChooseActivity.class);
						startActivityForResult(intent, 0);
					    }
					}

				} else {
					
					// Without mlen, an empty-code row returns parent_code with an empty name, and
					// a level-5 row returns its own code and name.
					if ("5".equals(level)||"".equals(area_code)) {							

						area_name = (list.get(position).get("AREA_NAME") == null) ? ""
								: (String) list.get(position).get("AREA_NAME");
						Intent intent = new Intent();
						if("".equals(area_code)){
						intent.putExtra("area_code", parent_code);
						intent.putExtra("area_name","");
						}else{						
						intent.putExtra("area_code", area_code);
						intent.putExtra("area_name", area_name);
						}
						setResult(Activity.RESULT_OK, intent);
						finish();
					} else {
						// The child Intent here carries no mlen, so the child reads 0 and follows
						// this same branch.
						area_name = (list.get(position).get("AREA_NAME") == null) ? ""
								: (String) list.get(position).get("AREA_NAME");
						Intent intent = new Intent();
						intent.putExtra("parent_code", area_code);
						intent.putExtra("area_name", area_name);
						intent.setClass(AreaChooseActivity.this,
								AreaChooseActivity.class);
						startActivityForResult(intent, 0);
					}

				}

			}
		});
	}

	/**
	 * Acts only on messages with arg1 0, matching getData's last argument to loadData. An empty
	 * LIST shows a toast and builds no adapter. The failure toast appears only while Dialog is
	 * non-null.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 == 0) {
				if (Dialog != null) {
					Dialog.dismiss();
				}
				PubData entity = (PubData) msg.obj;
				if (entity != null && "00".equals(entity.getCode())) {
					Map map = entity.getData();
					list = (List<Map<String, Object>>) map.get("LIST");
					if (list.size() == 0) {
						Toast toast = Toast.makeText(AreaChooseActivity.this,
								"没有信息！", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} else {
						printlistview();
					}
				} else if (Dialog != null) {
					Dialog.dismiss();
					Toast toast = Toast.makeText(AreaChooseActivity.this,
							"网络异常，获取区域信息失败！", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		}
	};

	/**
	 * QPARNET_ID selects the parent whose child areas are returned to handler.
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
	 * getCount counts lists, while getView reads the activity's list field. printlistview makes
	 * them the same object when the adapter is built.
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
		 * Reuses convertView and its tagged ViewHodler when one is passed in, and inflates a new
		 * row only otherwise.
		 */
		public View getView(final int position, View convertView, ViewGroup arg2) {

			LayoutInflater inflater = LayoutInflater.from(context);
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.contactitem_new, null);
				holder = new ViewHodler();

				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);

				convertView.setTag(holder);

			} else {

				holder = (ViewHodler) convertView.getTag();
			}

			String xm = (list.get(position).get("AREA_NAME") == null) ? ""
					: (String) list.get(position).get("AREA_NAME");
			holder.tv_name.setText(xm);
			return convertView;
		}

	}

	/**
	 * Builds a fresh adapter each time the handler stores a non-empty list.
	 */
	private void printlistview() {
		adapter = new MyAadpter(AreaChooseActivity.this, list);
		listview.setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {

			Intent intent = new Intent();

			intent.putExtra("area_name",
					area_name + data.getStringExtra("area_name"));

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
