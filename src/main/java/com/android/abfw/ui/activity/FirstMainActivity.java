/*
 * Runs the main screen: a bottom bar whose four tabs switch between fragments that are created on
 * first use and kept in one container, plus a badge on the Mine tab. The badge count arrives as
 * EventBus MessageEvents and is set by Event. initData opens the LitePal database and asks the
 * server for date rows through PubCommonServiceImpl. The reply comes back on handler as message 1
 * and is written to DatabaseHelper on a worker thread. initData also starts the two upload
 * services. initView registers with EventBus and a local broadcast; onDestroy unregisters both.
 */
package com.android.abfw.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.widget.Toast;

import com.android.abfw.base.BaseActivity;
import com.android.abfw.bean.MessageEvent;
import com.android.abfw.model.dc_dc;
import com.android.abfw.service.FileTransferService;
import com.android.abfw.service.QuestionnaireTransferService;
import com.android.abfw.ui.R;
import com.android.abfw.ui.fragment.CountFragment;
import com.android.abfw.ui.fragment.FunctionFragment;
import com.android.abfw.ui.fragment.MineFragment;
import com.android.abfw.ui.fragment.SettingFragment;
import com.gaf.cus.client.pub.entity.PubDataList;
import com.gaf.cus.client.pub.service.PubCommonServiceImpl;
import com.gaf.cus.client.pub.util.DatabaseHelper;
import com.gaf.cus.client.pub.util.DateStr;
import com.gaf.cus.client.pub.util.Log;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.BottomBarTab;
import com.roughike.bottombar.OnTabSelectListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;
import org.litepal.tablemanager.Connector;

public class FirstMainActivity extends BaseActivity {
    private BottomBar bottomBar;

    private BottomBarTab tabMine,tabSetting,tabCount,tabFunction;

    /**
     * Each fragment stays null until its tab is first chosen, and hideFragment relies on null
     * meaning it was never added to the transaction.
     */
    private MineFragment mineFragment;

    private SettingFragment settingFragment;

    private FunctionFragment functionFragment;

    private CountFragment countFragment;

    /**
     * Created in initData and used later from the worker thread that handler starts.
     */
    private DatabaseHelper dbHelper;

    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always show the hint.
     */
    private long exitTime = 0;

    @Override
    public void initView() {
        bottomBar = (BottomBar) bindViewId(R.id.bottombar);
        initBottomBar();
        // Without this registration Event never receives posted counts; onDestroy must undo it to
        // match.
        EventBus.getDefault().register(this);
        // Pairs with the unregister in onDestroy, so the receiver lives as long as the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(transferReceiver, new IntentFilter("transferReceive"));
    }

    @Override
    protected void clearData() {

    }

    @Override
    public int intiLayout() {
        return R.layout.activity_first_main;
    }

    @Override
    public void initData() {
        dbHelper = new DatabaseHelper(this);
        // Makes LitePal create or open its tables before the dc_dc queries in postWaitingCount and
        // the receiver run.
        Connector.getDatabase();
        getDateData();
        // Uploads what earlier sessions left waiting: submitted answers, then their attachments.
        startService(new Intent(this, QuestionnaireTransferService.class));
        startService(new Intent(this, FileTransferService.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        postWaitingCount();
    }

    /**
     * The number of this device's records not yet uploaded, shown on the Mine tab.
     */
    private void postWaitingCount() {
        // Counts every dc_dc row with no filter. A post from the main thread reaches Event at
        // once, because Event uses MAIN mode.
        EventBus.getDefault().post(new MessageEvent(LitePal.findAll(dc_dc.class).size()));
    }

    /**
     * The attachment upload reports a record whose files are all sent as "transferReceive" with
     * its DC_ID and STATE 3, just before the record is removed.
     */
    private final BroadcastReceiver transferReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with any other STATE, or with none (read as 0), leave the badge
            // unchanged.
            if (intent.getIntExtra("STATE", 0) == 3) {
                // Counts rows whose QID differs from the broadcast DC_ID, so the finished record
                // is left out even if it is not yet deleted. For example, four rows with one
                // matching QID give a badge of 3.
                EventBus.getDefault().post(new MessageEvent(
                        LitePal.where("QID <> ?", intent.getStringExtra("DC_ID")).find(dc_dc.class).size()));
            }
        }
    };

