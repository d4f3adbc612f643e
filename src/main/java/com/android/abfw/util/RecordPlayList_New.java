package com.android.abfw.util;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.widget.Toast;

import com.android.abfw.interfacer.ReceiveMsg;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Records microphone audio to timestamped files in one directory. Each finished recording is
 * reported to the ReceiveMsg set through setCallfuc, with flag "0".
 */
public class RecordPlayList_New {
    /** The activity */
    private Activity activity = null;
    /** 语音操作对象 */
    private MediaRecorder mediaRecorder = null;
    private MediaPlayer mediaPlayer;
    /** 录音文件的目录 */
    private String audioPath;
    /** 最大文件大小 */
    private long maxFileSize;
    /** 录制结束时间 */
    private long endRecordTime;
    /** 开始录音时间 **/
    private long startRecordTime;
    /** 录音的完成目录 */
    private String path;
    public ReceiveMsg mc;
	int max_duration_ms;

    /**
     * mkdir creates only the last path segment, so the parent of dir must already exist.
     */
    public RecordPlayList_New(Activity activity, long kb, int MaxDurationMs, String dir) {
        File fileDir = new File(dir);
        if (!fileDir.exists()) {
            fileDir.mkdir();
        }
        this.mediaPlayer = new MediaPlayer();
        this.max_duration_ms = MaxDurationMs;
        this.maxFileSize = MaxDurationMs;
        this.audioPath = dir;
    }

    /**
     * Must be set before a recording ends, because call dereferences mc without a null check.
     */
    public void setCallfuc(ReceiveMsg mc) {
        this.mc = mc;
    }

    public void startRecord(Context context) {
        // The start time is taken before prepare, so the reported seconds include setup time.
        startRecordTime = System.currentTimeMillis();
        initRecorder(context);
    }

    public void stopRecord(Context context) {
        endRecordTime = System.currentTimeMillis();
        // A recording that stopped at its limit was reported and released then.
        if (mediaRecorder == null) {
            return;
        }
        try {
            // stop throws if the recorder never started or captured nothing. The exception is
            // swallowed and the callback still fires, and the path may name an empty or missing
            // file. The recorder is released either way.
            mediaRecorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        call(path, getRecordSeconds(), "0");

    }

    private void initRecorder(final Context context) {
        mediaRecorder = new MediaRecorder();
        // MediaRecorder needs this order: source, then output format, then limits and encoder,
        // then output file and prepare. Reordering throws IllegalStateException.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        // The limits are fixed at 102,400,000 bytes and 3,600,000 ms (one hour), whatever the
        // constructor arguments are.
        mediaRecorder.setMaxFileSize(102400000L);
        mediaRecorder.setMaxDuration(3600000);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                switch (what) {
                // At either limit the recorder stops itself. It is released here, so a later
                // stopRecord does not report the same file again.
                case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
                    Toast.makeText(context, "录音最大时间已到!", Toast.LENGTH_LONG).show();
                    endRecordTime = System.currentTimeMillis();
                    mr.release();
                    mediaRecorder = null;
                    int seconds = getRecordSeconds();
                    call(path, seconds, "0");
                    break;
                case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
                    Toast.makeText(context, "录音最大长度已到!", Toast.LENGTH_LONG).show();
                    endRecordTime = System.currentTimeMillis();
                    mr.release();
                    mediaRecorder = null;
                    int seconds1 = getRecordSeconds();
                    call(path, seconds1, "0");
                    break;
                default:
                    break;
                }
            }
        });
        startRecord(mediaRecorder);
    }

    private void startRecord(MediaRecorder mr) {
        // Names have millisecond resolution, so each recording gets its own file.
        path = audioPath + File.separator + getFileName() + ".amr";
        mr.setOutputFile(new File(path).getAbsolutePath());
        try {
            mr.prepare();
            mr.start();
        } catch (Exception e) {
            // A recorder that could not start is released by stopRecord, whose callback then
            // names an empty file for the caller to report.
            e.printStackTrace();
        }
    }

    public void call(String path, int times, String flag) {
        mc.recMsg(path, times, flag);
    }

    /**
     * 获取录音时间，单位秒
     */
    public int getRecordSeconds() {
        // Rounded to the nearest second, so 2,999 ms gives 3.
        return Math.round((endRecordTime - startRecordTime) / 1000f);
    }

    /**
     * 获取文件名称
     */
    public static String getFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return dateFormat.format(date);
    }

}
