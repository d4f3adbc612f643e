/*
 * Exercises the main screen's bottom bar and its four tab fragments, using rows saved straight
 * into the local database before the activity is built. shown() finds the one fragment not hidden
 * after the main looper idles, so tabs are checked by which fragment is visible. The tests also
 * cover the mine badge and count tab, the double back press, the month stored in the option
 * preferences, and sign-out from the settings tab.
 */
package com.android.abfw.ui;

import static com.android.abfw.App.badge;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.abfw.App;
import com.android.abfw.Waits;
import com.android.abfw.model.dc_dc;
import com.android.abfw.model.dc_wj;
import com.android.abfw.ui.activity.FirstMainActivity;
import com.android.abfw.ui.fragment.CountFragment;
import com.android.abfw.ui.fragment.FunctionFragment;
import com.android.abfw.ui.fragment.MineFragment;
import com.android.abfw.ui.fragment.SettingFragment;
import com.gaf.cus.client.pub.entity.UserInfo;
import com.gaf.cus.client.pub.util.DatabaseHelper;
import com.roughike.bottombar.BottomBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirstMainActivityTest extends App {

    private static void questionnaire(String id, String name, String parent, int ind) {
        // Saves one dc_wj row; in the list test below, parent 0 puts a row in the top-level list
        // and IND decides its order.
        dc_wj wj = new dc_wj();
        wj.setQ_ID(id);
        wj.setWJ_NAME(name);
        wj.setP_WJID(parent);
        wj.setIND(ind);
        wj.save();
    }

    private static Fragment shown(Activity main) {
        // Idling first commits pending fragment transactions, so a tab clicked just before is
        // already shown.
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> fragments = ((AppCompatActivity) main).getSupportFragmentManager().getFragments();
        Fragment shown = null;
        for (Fragment fragment : fragments) {
            if (!fragment.isHidden()) {
                // Fails if two fragments are visible at once; null is returned when every fragment
                // is hidden.
                assertEquals("only one tab shows", null, shown);
                shown = fragment;
            }
        }
        return shown;
    }

    @Test
    public void theFunctionTabShowsFirstAndEachTabShowsItsFragment() throws Exception {
        questionnaire("WJ_B", "户成效调查", "0", 2);
        questionnaire("WJ_A", "项目资金调查", "0", 1);
        // WJ_A1 has parent WJ_A, so the list below counts only the two rows with parent 0.
        questionnaire("WJ_A1", "产业扶贫项目调查", "WJ_A", 1);
        Activity main = Robolectric.buildActivity(FirstMainActivity.class).setup().get();
        BottomBar bar = main.findViewById(R.id.bottombar);

        assertTrue(shown(main) instanceof FunctionFragment);
        ListView list = shown(main).getView().findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        // WJ_A is saved after WJ_B but comes first, because its IND of 1 is below WJ_B's 2.
        assertEquals("项目资金调查", list.getAdapter().getItem(0));

        bar.getTabWithId(R.id.tab_mine).performClick();
        assertTrue(shown(main) instanceof MineFragment);
        bar.getTabWithId(R.id.tab_count).performClick();
        assertTrue(shown(main) instanceof CountFragment);
        bar.getTabWithId(R.id.tab_setting).performClick();
        assertTrue(shown(main) instanceof SettingFragment);
        bar.getTabWithId(R.id.tab_function).performClick();
        assertTrue(shown(main) instanceof FunctionFragment);

        // The list view taken before the tab switches is still clicked here, since the tabs are
        // told apart by hidden state rather than by replaced fragments.
        shadowOf(list).performItemClick(0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(CapitalWjListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("WJ_A", open.getStringExtra("WJ_ID"));
        assertEquals("项目资金调查", open.getStringExtra("NAME"));
    }

    @Test
    public void theMineBadgeAndTheCountTabCountTheRecords() throws Exception {
        // One record in each of the states 0, 1 and 2.
        for (String state : new String[]{"0", "1", "2"}) {
            dc_dc dc = new dc_dc();
            dc.setQID("DC" + state);
            dc.setSTATE(state);
            dc.save();
        }
        // The signed-in user is stored before the activity is built, so the uploaded count is
        // asked for this user id.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).saveUser(new UserInfo("u1001", "c01"));
        Activity main = Robolectric.buildActivity(FirstMainActivity.class).setup().get();
        BottomBar bar = main.findViewById(R.id.bottombar);

        // All three records count on the badge, whatever their state.
        assertEquals(3, badge(bar, R.id.tab_mine));
        bar.getTabWithId(R.id.tab_count).performClick();
        View count = shown(main).getView();
        assertEquals("1", ((TextView) count.findViewById(R.id.unfinished_text)).getText().toString());
        // Unfinished counts one of the three records and waiting counts two.
        assertEquals("2", ((TextView) count.findViewById(R.id.waiting_text)).getText().toString());
        // the user's records on the backend
        Waits.until(() -> "2".equals(((TextView) count.findViewById(R.id.uploaded_text)).getText().toString()));
    }

    @Test
    public void backTwiceWithinTwoSecondsCloses() {
        Activity main = Robolectric.buildActivity(FirstMainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // Both presses come back to back with no looper time between them, well inside the
        // two-second window.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void theQueryDatesAreDownloadedAndStamped() throws Exception {
        Activity main = Robolectric.buildActivity(FirstMainActivity.class).setup().get();
        // The key appears only after a download, so the test waits for it before reading; mode 0
        // is MODE_PRIVATE.
        Waits.until(() -> main.getSharedPreferences("option", 0).contains("last_month"));

        assertEquals(new java.text.SimpleDateFormat("yyyyMM").format(new java.util.Date()),
                main.getSharedPreferences("option", 0).getString("last_month", ""));
    }

    @Test
    public void signingOutInTheSettingsReturnsToSignIn() {
        Activity main = Robolectric.buildActivity(FirstMainActivity.class).setup().get();
        BottomBar bar = main.findViewById(R.id.bottombar);
        bar.getTabWithId(R.id.tab_setting).performClick();
        Fragment setting = shown(main);
        setting.getView().findViewById(R.id.setting_layout).performClick();
        // peek leaves the intent queued; the settings screen is started for a result rather than
        // opened.
        assertEquals(SetingListActivity_New.class.getName(), shadowOf(main).peekNextStartedActivityForResult().intent.getComponent().getClassName());

        // Calls the fragment's handler directly with request code 1 and no data, as if the
        // settings list had returned RESULT_OK.
        setting.onActivityResult(1, Activity.RESULT_OK, null);

        assertEquals(Loading.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
