/*
 * Uploads queued file attachments to a server in chunks of upSize bytes through
 * FileTransferServiceImpl, and reports progress to the UI with local broadcasts. The queue is
 * loaded from the LitePal table into a CopyOnWriteArrayList and handed to a fixed thread pool.
 * taskFinish controls when a new upload may start: it is set false when a task is submitted and
 * back to true when the task ends, pauses or fails. A finished or dropped item sends
 * "fileTransferBroadcast" with flag false, and FileTransferReceive answers it with
 * startProcessUpload, which chains the uploads. netWorkAvai comes from the active network and the
 * "4G_OPEN" preference, and it is read before every chunk.
 */
package com.android.abfw.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.android.abfw.model.dc_answer;
import com.android.abfw.model.dc_dc;
import com.android.abfw.model.filetransfer;
import com.android.abfw.model.user_file;
import com.android.abfw.util.LitePalUtil;
import com.android.dckh.ui.TransferInterface;
import com.gaf.cus.client.pub.entity.UserInfo;
import com.gaf.cus.client.pub.util.CommUtil;
import com.gaf.cus.client.pub.util.DatabaseHelper;
import com.gaf.cus.client.pub.util.MD5;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.litepal.LitePal;

/**
 * @category 文件上传服务
 *
 */
public class FileTransferService extends Service {

	private Context mContext;
	private IntentFilter mFilter; // 网络状态监听广播过滤器
	private DatabaseHelper dbhelper;
    private UserInfo user;
	private ExecutorService executor;// 上传文件线程池
	/**
	 * Chunk size in bytes; a 250000-byte file goes up as 102400, 102400 and a final 45200.
	 */
	private int upSize = 102400;//续传文件分块大小
	/**
	 * Thread count of the pool; taskFinish still limits how often new uploads are submitted.
	 */
	private int poolSize = 3;// 上传文件线程池并发数
	private FileTransferReceive fileTransferReceive;

	private List<filetransfer> transferFileList;// 待上传附件列表

	/**
	 * True while no upload is running; startProcessUpload and both upload methods check it before
	 * submitting.
	 */
	private AtomicBoolean taskFinish=new AtomicBoolean(true);//任务是否上传完成
	/**
	 * Read before each chunk is sent, so clearing it pauses a running upload at the next chunk
	 * boundary.
	 */
	private AtomicBoolean netWorkAvai=new AtomicBoolean(true);//网络是否可用于上传
	/**
	 * Set false while updataUploadList merges rows, so a second call that arrives meanwhile
	 * returns without doing anything.
	 */
	private AtomicBoolean uploaddata=new AtomicBoolean(true);//是否可读上传列表
	
