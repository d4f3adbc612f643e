/*
 * Plays one recording file from the intent's "path" extra and lists the intent's comma-separated
 * "marks" as jump points in seconds. initView builds the views and the mark adapter, and initData
 * then fills that adapter and prepares the MediaPlayer. The seek bar is kept in milliseconds: a
 * background thread fills it from the player's position once playback is prepared, and a Timer
 * does the same after a drag. onDestroy stops that timer and waits for that thread before it
 * releases the shared player.
 */
package com.android.abfw.ui;

import android.media.MediaPlayer;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.android.abfw.adapter.MyItemAnimator;
import com.android.abfw.adapter.RecordMarkAdapter;
import com.android.abfw.base.BaseActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gaf.cus.client.pub.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 *
 *录音播放
 *包含item功能键
 */
public class RecordPlayActivity extends  BaseActivity implements View.OnClickListener {
    /**
     * Created eagerly but may be nulled in onDestroy; initMediaPlay recreates it if null, and
     * onClick checks for null before use.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private Timer timer;
    /**
     * Loops until the activity is destroyed; onDestroy joins it so the player is not released
     * while the loop is reading it.
     */
    private Thread progressThread;
    private SeekBar seekBar;                           //滚动条
    private AppCompatTextView time_text;             //时间显示文本
    private AppCompatImageView play_image;          //播放、暂停图标
    private LinearLayout play_stop_layout;          //播放、暂停布局
    private RecyclerView recyclerView;
    private RecordMarkAdapter recordMarkAdapter;
    private List<Map<String, Object>> list = new ArrayList<>();
    private String path;
    private String marks;
    private Button btnMore;
    @Override
    public int intiLayout() {
        return R.layout.recordplay;
    }

    @Override
    public void initView() {
        btnMore=(Button)findViewById(R.id.btnMore);
        btnMore.setVisibility(View.INVISIBLE);
        AppCompatTextView appCompatTextView = (AppCompatTextView)findViewById(R.id.toolbarTitle);
        appCompatTextView.setText("录音播放");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        seekBar = (SeekBar)findViewById(R.id.bubbleseekbar);
        play_image = (AppCompatImageView)findViewById(R.id.play_image);
        time_text = (AppCompatTextView)findViewById(R.id.time_text);
        play_stop_layout = (LinearLayout) findViewById(R.id.play_stop_layout);
        findViewById(R.id.btnBack).setOnClickListener(this);
        play_stop_layout.setOnClickListener(this);
        initAdapter();
    }

    @Override
    protected void clearData() {

    }

    @Override
    public void initData() {
        // Missing extras become empty strings, so later code never sees null path or marks.
        path = getIntent().getStringExtra("path")==null?"":getIntent().getStringExtra("path");
        marks = getIntent().getStringExtra("marks")==null?"":getIntent().getStringExtra("marks");
        Log.e("marks>>>>>>>>>>>>>",marks+"aaaaaaaa");
        // Each mark is parsed with Integer.valueOf, so a non-numeric entry throws; for example,
        // "5,12" yields two rows with time 5 and 12.
        if(marks!=null&&!"".equals(marks)){
            String[] str = this.marks.split(",");
            for(int i = 0; i<str.length; i++){
                Map<String, Object> map = new HashMap<>();
                map.put("time",Integer.valueOf(str[i]));
                Log.e("time>>>>>>>>>>>>>",Integer.valueOf(str[i])+"bbbbbbbbb");
                list.add(map);
            }
            // recordMarkAdapter must already exist, so initView (via initAdapter) has to run
            // before this method.
            recordMarkAdapter.setNewData(list);
        }
        initMediaPlay();
    }
    private void initAdapter() {
        // Starts empty; initData swaps in the parsed marks with setNewData.
        recordMarkAdapter = new RecordMarkAdapter(this, new ArrayList<Map<String, Object>>());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new MyItemAnimator());
        recyclerView.setAdapter(recordMarkAdapter);
        recordMarkAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A row without a "time" entry counts as 0, which the click handling below
                // ignores.
                int timeMark = 0;
                if(recordMarkAdapter.getData().get(position).get("time") == null){
                    timeMark = 0;
                }else{
                    timeMark = (int)recordMarkAdapter.getData().get(position).get("time");
                }
                switch (view.getId()) {
                    case R.id.item_time_text:
                    case R.id.name_text:
                        if (timeMark <= 0) {
                            return;// 播放时间为0返回无响应
                        }
                        // Marks are seconds and the player and seek bar use milliseconds; mark 12
                        // seeks to 12000 ms and moves the bar to 12000.
                        mediaPlayer.seekTo(timeMark * 1000);// 根据当前的标记点进行时间定位
                        seekBar.setProgress(timeMark * 1000);
                        break;
                    default:
                        break;
                }
            }
        });
    }
    /**
     * reset() returns a reused player to its idle state so setDataSource can be called again; if
     * the source fails, only a toast is shown and the listeners are still attached.
     */
    private void initMediaPlay(){
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.reset();

        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
        } catch (Exception e) {
            toastShort("录音文件无法播放！");
        }

        //设置准备播放监听、播放完成监听、进度设置、进度改变监听
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {
                mp.start();
                play_image.setImageResource(R.drawable.icons_stop);
                int duration = mp.getDuration();
                // The bar's range equals the track length in milliseconds, so progress values map
                // directly to playback positions.
                seekBar.setMax(duration);// 设置进度条最大值和音频一样长

                progressThread = new Thread() {
                    public void run() {
                        // 页面关闭后结束（onDestroy 等它结束再释放播放器）
                        while(!isDestroyed() && seekBar.getProgress() <= seekBar.getMax()) {
                            int cur = mp.getCurrentPosition();
                            seekBar.setProgress(cur);// 更新进度条
                        }
                    }

                };
                progressThread.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                play_image.setImageResource(R.drawable.icons_play);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                // Every progress change, from the user or from the update thread or timer,
                // refreshes the hh:mm:ss label.
                time_text.setText(ShowTime(seekBar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeking happens only when the drag ends, so intermediate drag positions do not
                // move playback.
                int pos = seekBar.getProgress();
                mediaPlayer.seekTo(pos);
                getProgress();// 异步刷新进度
            }

        });
    }

    /**
     * Polls the player once a second, starting immediately, and copies its position into the seek
     * bar.
     */
    private void getProgress() {
        // 每次拖动只留一个定时器
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();// 定时器
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                int pos = mediaPlayer.getCurrentPosition();
                seekBar.setProgress(pos);
            }
        }, 0, 1000);
    }


    /**
     * Converts milliseconds to an hh:mm:ss string by integer division; 3725000 ms gives 3725 s,
     * then 62 minutes, hour 1, second 5, minute 62 % 60 = 2, so "01:02:05".
     */
    public String ShowTime(int time) {
        time /= 1000;
        int minute = time / 60;
        int hour = minute / 60;
        int second = time % 60;
        minute %= 60;
        return String.format("%02d:%02d:%02d", hour, minute, second);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.play_stop_layout:
                // Toggles playback and swaps the icon: pause shows the play icon and start shows
                // the stop icon.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {

                    mediaPlayer.pause();
                    play_image.setImageResource(R.drawable.icons_play);
                } else if (mediaPlayer != null && !mediaPlayer.isPlaying()) {

                    mediaPlayer.start();
                    play_image.setImageResource(R.drawable.icons_stop);
                }
                break;

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer first so its task stops reading the player before the player is
        // stopped and released.
        if (timer != null) {
            timer.cancel();
        }
        try {
            if (progressThread != null) {
                progressThread.join();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
