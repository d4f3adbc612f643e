/*
 * Search screen that takes an ID number, checks it and looks up locally stored household members
 * whose A4 field starts with it. It then opens a questionnaire screen, passing a WJ_ID chosen by
 * the result. The WJ_ID extra is split at "#": str[0] is used when a member matches, and the last
 * part when none does. If the chosen part contains Chinese characters, it is shown as a toast
 * instead. Investigator_type "1" selects QuestionFillActivity, and any other value selects
 * Questionnaire_Another_Activity. initView also shows the synced area as a three-level path and,
 * if an unfinished dc_dc record exists for the WJ_ID parts, forwards straight to it.
 */
package com.android.abfw.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.abfw.base.CommonActivity;
import com.android.abfw.model.area;
import com.android.abfw.model.dc_dc;
import com.android.abfw.model.family;
import com.android.abfw.model.family_members;
import com.android.abfw.ui.activity.QuestionFillActivity;
import com.android.abfw.widget.MyDialog;
import com.gaf.cus.client.pub.util.CommUtil;
import com.gaf.cus.client.pub.util.Log;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.litepal.LitePal;

/**
 * 返回查询信息
 * 
 */
public class PoorInfoSearchActivity extends CommonActivity {

	/**
	 * Raw WJ_ID extra; str holds its "#"-separated parts.
	 */
	private String WJ_ID;

	private TextView title_tv, area_text;

	private EditText editText_key;

	private ImageButton searchbtn;
	private String name;
	private Button upload, back;// 底部按钮
	/**
	 * "1" routes searches to QuestionFillActivity, anything else (including null) to
	 * Questionnaire_Another_Activity.
	 */
	private String Investigator_type;
	private String[] str;

	protected void initData() {

	}

	protected int getLayoutId() {
		return R.layout.poorinfosearch;
	}

