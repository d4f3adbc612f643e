/*
 * Splits a questionnaire attachment into 100 KB segments and uploads each one on its own thread. A
 * caller first fills a queue with saveToList, then calls cutFileUploaddetail for each queued
 * segment. That call reads the byte range, sends it through FileTransferServiceImpl.fileTransfer2
 * and posts the status to the shared handler. The single instance keeps recording marks by upload
 * name between the two steps, so saveToList must run for a file before its segments are sent.
 */
package com.android.abfw.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.abfw.entity.Picture;
import com.android.abfw.service.FileTransferServiceImpl;
import com.gaf.cus.client.pub.entity.UserInfo;
import com.gaf.cus.client.pub.util.DatabaseHelper;
import com.gaf.cus.client.pub.util.MD5;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 问卷附件分段上传：saveToList 把一个文件切成 100KB 的段放入队列，cutFileUploaddetail 经
 * FileTransferServiceImpl 上传一段，结果以 what=66、arg1=段序号、obj=状态码 发回 handler（"99"、"04" 为失败）。
 */
public class CommonUpLoadDocUtil {

    /**
     * Segment size in bytes; a 250000-byte file from position 0 gives segments of 102400, 102400
     * and 45200.
     */
    private static final int UP_SIZE = 102400;
    private static CommonUpLoadDocUtil instance;

    private Handler handler;
    /** 录音的打点时间，按上传文件名记录 */
    private final Map<String, String> marks = new HashMap<>();

    /**
     * Each call replaces the handler. Upload threads read the field only when they finish, so
     * results of segments already in flight also go to the latest caller's handler.
     */
    public static synchronized CommonUpLoadDocUtil getInstance(Handler handler, Context context) {
        if (instance == null) {
            instance = new CommonUpLoadDocUtil();
        }
        instance.handler = handler;
        return instance;
    }

    /**
     * 把一个附件按段加入上传队列。
     *
     * @param list     上传队列
     * @param file     附件（path、WJ_ID、TI_TAG、CUR_ID、TAG_ID、FROM_TYPE，录音另有 time）
     * @param picName  上传后的文件名
     * @param ext      文件类型
     * @param state    各段的初始状态
     * @param startPos 从文件的哪个位置开始
     */
    public void saveToList(List<Picture> list, Map<String, Object> file, String picName, String ext,
                           String state, String startPos) {
        String path = (String) file.get("path");
        long length = new File(path).length();
        // Only recordings carry a time; it is kept under the upload name and sent with every
        // segment of that file.
        if (file.get("time") != null) {
            marks.put(picName, (String) file.get("time"));
        }
        // The do-while always queues at least one segment, so an empty file from position 0 still
        // gives one segment of size 0 marked last.
        long start = Long.parseLong(startPos);
        do {
            Picture picture = new Picture();
            picture.setState(state);
            picture.setExt(ext);
            picture.setPicturePath(path);
            picture.setWJ_ID((String) file.get("WJ_ID"));
            picture.setFROM_TYPE(file.get("FROM_TYPE") == null ? "A" : (String) file.get("FROM_TYPE"));
            picture.setTI_TAG((String) file.get("TI_TAG"));
            picture.setCUR_ID((String) file.get("CUR_ID"));
            picture.setTAG_ID((String) file.get("TAG_ID"));
            picture.setPicturename(picName);
            picture.setStartPos(start);
            picture.setSize((int) Math.min(UP_SIZE, length - start));
            // With startPos 204800 and a 250000-byte file, the single segment queued has size
            // 45200 and islast 1.
            picture.setIslast(start + UP_SIZE >= length ? "1" : "0");
            list.add(picture);
            start += UP_SIZE;
        } while (start < length);
    }

    /**
     * 上传一段，在后台线程里进行；结果发回 handler。
     */
    public void cutFileUploaddetail(final String ext, final String path, final String wjId, final String fromType,
                                    final String tiTag, final String curId, final String tagId, final String picName,
                                    final String projectId, final int pos, final long startPos, final String isLast,
                                    final int size) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String status;
                try {
                    // readFully fills exactly size bytes from startPos, or throws if the file is
                    // shorter, which ends as status 99.
                    byte[] data = new byte[size];
                    try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
                        file.seek(startPos);
                        file.readFully(data);
                    }
                    // Only the last segment sends the whole file's MD5. The name is sent without
                    // its extension, cut at the last dot, and a name with no dot throws and ends
                    // as status 99.
                    boolean last = "1".equals(isLast);
                    UserInfo user = DatabaseHelper.getCurrentUser();
                    // fileTransfer2 appends "." + ext to the name itself
                    status = FileTransferServiceImpl.fileTransfer2(user.getUserId(), user.getCompId(), ext, ext, data, startPos,
                            last ? 1 : 0, last ? MD5.getFileMD5String(new File(path)) : null,
                            picName.substring(0, picName.lastIndexOf('.')), "", projectId, wjId, tiTag, tagId, curId,
                            fromType, marks.get(picName));
                    // EX99 is folded into 99, so the handler sees one failure code for it and for
                    // any exception.
                    if ("EX99".equals(status)) {
                        status = "99";
                    }
                } catch (Exception e) {
                    status = "99";
                }
                // Sent on success and failure alike, so the caller can always match the status to
                // the queue position in arg1.
                Message msg = handler.obtainMessage();
                msg.what = 66;
                msg.arg1 = pos;
                msg.obj = status;
                handler.sendMessage(msg);
            }
        }).start();
    }
}