    private void getDateData() {
        Map<String, String> param = new HashMap<>();
        param.put("sqlType", "sql");
        param.put("sqlKey", "sql_get_query_date_client");
        PubCommonServiceImpl service = new PubCommonServiceImpl();
        // The reply is handed to handler with what set to 1, which selects the date branch below.
        service.loadDataList(param, handler, 1);
    }

    /**
     * Created without an explicit Looper, so it is bound to the thread that builds the activity
     * and handleMessage runs there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    break;
                case 1:
                    // 获取日期信息
                    PubDataList result = (PubDataList) msg.obj;
                    // Only a non-null result with code "00" replaces the local dates; otherwise
                    // the existing table is kept and the failure is only logged.
                    if (result != null && "00".equals(result.getCode())) {
                        final List<Map<String, String>> list = result.getData();
                        // The database rewrite runs on a new thread to keep it off the thread that
                        // handles messages.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Delete then insert replaces the whole date table with the server
                                // list rather than merging into it.
                                dbHelper.delDate();
                                dbHelper.insert_date(list);
                                Log.e("日期加载成功", "..");
                                SharedPreferences pre = getSharedPreferences("option", MODE_PRIVATE);
                                SharedPreferences.Editor editor = pre.edit();
                                // Stores the current yyyymm under last_month in the "option"
                                // preferences, and only after a successful load.
                                editor.putString("last_month", DateStr.yyyymm());
                                editor.commit();
                            }
                        }).start();
                    } else {
                        Log.e("获取日期信息失败", "..");
                    }

                    break;
            }
        }
    };

    private void initBottomBar() {
        bottomBar.setItems(R.xml.bottombar_tabs);
        // getTabWithId needs these ids to be declared in bottombar_tabs; only tabMine is used
        // later, for the badge.
        tabMine = bottomBar.getTabWithId(R.id.tab_mine);
        tabFunction = bottomBar.getTabWithId(R.id.tab_function);
        tabCount = bottomBar.getTabWithId(R.id.tab_count);
        tabSetting = bottomBar.getTabWithId(R.id.tab_setting);
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(int i) {
                SelectFragment(i);
            }
        });
        // Keeps the Mine badge visible while that tab is selected.
        bottomBar.setBadgesHideWhenActive(false);
    }

    /**
     * Works in one transaction: hide every fragment added so far, add the chosen one on first use,
     * show it, then commit. An id outside the four tabs commits with only the hides.
     */
    private void SelectFragment(int i) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        hideFragment(fragmentTransaction);
        switch (i) {
            case R.id.tab_mine:
                if (mineFragment == null) {
                    mineFragment = MineFragment.newInstance();
                    fragmentTransaction.add(R.id.main_content, mineFragment);
                }
                fragmentTransaction.show(mineFragment);
                break;
            case R.id.tab_function:
                if (functionFragment == null) {
                    functionFragment = FunctionFragment.newInstance();
                    fragmentTransaction.add(R.id.main_content, functionFragment);
                }
                fragmentTransaction.show(functionFragment);
                break;
            case R.id.tab_count:
                if (countFragment == null) {
                    countFragment = CountFragment.newInstance();
                    fragmentTransaction.add(R.id.main_content, countFragment);
                }
                fragmentTransaction.show(countFragment);
                break;
            case R.id.tab_setting:
                if (settingFragment == null) {
                    settingFragment = SettingFragment.newInstance();
                    fragmentTransaction.add(R.id.main_content, settingFragment);
                }
                fragmentTransaction.show(settingFragment);
                break;
            default:
                break;
        }
        fragmentTransaction.commit();
    }

    private void hideFragment(FragmentTransaction transaction) {
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }
        if (functionFragment != null) {
            transaction.hide(functionFragment);
        }
        if (countFragment != null) {
            transaction.hide(countFragment);
        }
        if (settingFragment != null) {
            transaction.hide(settingFragment);
        }
    }

    /**
     * MAIN mode delivers on the main thread, which is needed because setBadgeCount changes the tab
     * view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent msgevent) {
        Log.e("count>>>>>>>>>>>>>",msgevent.getCount()+"");
        tabMine.setBadgeCount(msgevent.getCount());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // The first press, or a press more than 2000 ms after the last hint, shows the hint; a
            // second press within 2000 ms finishes. For example, a hint at 10000 then a press at
            // 11500 gives a gap of 1500 and exits, while a press at 12500 gives 2500 and shows the
            // hint again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Returning true stops the default back handling from also closing the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(transferReceiver);
    }
}