	protected void initView() {
		title_tv = (TextView) findViewById(R.id.title_text);
		upload = (Button) findViewById(R.id.btn_next);
		back = (Button) findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		upload.setVisibility(View.INVISIBLE);
		editText_key = (EditText) bindViewId(R.id.editText_key);
		searchbtn = (ImageButton) bindViewId(R.id.searchbtn);
		searchbtn.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {
				// Any exception thrown in here ends in a message.
				try {
					// All checks use the trimmed input; empty input only shows a toast.
					if ("".equals(editText_key.getText().toString().trim())) {
						showToast("请输入身份证号！");
					} else {
						// Only lengths 15, 18, 20 or 22 pass; e.g. a 17-character entry gets the
						// error toast and no lookup.
						if (editText_key.getText().toString().trim().length() != 15
								&& editText_key.getText().toString().trim()
										.length() != 18
								&& editText_key.getText().toString().trim()
										.length() != 20
								&& editText_key.getText().toString().trim()
										.length() != 22) {
							showToast("输入证件号错误，请核查！");
						} else {
							// A non-empty result from IDCardValidate counts as failing the ID
							// rules, but the user can still continue through the dialog.
							if (!"".equals(CommUtil.IDCardValidate(editText_key
									.getText().toString().trim()))) {
								MyDialog dialog = new MyDialog(
										PoorInfoSearchActivity.this,
										R.style.Theme_dialog, "错误提示",
										"您输入的身份证号不符合证件号规则，请确认无问题！", "确认",
										"取消", null);
								dialog.setCallfuc(new MyDialog.Receive() {

									@SuppressWarnings("static-access")
									@Override
									public void recClick(String msg, int which,
											Map<String, Object> item) {
										// Only which == 0 continues with the search; any other
										// value does nothing here.
										if (which == 0) {
											// LIKE with a trailing "%" matches every stored A4
											// value that begins with the input; "%" or "_" typed
											// by the user also act as wildcards.
											List<family_members> list = (List<family_members>) LitePal
													.where("A4 like ?",
															editText_key
																	.getText()
																	.toString().trim()
															+ "%")
													.find(family_members.class);
											if (list == null
													|| list.size() == 0) {
												// No match uses the last WJ_ID part; with a
												// single-part WJ_ID this is the same as str[0].
												if (isContainChinese(str[str.length - 1])) {
													showToast(str[str.length - 1]);
												} else {
													Intent intent = new Intent();
													if ("1"
															.equals(Investigator_type)) {
														intent.setClass(
																PoorInfoSearchActivity.this,
																QuestionFillActivity.class);
													} else {
														intent.setClass(
																PoorInfoSearchActivity.this,
																Questionnaire_Another_Activity.class);
													}
													intent.putExtra("WJ_ID",
															str[str.length - 1]);
													intent.putExtra(
															"ID_NO",
															editText_key
																	.getText()
																	.toString()
																	.trim());
													startActivity(intent);
												}
											} else {
												if (isContainChinese(str[0])) {
													showToast(str[0]);
												} else {
													Intent intent = new Intent();
													if ("1"
															.equals(Investigator_type)) {
														intent.setClass(
																PoorInfoSearchActivity.this,
																QuestionFillActivity.class);
													} else {
														intent.setClass(
																PoorInfoSearchActivity.this,
																Questionnaire_Another_Activity.class);
													}
													intent.putExtra("WJ_ID",
															str[0]);
													intent.putExtra(
															"ID_NO",
															editText_key
																	.getText()
																	.toString()
																	.trim());
													startActivity(intent);
												}
											}
										}
									}
								});
								dialog.show();
							} else {
								List<family_members> list = (List<family_members>) LitePal
										.where("A4 like ?",
												editText_key.getText()
														.toString().trim() + "%")
										.find(family_members.class);
								Log.e("list.size()>>>>>>>>", "" + list.size());
								Log.e("WJ_ID>>>>>>>>", "" + WJ_ID);
								// Same routing as the dialog path: last part when nothing matches,
								// first part when something does.
								if (list == null || list.size() == 0) {
									if (isContainChinese(str[str.length - 1])) {
										showToast(str[str.length - 1]);
									} else {
										Intent intent = new Intent();
										if ("1".equals(Investigator_type)) {
											intent.setClass(
													PoorInfoSearchActivity.this,
													QuestionFillActivity.class);
										} else {
											intent.setClass(
													PoorInfoSearchActivity.this,
													Questionnaire_Another_Activity.class);
										}
										intent.putExtra("WJ_ID", str[str.length - 1]);
										intent.putExtra("ID_NO", editText_key
												.getText().toString().trim());
										startActivity(intent);
									}
								} else {
									if (isContainChinese(str[0])) {
										showToast(str[0]);
									} else {
										Intent intent = new Intent();
										if ("1".equals(Investigator_type)) {
											intent.setClass(
													PoorInfoSearchActivity.this,
													QuestionFillActivity.class);
										} else {
											intent.setClass(
													PoorInfoSearchActivity.this,
													Questionnaire_Another_Activity.class);
										}
										intent.putExtra("WJ_ID", str[0]);
										intent.putExtra("ID_NO", editText_key
												.getText().toString().trim());
										startActivity(intent);
									}
								}

							}
						}
					}
				} catch (Exception e) {
					// Any exception from the checks, lookups or navigation ends in this generic
					// toast.
					showToast("查询出错，请重试！");
				}

			}
		});

		WJ_ID = getIntent().getStringExtra("WJ_ID");
		// A value without "#" yields a single element, which then serves both the households found
		// and those not found.
		str = WJ_ID.split("#");
		name = getIntent().getStringExtra("NAME");
		// The second read returns the same extra, so this only replaces null with an empty title.
		name = name == null ? "" : getIntent().getStringExtra("NAME");
		title_tv.setText(name);

		// 显示当前同步区域
		area_text = (TextView) bindViewId(R.id.area_text);
		Investigator_type = getIntent().getStringExtra("Investigator_type");

		// The area banner is built only when the family table has rows; otherwise it shows the red
		// "not synced" text.
		List<family> list = LitePal.findAll(family.class);
		if (list != null && list.size() != 0) {
			SharedPreferences settings = getSharedPreferences("SYN_OPTION", MODE_PRIVATE);
			// Area code saved under "adcode" in SYN_OPTION; an empty value means no area has been
			// synced.
			String area_code = settings.getString("adcode", "");
			Log.e("area_code>>>>>>", area_code);
			if (!"".equals(area_code)) {
				List<area> area_list = (List<area>) LitePal.where(
						"AREA_CODE = ?", area_code).find(area.class);
				// A saved code missing from the local area table shows a red mismatch warning.
				if (area_list == null || area_list.size() == 0) {
					area_text.setText("当前同步的行政区划信息和建档立卡户所在地不一致！");
					area_text.setTextColor(getResources()
							.getColor(R.color.red));
				} else {
					List<area> area_list_parent = (List<area>) LitePal
							.where("AREA_CODE = ?",
									area_list.get(0).getPARENT_CODE()).find(
									area.class);
					String area_str = "";
					if (area_list_parent != null && area_list_parent.size() != 0) {
						area_str = area_list_parent.get(0).getAREA_NAME();
					}
					// Grandparent lookup; with no parent row it queries an empty code, so that
					// level stays empty. The result reads grandparent-parent-area, e.g. "-P-A"
					// when the grandparent is missing.
					List<area> area_list_parent2 = (List<area>) LitePal
							.where("AREA_CODE = ?",
									area_list_parent.isEmpty() ? "" : area_list_parent.get(0).getPARENT_CODE())
							.find(area.class);
					String area_str2 = "";
					if (area_list_parent2 != null
							&& area_list_parent2.size() != 0) {
						area_str2 = area_list_parent2.get(0).getAREA_NAME();
					}
					area_str2 = area_str2 + "-" + area_str + "-"
							+ area_list.get(0).getAREA_NAME();
					SpannableStringBuilder builder = new SpannableStringBuilder(
							"当前已同步" + area_str2 + "建档立卡信息");
					// ForegroundColorSpan 为文字前景色，BackgroundColorSpan 为文字背景色
					RelativeSizeSpan spanRed = new RelativeSizeSpan(1f);
					// Offsets 5 to 5 + length cover exactly the area path, because the fixed
					// prefix before it is five characters long; RelativeSizeSpan(1f) keeps the
					// size unchanged.
					builder.setSpan(spanRed, 5, (area_str2.length() + 5),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					ForegroundColorSpan bgRed = new ForegroundColorSpan(
							Color.parseColor("#258FEF"));
					// Colors only the area path; the surrounding text keeps the view's color.
					builder.setSpan(bgRed, 5, (area_str2.length() + 5),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					area_text.setText(builder);
				}
			} else {
				// A saved code is missing here, so the text stays in the view's normal color,
				// unlike the red no-family case.
				area_text.setText("当前未同步建档立卡信息");
			}
		} else {
			area_text.setText("当前未同步建档立卡信息");
			area_text.setTextColor(getResources().getColor(R.color.red));
		}
		
		// 是否有未完成的问卷
		List<dc_dc> dc_list = null;
		// With exactly two parts both are checked through IN; otherwise only str[0] is checked,
		// even when there are three or more parts.
		if(str.length == 2){
			dc_list = LitePal.where("WJ_ID in (?,?) and STATE = '0'", str[0], str[1]).find(dc_dc.class);
		}else{
			dc_list = (List<dc_dc>) LitePal
					.where("WJ_ID = ? and STATE = '0'",
							str[0]).find(dc_dc.class);
		}
		
		// The first unfinished record (STATE '0') always opens QuestionFillActivity, whatever
		// Investigator_type is, with its QID as DC_ID. finish() keeps this screen off the back
		// stack.
		if (dc_list != null && dc_list.size() > 0) {
			dc_dc dc = dc_list.get(0);
			Intent intent = new Intent();
			intent.setClass(PoorInfoSearchActivity.this,
					QuestionFillActivity.class);
			intent.putExtra("WJ_ID", dc.getWJ_ID());
			intent.putExtra("DC_ID", dc.getQID());
			startActivity(intent);
			finish();
		}

	}

	protected void clearData() {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 判断字符串是否含有中文
	 * 
	 * @param str
	 * @return boolean
	 */
	public static boolean isContainChinese(String str) {
		// Matches one character in the range 4E00–9FA5; a single such character anywhere is
		// enough, e.g. "abc中" gives true. The pattern is compiled again on each call.
		Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
		Matcher m = p.matcher(str);
		if (m.find()) {
			return true;
		}
		return false;
	}

}