	/**
	 * Folder for the plain-text logs that writeTxtToFile appends to; log.txt is deleted on each
	 * onCreate, while the c_, u_ and e_ logs keep growing.
	 */
	String logPath = Environment.getExternalStorageDirectory() + "/cxkh/";
	String logName = "log.txt";

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = FileTransferService.this;
		dbhelper = new DatabaseHelper(this);
		user = dbhelper.getUserInfo();
		// Starts each service instance with an empty log.txt.
		File file = new File(logPath + logName);
		if(file.exists()) {
			file.delete();
		}
		fileTransferReceive =null;
		fileTransferReceive = new FileTransferReceive();
		IntentFilter intentFilter = new IntentFilter("fileTransferBroadcast");
		// Registered on the local manager, so only local "fileTransferBroadcast" intents reach the
		// chaining receiver.
		LocalBroadcastManager.getInstance(this).registerReceiver(fileTransferReceive,intentFilter);
		//读取待上传附件（上传线程与主线程共用，遍历时可被删改）
		transferFileList = new CopyOnWriteArrayList<>(LitePalUtil.getTransferFileList());
		// The pool must exist before startProcessUpload below, because it may submit right away.
		executor=Executors.newFixedThreadPool(poolSize);//默认3个并发线程
		// 判断网络是否正常;判断蜂窝网络
		ConnectivityManager cwjManager =(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cwjManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			Log.e(getClass().getSimpleName(), "网络顺畅");
			SharedPreferences preferences = getSharedPreferences(
					"UPLOAD_OPTION", Context.MODE_PRIVATE);
			// 读取开关
			String G4_open = preferences.getString("4G_OPEN", "0");
			// With the switch at its default "0" only Wi-Fi counts as usable; any other value
			// accepts any available network.
			if ("0".equals(G4_open)) {
				// 关闭，判断是否是Wifi
				if (info != null
						&& info.getType() == ConnectivityManager.TYPE_WIFI) {
					netWorkAvai.set(true);
				} else {
					netWorkAvai.set(false);
				}
			} else if (info != null) {
				// 4G开关打开，有网络即可上传
				netWorkAvai.set(true);
			} else {
				netWorkAvai.set(false);
			}
		} else {
			Log.e(getClass().getSimpleName(), "网络异常");
			netWorkAvai.set(false);
		}
		writeTxtToFile("待上传附件大小》"+transferFileList.size(), logPath, logName);
		// Submits nothing if netWorkAvai is false or no queued item has UPFILESIZE below FILESIZE.
		startProcessUpload();// 开始上传
	}

	/**
	 * 开始上传过程，上传当前未处理完的附件
	 */
	public void startProcessUpload() {
		// An upload is already running; its end sends the broadcast that calls this again.
		if (!taskFinish.get()) {
			return;
		}
		if (transferFileList != null && transferFileList.size() > 0) {
			filetransfer item = null;
			// 获取未处理的附件
			Iterator<filetransfer> iterator = transferFileList.iterator();
			// Takes the first item that is not fully sent, e.g. one at 0 of 5000 bytes, and skips
			// one at 5000 of 5000.
			while (iterator.hasNext()) {
				filetransfer next = iterator.next();
				//遍历循环判断待传文件是否还有要传送没有传送的文件
				writeTxtToFile("未上传大小》》》》》"+next.getUPFILESIZE(), logPath, logName);
				writeTxtToFile("文件总大小》》》》》"+next.getFILESIZE(), logPath, logName);
				if(next.getUPFILESIZE()<next.getFILESIZE()){
					item = next;
					break;
				}
			}
			// Every queued item is already fully sent, so nothing is started.
			if (item == null)
				return;
			
			//取出文件并开始传输
			writeTxtToFile("压入上传文件》》》》》", logPath, logName);
			String filePath = item.getFILEPATH();
			long upedSize = item.getUPFILESIZE();
			// Any stored offset is dropped, so each upload begins again at byte 0; each upload
			// also draws a new uuid.
			if(upedSize>0){
				upedSize=0;
			}
			String type = item.getUPFILETYPE();
			String xml = item.getUPLOADURL();
			int id = item.getID();
			long fileSize = item.getFILESIZE();
			String taskid = item.getTASKID();
			String desc_info = item.getCUSNAME();
			String times = item.getMARKS();
			String wj_id = item.getWJ_ID();
			String ti_tag = item.getTI_TAG();
			String tag_id = item.getTAG_ID();
			String cur_id = item.getCUR_ID();
			String from_type = item.getFROM_TYPE();
			String dc_id = item.getDC_ID();
			// A non-empty FROM_TYPE sends the item through the questionnaire path with the user
			// and questionnaire ids; otherwise the plain path is used.
			if(from_type!=null&&!"".equals(from_type)){
				writeTxtToFile("进入上传服务》》》》》", logPath, logName);
				fileTransfer2Server2(filePath, upedSize, type, xml, id, fileSize, taskid, desc_info, dc_id, wj_id, ti_tag, tag_id, cur_id,from_type,times);
			}else{
				fileTransfer2Server(filePath, upedSize, type, xml, id, fileSize, taskid, desc_info,times);
			}
		}else{
			// The in-memory list is empty, so it is reloaded from the database; the recursive call
			// then takes the non-empty branch and does not recurse again.
			transferFileList = new CopyOnWriteArrayList<>(LitePalUtil.getTransferFileList());
			if (transferFileList != null && transferFileList.size() > 0) {
				startProcessUpload();// 开始上传
			}
		}
	}

	/**
	 *  上传附件
	 */
	private void fileTransfer2Server(String filePath, long upedSize, final String type, final String xml, final int id, final long fileSize, final String taskid, final String cusname,final String times) {
		// 开启一个线程传输文件
		if (taskFinish.get()&&netWorkAvai.get()) {
			// Cleared on the calling thread before the task is queued, so later calls to
			// startProcessUpload return until the task resets it.
			taskFinish.getAndSet(false);
			executor.submit(new Runnable() {
				public void run() {
					long hasUpedSize = upedSize;
					File file = new File(filePath);
					String tpMD5="";
					String uuid = UUID.randomUUID().toString();
					// 每次上传用自己的文件流，不会关掉下一个上传的文件
					RandomAccessFile randomAccessFile = null;
					// A missing file is dropped from the in-memory list only; removeTask then
					// broadcasts so the next item starts.
					if (!file.exists()) {
						// 文件已不存在：移出上传列表，接着上传下一个
						taskFinish.getAndSet(true);
						removeTask(id);
						return;
					}
					try {
						randomAccessFile = new RandomAccessFile(file, "r");// 只读方式打开
						byte[] dataBytes = null;
						while (true) {
							// Equality still sends one chunk: for a zero-byte file the buffer is
							// empty and last is 1, so the server receives only the MD5.
							if (hasUpedSize <= fileSize) {
								if (netWorkAvai.get()) {
									if(randomAccessFile!=null){
										randomAccessFile.seek(hasUpedSize);// 读取的时候，定位指针移动到已上传的点
										// The final chunk takes the remainder, e.g. fileSize
										// 250000 at offset 204800 gives a 45200-byte buffer.
										if (hasUpedSize
												+ upSize < fileSize) {
											// 未到尾部，正常传输
											dataBytes = new byte[upSize];
										} else {
											// 已到尾部，则把剩余空间都传输
											dataBytes = new byte[Long.valueOf(
													fileSize - hasUpedSize)
													.intValue()];
										}
										randomAccessFile.read(dataBytes);// 读取定位的指定长度数据
										// Same test as the buffer size, so the chunk that reaches
										// the end of the file is always flagged as the last one.
										boolean last=false;
										if(hasUpedSize
												+ upSize >=fileSize){
											last=true;
										}
										Log.e(filePath, "续传中..."+"缓冲区大小："+dataBytes.length+" 已上传："+hasUpedSize+" 总大小："+fileSize+" last:"+(last?1:0));
										// The whole-file MD5 goes only with the last chunk; the
										// earlier chunks send null.
										if(last){
											//获取md5
											tpMD5 = MD5.getFileMD5String(file);
										}else{
											tpMD5=null;
										}
										// Every chunk carries the same uuid and its byte offset,
										// which together with last tie the chunks to one upload.
										String  ns =  FileTransferServiceImpl.fileTransfer(type, xml, dataBytes, hasUpedSize,(last?1:0),tpMD5, uuid,cusname,times);
																					
										System.out.println("item>>>>>>>>>"+ns);
										//判断有没有成功
										if("03".equals(ns)) {
											//成功
											hasUpedSize += dataBytes.length;
											System.out.println("hasUpedSize>>>>>>>>>"+hasUpedSize);
											System.out.println("fileSize>>>>>>>>>"+fileSize);
											// Progress only: the new offset is written to row id
											// and the UI gets the path and byte count.
											if (hasUpedSize < fileSize) {
												//成功，修改已上传大小
												filetransfer filetransfer = new filetransfer();
												filetransfer.setUPFILESIZE(hasUpedSize);
												filetransfer.update(id);
												System.out.println("id>>>>>>>>>"+id);
												//通知界面
												notifyActivityUpdate(filePath, hasUpedSize);
											} else {
												Log.e(filePath, "上传完毕！ 总大小：" + fileSize);
												// Completion: the item leaves the list, the row is
												// marked with state 3 and then deleted, and
												// taskFinish is reset before the chaining broadcasts
												// go out.
												removeTask(id);
												//修改已上传大小
												filetransfer filetransfer = new filetransfer();
												filetransfer.setUPFILESIZE(hasUpedSize);
												filetransfer.setTRANSFERSTATE(3);
												filetransfer.update(id);
												LitePal.delete(filetransfer.class, id);
												//通知界面
												notifyActivityUpdate(filePath, hasUpedSize);
												taskFinish.getAndSet(true);// 修改状态
												// 通知过滤服务上传下一个附件
												Intent intent = new Intent("fileTransferBroadcast");
												intent.putExtra("flag", false);//传输完成一个
												// The same intent is also sent as a global
												// broadcast; the local copy reaches
												// FileTransferReceive.
												sendBroadcast(intent);
												LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
												break;
											}
										}else if("04".equals(ns)||"99".equals(ns)){
											
											//错误重新上传
											hasUpedSize=0;
											Log.e(filePath, "附件传输异常或者校验失败，重新传输中..");
											//修改已上传大小
											filetransfer filetransfer = new filetransfer();
											filetransfer.setUPFILESIZE(0L);
											filetransfer.update(id);
											//通知界面
											notifyActivityUpdate(filePath, 0L);
											
										}else if("100".equals(ns)){
											//io错误
											Log.e(filePath, "IO异常");
											//修改已上传大小
											filetransfer filetransfer = new filetransfer();
											// Stores the offset reached and leaves the loop;
											// taskFinish is reset in finally and the item stays
											// queued.
											filetransfer.setUPFILESIZE(hasUpedSize);
											filetransfer.update(id);
											//通知界面
											notifyActivityUpdate(filePath, hasUpedSize);
											// 暂停，留待下次上传
											break;
										}else if("01".equals(ns)||"00".equals(ns)){
											//将文件大小改为实际大小
											hasUpedSize+=dataBytes.length;
											Log.e(filePath, "上传完毕！ 总大小：" + fileSize);
											removeTask(id);
											//修改已上传大小
											filetransfer filetransfer = new filetransfer();
											filetransfer.setUPFILESIZE(hasUpedSize);
											filetransfer.setTRANSFERSTATE(3);
											filetransfer.update(id);
											LitePal.delete(filetransfer.class, id);
											//通知界面
											notifyActivityUpdate(filePath, hasUpedSize);
											taskFinish.getAndSet(true);// 修改状态
											// 通知过滤服务上传下一个附件
											Intent intent = new Intent("fileTransferBroadcast");
											intent.putExtra("flag", false);//传输完成一个
											sendBroadcast(intent);
											LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
											break;
										}else{
											// 无结果或未知结果：暂停，留待下次上传
											break;
										}
									} else {
										// Any other result ends this run without changing the row.
										break;
									}
								} else {
									// Pauses on network loss; the row keeps the offset written
									// after the last accepted chunk.
									Log.e(getClass().getSimpleName(),
											"网络异常,传输暂停....");
									taskFinish.getAndSet(true);// 修改状态
									break;
								}
							} else {
								break;
							}
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						// Read errors drop the item from the in-memory list only; the database row
						// stays, so a later reload from the database queues it again.
						removeTask(id);// 读文件出错：移出上传列表，接着上传下一个
					} catch (IOException e) {
						e.printStackTrace();
						removeTask(id);
					} finally {
						// Runs on every exit path, so a failed upload cannot block later ones.
						taskFinish.getAndSet(true);// 修改状态
						//关闭文件流
						try {
							if(randomAccessFile!=null){
								randomAccessFile.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				};
			});
		}
	}

	/**
	 *  上传问卷附件
	 * @param filePath  待上传文件路径
	 * @param upedSize  已上传文件大小
	 * @param type      上传文件类型标记
	 * @param xml       上传地址
	 * @param id        当前续传文件ID
	 * @param R_fileSize 记录的文件大小，实际文件更大时以实际大小为准
	 * @param taskid    任务ID
	 * @param dc_id      问卷ID
	 */
	private void fileTransfer2Server2(String filePath,long upedSize,final String type,final String xml,final int id,final long R_fileSize,final String taskid,final String desc_info,final String dc_id,final String wj_id,final String ti_tag,final String tag_id,final String cur_id,final String from_type,String times) {
		// Same submission gate as the plain path; when it fails the item is simply not started.
		if (taskFinish.get()&&netWorkAvai.get()) {
			taskFinish.getAndSet(false);
			executor.submit(new Runnable() {
				public void run() {
					writeTxtToFile("进入上传线程池》》》》》》》", logPath, logName);
					long hasUpedSize = upedSize;
					File file = new File(filePath);
					String tpMD5="";
					// 每次上传用自己的文件流，不会关掉下一个上传的文件
					RandomAccessFile randomAccessFile = null;
					// counName controls the retry loop. A generic Exception takes one off it and
					// tries again, keeping hasUpedSize and drawing a new uuid; the second one in a
					// row leaves it at 1. FileNotFoundException and IOException set it to 1. At 1,
					// finally marks the item and returns. A pass that ends normally sets it to 0
					// and the loop exits.
					int counName=3;
					while(counName>0){
						String uuid = UUID.randomUUID().toString();
						long c_fileSize=0;
						try {
							// If the size cannot be read, c_fileSize stays 0 and the recorded size
							// is used.
							c_fileSize=CommUtil.getFileSize(new File(filePath));
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						// The larger of the actual and recorded sizes, e.g. recorded 100000 and
						// actual 120000 give 120000.
						long fileSize = c_fileSize>R_fileSize?c_fileSize:R_fileSize;
						// A missing file is removed from the list and the next item is started,
						// without changing the row.
						if (!file.exists()) {
							writeTxtToFile("文件路径》》》》》》》"+filePath, logPath, logName);
							writeTxtToFile("文件不存在》》》》》》》", logPath, logName);
							taskFinish.getAndSet(true);// 修改状态
							removeTask(id);
							// 通知过滤服务上传下一个问卷
							Intent intent = new Intent("fileTransferBroadcast");
							intent.putExtra("flag", false);
							sendBroadcast(intent);
							LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
							return;
						}
						writeTxtToFile("文件路径》》》》》》》"+filePath, logPath, logName);
						try {
							randomAccessFile = new RandomAccessFile(file, "r");// 只读方式打开
							byte[] dataBytes = null;
							while (true) {
								if (hasUpedSize <= fileSize) {
									if (netWorkAvai.get()) {
										if (randomAccessFile == null) {
											return;
										}
										randomAccessFile.seek(hasUpedSize);// 读取的时候，定位指针移动到已上传的点
										if (hasUpedSize + upSize < fileSize) {
											dataBytes = new byte[upSize];
										} else {
											dataBytes = new byte[Long.valueOf(fileSize - hasUpedSize).intValue()];
										}
										randomAccessFile.read(dataBytes);// 读取定位的指定长度数据
										String ns;
										boolean last=false;
										if(hasUpedSize+ upSize >=fileSize){
											last=true;
										}
										Log.e(filePath, "续传中..."+"缓冲区大小："+dataBytes.length+" 已上传："+hasUpedSize+" 总大小："+fileSize+" last:"+(last?1:0));
										if(last){
											//获取md5
											tpMD5 = MD5.getFileMD5String(file);
										}else{
											tpMD5=null;
										}
										// Same chunk protocol as fileTransfer, with the current
										// user's ids and the questionnaire tags added.
										ns = FileTransferServiceImpl.fileTransfer2(user.getUserId(), user.getCompId(), type, xml, dataBytes, hasUpedSize,(last?1:0),tpMD5, uuid, desc_info, taskid,wj_id,ti_tag,tag_id,cur_id,from_type,times);
										if ("03".equals(ns)) {
											hasUpedSize += dataBytes.length;
											// Last chunk accepted: the row gets state 3 before the
											// query below, so the query counts only sibling files
											// of the same DC_ID that are still unfinished.
											if (hasUpedSize >= fileSize) {
												filetransfer filetransfer = new filetransfer();
												filetransfer.setUPFILESIZE(hasUpedSize);
												filetransfer.setTRANSFERSTATE(3);
												filetransfer.update(id);
												List<filetransfer> find = LitePal.where("DC_ID = ? and TRANSFERSTATE<>3", dc_id).find(filetransfer.class);
												if (find != null && find.size() > 0) {
													// The int literal selects the overload that sends
													// DC_ID and STATE; 2 means files of this
													// questionnaire remain, and 3 means all are sent,
													// after which its dc_dc and dc_answer rows are
													// deleted.
													notifyActivityUpdate(dc_id, 2);
												} else {
													notifyActivityUpdate(dc_id, 3);
													LitePal.deleteAll(dc_dc.class, "QID = ?", dc_id);
													LitePal.deleteAll(dc_answer.class, "DC_ID = ?", dc_id);
												}
												removeTask(id);
												break;
											}
											//成功，修改已上传大小
											filetransfer filetransfer = new filetransfer();
											filetransfer.setUPFILESIZE(hasUpedSize);
											filetransfer.update(id);
											// Progress for a middle chunk is reported per
											// questionnaire, not per file path.
											notifyActivityUpdate(dc_id,2);//通知界面传输成功一个问卷子文件
										} else if ("04".equals(ns) || "99".equals(ns)) {
											Log.e(filePath, "附件传输异常或者校验失败，重新传输中..");
											if("04".equals(ns)){
												//校验失败
												writeTxtToFile("校验失败》》》》》》》", logPath, "c_log.txt");
												writeTxtToFile("文件路径》》》》》》》"+filePath, logPath, "c_log.txt");
												writeTxtToFile("文件大小》》》》》》》"+filePath, logPath, "c_log.txt");
												writeTxtToFile("文件路径》》》》》》》"+filePath, logPath, "c_log.txt");
											}else{
												writeTxtToFile("网络异常》》》》》》》", logPath, "u_log.txt");
												writeTxtToFile("文件路径》》》》》》》"+filePath, logPath, "c_log.txt");
											}
											// 标记为异常并移出上传列表
											filetransfer filetransfer = new filetransfer();
											// Unlike the plain path there is no restart: the row
											// gets UPFILESIZE 5 and the item leaves the queue.
											filetransfer.setUPFILESIZE(5);
											filetransfer.update(id);
											removeTask(id);
											break;
										} else if ("100".equals(ns)) {
											// io错误
											filetransfer filetransfer = new filetransfer();
											// A "100" result is handled like a failure here: the
											// row is marked 5 and the item is removed, not paused.
											filetransfer.setUPFILESIZE(5);
											filetransfer.update(id);
											removeTask(id);
											break;
										} else if ("01".equals(ns) || "00".equals(ns)) {
											// 将文件大小改为实际大小
											hasUpedSize += dataBytes.length;
											Log.e(filePath, "上传完毕！ 总大小：" + fileSize);
											// 修改已上传大小
											filetransfer filetransfer = new filetransfer();
											filetransfer.setUPFILESIZE(hasUpedSize);
											filetransfer.setTRANSFERSTATE(3);
											filetransfer.update(id);
											List<filetransfer> find = LitePal.where("DC_ID = ? and TRANSFERSTATE<>3", dc_id).find(filetransfer.class);
											if (find != null && find.size() > 0) {
												// 通知界面
												notifyActivityUpdate(dc_id, 2);
											} else {
												notifyActivityUpdate(dc_id, 3);
												LitePal.deleteAll(dc_dc.class, "QID = ?", dc_id);
												LitePal.deleteAll(dc_answer.class, "DC_ID = ?", dc_id);
												LitePal.deleteAll(user_file.class, "DC_ID = ?", dc_id);
												// When this was the questionnaire's last file, its
												// user_file and filetransfer rows are deleted as
												// well as its dc_dc and dc_answer rows.
												LitePal.deleteAll(filetransfer.class, "DC_ID = ?", dc_id);
											}
											removeTask(id);
											break;
										}else{
											// 无结果、EX99 或未知结果：标记为异常并移出上传列表
											filetransfer filetransfer = new filetransfer();
											filetransfer.setUPFILESIZE(5);
											filetransfer.update(id);
											removeTask(id);
											break;
										}
									} else {
										// Pauses without writing the offset; finally does not mark
										// the row, because counName is still 3.
										Log.e(getClass().getSimpleName(),"网络异常,传输暂停....");
										taskFinish.getAndSet(true);// 修改状态
										break;
									}
								} else {
									break;
								}
							}
							// Reached after any normal exit from the chunk loop.
							taskFinish.getAndSet(true);// 修改状态
						} catch (FileNotFoundException e) {
							counName = 1;
							e.printStackTrace();
							writeTxtToFile("异常内容："+e.getMessage(), logPath, "e_log.txt");
							writeTxtToFile("异常名"+e.toString(), logPath, "e_log.txt");
							writeTxtToFile("文件路径》》》》》》》"+filePath, logPath, "e_log.txt");
						} catch (IOException e) {
							counName = 1;
							e.printStackTrace();
							writeTxtToFile("异常内容："+e.getMessage(), logPath, "e_log.txt");
							writeTxtToFile("异常名"+e.toString(), logPath, "e_log.txt");
							writeTxtToFile("文件路径》》》》》》》"+filePath, logPath, "e_log.txt");
						} catch (Exception e) {
							writeTxtToFile("异常内容："+e.getMessage(), logPath, "e_log.txt");
							writeTxtToFile("异常名"+e.toString(), logPath, "e_log.txt");
							writeTxtToFile("文件路径》》》》》》》"+filePath, logPath, "e_log.txt");
							// 重新尝试上传，次数有限
							counName--;
							continue;
						} finally {
							// 关闭文件流
							try {
								if (randomAccessFile != null) {
									randomAccessFile.close();
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
							// counName is 1 after FileNotFoundException or IOException, or after a
							// second generic Exception in a row.
							if(counName==1){
								// 修改已上传大小
								filetransfer filetransfer = new filetransfer();
								filetransfer.setUPFILESIZE(5);
								filetransfer.update(id);
								taskFinish.getAndSet(true);// 修改状态
								removeTask(id);
								return;
							}
						}
						// Reached only when the attempt threw nothing, so the retry loop ends
						// after one clean pass.
						counName = 0;
					}
				};
			});
		}
	}

	/**
	 * 读取数据库获得上传列表数据和主列表比较，如果不存在，添加到主上传列表
	 */
	public void updataUploadList() {
		// 防止重入
		if (uploaddata.get()) {
			// Rows are matched by FILEPATH, so a database row whose path is already queued is not
			// added a second time.
			uploaddata.set(false);
			List<filetransfer> leaveTransferFileList = LitePalUtil.getTransferFileList();
			if(transferFileList!=null){
				for (filetransfer filetransfer : leaveTransferFileList) {
					if(transferFileList!=null){
						if (!search(filetransfer.getFILEPATH())) {
							transferFileList.add(filetransfer);
						}
					}
				}
			}
			uploaddata.set(true);
			// Called even when nothing new was added, which also restarts an upload left paused by
			// a network loss.
			startProcessUpload();
		}
	}
	
	/**
	 * 待上传列表中是否已包含该文件路径
	 */
	public boolean search(String filePath) {
		// filePath must not be null, because equals is called on it; the scan is linear over the
		// queue.
		for (filetransfer item : transferFileList) {
			if (filePath.equals(item.getFILEPATH())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The long overload carries a path and byte count; sendBroadcastSync runs the receivers on the
	 * upload thread before returning.
	 */
	private void notifyActivityUpdate(String filePath,long uploadedSize) {//通知界面文件和已上传的大小
		Intent intent = new Intent("transferReceive");
		intent.putExtra("path", filePath);
		intent.putExtra("upedSize", uploadedSize);
		LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent);
	}
	/**
	 * Picked by an int argument, carrying a questionnaire id and a state of 2 or 3.
	 */
	private void notifyActivityUpdate(String path,int taskflag) {//通知界面任务Id
		Intent intent = new Intent("transferReceive");
		intent.putExtra("DC_ID", path);
		intent.putExtra("STATE", taskflag);
		LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent);
	}
	// 传输完毕，从上传列表中删除当前问卷
	public void removeTask(int id) {
		// The lock is shared with the list clear on network loss, so the size read here stays
		// valid for the loop.
		synchronized (FileTransferService.class) {
			if (transferFileList != null) {
				int i = 0, size = transferFileList.size();
				for (; i < size; i++) {
					// Removes only the first entry with this id; if the id is not in the list,
					// nothing happens and no broadcast is sent.
					if(id == transferFileList.get(i).getID()){
						transferFileList.remove(i);
						taskFinish.getAndSet(true);// 修改状态
						// 通知过滤服务上传下一个问卷
						Intent intent = new Intent("fileTransferBroadcast");
						intent.putExtra("flag", false);//传输完成一个
						// This local broadcast reaches FileTransferReceive, which calls
						// startProcessUpload for the next item.
						LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
						break;
					}
				}
			}
		}
	}

	/**
	 * Binder handed to bound clients; each call shows the given text as a long toast.
	 */
	private class Transfer extends TransferInterface.Stub {

		@Override
		public void transfer(String content) throws RemoteException {
			Toast.makeText(getApplicationContext(), content, Toast.LENGTH_LONG).show();
		}

	}

	private class FileTransferReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra reads as false, which moves on to the next upload.
			boolean flag = intent.getBooleanExtra("flag", false);
			if(flag){//判断有没有新的消息待传入
				// New uploads are merged from the database only when the queue is empty; otherwise
				// the current chain picks up the work.
				if(transferFileList==null||transferFileList.size()==0){//判断列表是否为空
					updataUploadList();
				}
			}else{
				startProcessUpload();
			}
		}
		
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Connectivity changes and "G_OPEN_CHANGE" share the same Wi-Fi/4G decision; only the
			// connectivity branch clears the queue when the network is lost.
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager cwjManager =(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = cwjManager.getActiveNetworkInfo();
				if (info != null && info.isAvailable()) {
					Log.e("提示", "网络顺畅");
					SharedPreferences preferences = getSharedPreferences(
							"UPLOAD_OPTION", Context.MODE_PRIVATE);
					// 读取开关
					String G4_open = preferences.getString("4G_OPEN", "0");
					if ("0".equals(G4_open)) {
						// 关闭，判断是否是Wifi
						if (info != null
								&& info.getType() == ConnectivityManager.TYPE_WIFI) {
							// Usable network: items are reloaded from the database and an upload
							// is started.
							netWorkAvai.set(true);
							// 开启上传服务
							updataUploadList();
						} else {
							netWorkAvai.set(false);
						}
					} else if (info != null) {
						// 4G开关打开，有网络即可上传
						netWorkAvai.set(true);
						// 开启上传服务
						updataUploadList();
					} else {
						netWorkAvai.set(false);
					}
				} else {
					Log.e("提示", "网络异常");
					netWorkAvai.set(false);
					// Dropping the network clears the in-memory queue. Items that remain in the
					// database come back through updataUploadList on the next connectivity change.
					// The lock is removeTask's, so the list does not shrink under its loop.
					synchronized (FileTransferService.class) {
						transferFileList.clear();
					}
					// 暂停上传服务
				}
			} else if (intent.getAction().equals("G_OPEN_CHANGE")) {
				// Runs when the 4G switch changes, so the new preference value is applied at once.
				ConnectivityManager cwjManager =(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = cwjManager.getActiveNetworkInfo();
				if (info != null && info.isAvailable()) {
					Log.e("提示", "网络顺畅");
					SharedPreferences preferences = getSharedPreferences("UPLOAD_OPTION", Context.MODE_PRIVATE);
					// 读取开关
					String G4_open = preferences.getString("4G_OPEN", "0");
					if ("0".equals(G4_open)) {
						// 关闭，判断是否是Wifi
						if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
							netWorkAvai.set(true);
							// 开启上传服务
							updataUploadList();
						} else {
							netWorkAvai.set(false);
						}
					} else if (info != null) {
						// 4G开关打开，有网络即可上传
						netWorkAvai.set(true);
						// 开启上传服务
						updataUploadList();
					} else {
						netWorkAvai.set(false);
					}
				} else {
					Log.e("提示", "网络异常");
					// Unlike a connectivity loss, the queue is kept here; only uploads stop.
					netWorkAvai.set(false);
					// 暂停上传服务
				}
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind returns a new binder; they hold no state.
		return new Transfer();
	}

	/**
	 * 注册
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A non-null filter means mReceiver was registered by an earlier start, so it is
		// unregistered before registering again.
		if (mFilter != null) {
			unregisterReceiver(mReceiver);// 在注册之前，要先取消原来的，否则原来的又会是起作用
		}
		mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mFilter.addAction("G_OPEN_CHANGE");
		registerReceiver(mReceiver, mFilter);// 注册
		// Returns the platform default for this start.
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 取消注册
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Assumes onStartCommand ran and registered mReceiver.
		unregisterReceiver(mReceiver);// 取消注册
		LocalBroadcastManager.getInstance(this).unregisterReceiver(fileTransferReceive);
		// Tasks already submitted still run after shutdown; a later submit is rejected by the
		// executor.
		executor.shutdown();// 正在上传的文件传完为止，不再开始新的上传
	}
	/**
	 * 文件操作
	 * @param strcontent 日志内容
	 * @param filePath 文件路径
	 * @param fileName 文件名称
	 */
	public void writeTxtToFile(String strcontent, String filePath, String fileName) {
		//生成文件夹之后，再生成文件，不然会出错
		makeFilePath(filePath, fileName);
		// Path and name are joined directly, so filePath must end with a separator, as logPath
		// does.
		String strFilePath = filePath + fileName;
		// 每次写入时，都换行写
		String strContent = strcontent + "\r\n";
		try {
			File file = new File(strFilePath);
			if (!file.exists()) {
				Log.d("TestFile", "Create the file:" + strFilePath);
				file.getParentFile().mkdirs();
				file.createNewFile();
			}
			// Opened in "rwd" mode and positioned at the end, so each line is appended and written
			// through to storage.
			RandomAccessFile raf = new RandomAccessFile(file, "rwd");
			raf.seek(file.length());
			raf.write(strContent.getBytes());
			raf.close();
		} catch (Exception e) {
			// Write failures are only logged; the upload continues.
			Log.e("TestFile", "Error on write File:" + e);
		}
	}
	/**
	 * 生成文件夹和文件
	 * @param filePath
	 * @param fileName
	 * @return
	 */
	public File makeFilePath(String filePath, String fileName) {
		File file = null;
		// mkdir creates only the last folder level; a missing parent makes file creation fail, and
		// the error is only printed.
		makeRootDirectory(filePath);
		try {
			file = new File(filePath + fileName);
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}
	/**
	 * 生成指定文件夹
	 * @param filePath
	 */
	public static void makeRootDirectory(String filePath) {
		File file = null;
		try {
			file = new File(filePath);
			if (!file.exists()) {
				// Creates a single level; the result is ignored and exceptions are only logged.
				file.mkdir();
			}
		} catch (Exception e) {
			Log.i("error:", e + "");
		}
	}

}
