/*
 * Base screen that inflates the subclass layout, applies an immersive status bar and offers
 * toasts, two kinds of dialog, date helpers and picture preview. It also runs a sequential
 * attachment upload: commitDocumentData clears the caller's list, fills it on a worker thread
 * through CommonUpLoadDocUtil.saveToList and sends entry 0, and mRootHandler sends each next entry
 * when a reply with what 66 arrives. The queue, util and project ID held in fields are shared by
 * those two. The last index ends the run by deleting finished files, emptying the list and calling
 * clearData.
 */
package com.android.abfw.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.android.abfw.entity.Picture;
import com.android.abfw.ui.R;
import com.android.abfw.util.CommonUpLoadDocUtil;
import com.android.abfw.widget.CustomDialog;
import com.android.abfw.widget.CustomProgressDialog;
import com.gaf.cus.client.pub.util.CommUtil;
import com.gaf.cus.client.pub.util.Config;
import com.gyf.barlibrary.ImmersionBar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public abstract class CommonActivity extends AppCompatActivity{


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before transToolbar and initView look up views in it; initView
		// runs before initData.
		setContentView(getLayoutId());
		//开启沉浸式状态栏
		transToolbar(true);

		initView();
		initData();
	}

	protected abstract int getLayoutId();

	protected abstract void initData();

	protected abstract void initView();

	protected void transToolbar(boolean isTrans) {
		if (isTrans) {
			//支持沉浸式
			ImmersionBar.with(this)
					.titleBar(R.id.topBar)
					.navigationBarColor(R.color.white)
					.keyboardEnable(true)
					.init();
		}
	}


	/**
	 * 绑定ID,省去findViewById
	 * @param viewId  控件id
	 * @param <T>
	 * @return
	 */
	protected <T extends View> T bindViewId(int viewId) {
		return findViewById(viewId);
	}
	//Toast
	private Toast mToast;

	/**
	 *
	 * 提示内容,短
	 *
	 */
	protected void showToast(String msg) {
		if (mToast == null) {
			mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msg);
		}
		mToast.show();
	}


	/**
	 * 只显示一个
	 */
	private CustomProgressDialog customProgressDialog;
	/**
	 * 旋转的进度条
	 */
	protected void showCustomDialog() {
		// Built on first use and reused, so repeated calls show the same spinner.
		if (customProgressDialog==null)
			customProgressDialog=CustomProgressDialog.createDialog(this);
		customProgressDialog.show();
	}

	protected void dissCustomDialog(){
		if (customProgressDialog!=null && customProgressDialog.isShowing()){
			customProgressDialog.dismiss();
		}
	}

	/**
	 * 等待对话框
	 */
	private CustomDialog mCustomDialog;
	/**
	 * 等待对话框，
	 */
	protected void showProgressDialog(String msg) {
		if (mCustomDialog == null) {
			mCustomDialog = new CustomDialog(this);
		}
		mCustomDialog.setMessage(msg);
		mCustomDialog.show();
	}
	/**
	 * 关闭等待对话框
	 */
	protected void dissProgressDialog() {
		if (mCustomDialog != null && mCustomDialog.isShowing()) {
			mCustomDialog.dismiss();
		}
	}

	//获取日期
	protected String getTime(Date date){
		// The pattern uses the default locale and time zone; the year and month helpers below
		// format the same way.
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd");
		return time.format(date);
	}
	protected String getYear(Date date){
		SimpleDateFormat time = new SimpleDateFormat("yyyy");
		return time.format(date);
	}
	protected String getMonth(Date date){
		SimpleDateFormat time = new SimpleDateFormat("MM");
		return time.format(date);
	}


	//获取月初的时间
	public String getFirstDay(int year,int month){
		// Month is 1-based: getFirstDay(y, 2) sets MONTH to 1, the zero-based February, and
		// returns y-02-01. The time fields do not show, as the pattern has no time.
		Calendar m = Calendar.getInstance();
		//设置年份
		m.set(Calendar.YEAR,year);
		//设置月份
		m.set(Calendar.MONTH,month-1);
		//设置为当月第一天
		m.set(Calendar.DAY_OF_MONTH, 1);
		//格式化日期
		m.set(Calendar.HOUR_OF_DAY, 0);
		m.set(Calendar.MINUTE, 0);
		m.set(Calendar.SECOND, 0);
		m.set(Calendar.DATE,1);//把日期设置为当月第一天
		Date time = m.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(time);
	}

	/**
	 * Setting MONTH to the 1-based month lands on the next month, and stepping back one day gives
	 * the last day of the requested one: month 2 gives the 28th or 29th by leap year, and month 12
	 * rolls into January of the next year, then back to December 31.
	 */
	public String getLastDay(int year, int month) {
		Calendar m = Calendar.getInstance();
		//设置年份
		m.set(Calendar.YEAR,year);
		//设置月份(下一个月)
		m.set(Calendar.MONTH,month);
		//设置为下月第一天
		m.set(Calendar.DAY_OF_MONTH, 1);
		//格式化日期
		m.set(Calendar.HOUR_OF_DAY, 23);
		m.set(Calendar.MINUTE, 59);
		m.set(Calendar.SECOND, 59);
		m.add(Calendar.DATE,-1);//往前移动一天,即本月最后一天
		Date time = m.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//定义格式，不显示时分秒
		return sdf.format(time);

	}


	/**
	 * 文件上传录用到的类
	 */
	private CommonUpLoadDocUtil mMyLoadPicUtil;


	/**
	 * Upload queue shared with the handler; it is the caller's list object, so the handler's
	 * changes and final clear() reach the caller.
	 */
	private List<Picture> message;
	protected int failueNum = 0;//初始化附件出错次数
	protected int Num=0;//上传附件每个文件出错次数
	private String mProjectid;
	@SuppressLint("HandlerLeak")
	protected Handler mRootHandler = new Handler(){
		@SuppressLint("LongLogTag")
		public void handleMessage(Message msg) {

			// Only what 66 is handled; obj must be a String status and arg1 the index of the entry
			// the reply is for.
			if (msg.what == 66) {
				String reststate = (String) msg.obj;
				int pos = msg.arg1;
				Log.e("图片长度---",message.size()+"");

				if("99".equals(reststate)||"04".equals(reststate)){
					if("04".equals(reststate)){
						// Three "04" resends are allowed in all; each resends the first entry
						// still in state "0" instead of the index in arg1.
						if(Num<3){
							Num++;

							for (int i = 0; i < message.size(); i++) {
								if("0".equals(message.get(i).getState())){
									mMyLoadPicUtil.cutFileUploaddetail(message.get(i).getExt(),message.get(i).getPicturePath(),message.get(i).getWJ_ID(),message.get(i).getFROM_TYPE(),
											message.get(i).getTI_TAG(),message.get(i).getCUR_ID(),message.get(i).getTAG_ID(),message.get(i).getPicturename(),mProjectid,i,message.get(i).getStartPos(),message.get(i).getIslast(),message.get(i).getSize());
									break;
								}
							}
						}else{
							dissProgressDialog();

							showToast("上传附件失败！");
						}
					}else{
						// "99" resends the same entry. The third one in a row reports failure,
						// and any success resets the count.
						failueNum++;
						if (failueNum > 2) {
							dissProgressDialog();
							showToast("上传附件失败");
						} else {
							mMyLoadPicUtil.cutFileUploaddetail(message.get(pos).getExt(), message.get(pos).getPicturePath(), message.get(pos).getWJ_ID(), message.get(pos).getFROM_TYPE(),
									message.get(pos).getTI_TAG(), message.get(pos).getCUR_ID(), message.get(pos).getTAG_ID(), message.get(pos).getPicturename(), mProjectid, pos, message.get(pos).getStartPos(), message.get(pos).getIslast(), message.get(pos).getSize());
						}
					}
				}else{//上传成功

					if (message!=null&&message.size()!=0){
						// Integer progress by entry count: with 4 entries, success at pos 1 shows
						// 50%; with 3 entries, pos 0 shows 33%.
						showProgressDialog("已上传"+100*(pos+1)/message.size()+"%");

					}
					// 百分比
					failueNum = 0;//初始化上传失败次数

					// A file's final entry succeeding marks all entries of that picture name done,
					// which removes them from the "04" scan and lets them be deleted at the end.
					if ("1".equals(message.get(pos).getIslast())) {
						Num = 0;
						for (int i = 0; i < message.size(); i++) {
							if (message.get(i).getPicturename().equals(message.get(pos).getPicturename())) {
								message.get(i).setState("1");
							}
						}
					}
					int messgesize = message.size();
					Log.e("messgesize>>>>>>>", message.size() + "");
					Log.e("pos>>>>>>>>>>>>>>", pos + "");

					// Reaching the last index ends the run: the uploaded files are deleted, the
					// queue is emptied and the subclass clears its own state.
					if (pos == messgesize - 1) {
						dissProgressDialog();
						showToast("附件上报成功！");
						for (int i = 0; i < message.size(); i++) {

							// Only fully uploaded files are deleted; unfinished ones keep their
							// local copy.
							if ("1".equals(message.get(i).getState())) {
								if ("1".equals(message.get(i).getIslast())) {
									CommUtil.delete(new File(message.get(i).getPicturePath()));
								}
							}
						}
						if (message.size()>0){
							message.clear();//清空list的数据
						}
						clearData();

					} else {
						// The only place the queue advances, so entries are sent one at a time in
						// list order.
						pos = pos + 1;

						mMyLoadPicUtil.cutFileUploaddetail(message.get(pos).getExt(), message.get(pos).getPicturePath(), message.get(pos).getWJ_ID(), message.get(pos).getFROM_TYPE(),
								message.get(pos).getTI_TAG(), message.get(pos).getCUR_ID(), message.get(pos).getTAG_ID(), message.get(pos).getPicturename(), mProjectid, pos, message.get(pos).getStartPos(), message.get(pos).getIslast(), message.get(pos).getSize());
					}


				}



			}


		}

	};
	/**
	 * 文件上传的方法
	 * @param mMyLoadPicUtil 文件上传的所用到的类
	 * @param mPicListFromLocal 本地获取图片的list
	 * @param projectId 项目ID
	 * @param message  处理好数据的文件list
	 */
	protected void commitDocumentData(CommonUpLoadDocUtil mMyLoadPicUtil,
									  final List<Map<String, Object>> mPicListFromLocal,
									  final String projectId,List<Picture> message) {
		// Assigned before validation, so even a rejected call replaces what the handler works on.
		this.message=message;
		this.mMyLoadPicUtil=mMyLoadPicUtil;
		mProjectid = projectId;
		if (mMyLoadPicUtil == null || mPicListFromLocal == null || TextUtils.isEmpty(projectId)){
			showToast("参数错误,图片上传错误!");
			return;
		}
		// 每次上传从空队列开始：上次失败留下的文件不再重发
		message.clear();

		Log.e("图片路径大小---->",""+mPicListFromLocal.size());
		// With no local pictures nothing is sent, and no progress dialog opens.
		if(mPicListFromLocal.size()>0){
			showProgressDialog("上传附件中，请稍候...");
			new Thread(new Runnable(){
				@Override
				public void run() {
					for (int i = 0; i < mPicListFromLocal.size(); i++) {
						String picpath = mPicListFromLocal.get(i).get("path") == null ? "" : (String) mPicListFromLocal.get(i).get("path");
						// "photo.JPEG" gives "jpeg", which becomes "png"; a path with no dot gives
						// the whole lowercased path, and a missing path gives "".
						String ext = picpath.substring(picpath.lastIndexOf(".") + 1,picpath.length()).toLowerCase();
						if ("jpeg".equals(ext) || "jpg".equals(ext)) {
							ext = "png";
						}
						String txno = UUID.randomUUID().toString() + "." + ext;
						mMyLoadPicUtil.saveToList(message,mPicListFromLocal.get(i), txno,ext,"0","0");
					}

					// Only entry 0 is sent here; later entries are chained from mRootHandler.
					mMyLoadPicUtil.cutFileUploaddetail(message.get(0).getExt(), message.get(0).getPicturePath(), message.get(0).getWJ_ID(), message.get(0).getFROM_TYPE(),
							message.get(0).getTI_TAG(), message.get(0).getCUR_ID(), message.get(0).getTAG_ID(), message.get(0).getPicturename(), projectId, 0, message.get(0).getStartPos(), message.get(0).getIslast(), message.get(0).getSize());

				}
			}).start();
		}

	}
	/**
	 * 清空当前信息
	 */
	protected abstract void clearData();

	protected void photoPreView(BGANinePhotoLayout mPhotosSnpl) {

		//启动预览的方法
		File dir = new File(Config.FILEPATH);
		// With no items nothing opens; one item previews the clicked photo, and several open the
		// whole list at the clicked position, each with Config.FILEPATH as the directory.
		if (mPhotosSnpl.getItemCount() == 1) {
			// 预览单张图片
			startActivity(BGAPhotoPreviewActivity.newIntent(this, dir, mPhotosSnpl.getCurrentClickItem()));
		} else if (mPhotosSnpl.getItemCount() > 1) {
			// 预览多张图片
			startActivity(BGAPhotoPreviewActivity.newIntent(this, dir, mPhotosSnpl.getData(), mPhotosSnpl.getCurrentClickItemPosition()));
		}

	}

}
