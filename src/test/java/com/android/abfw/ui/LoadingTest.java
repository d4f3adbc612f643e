/*
 * Drives sign-in on the Loading screen against the backend. SplashActivity is started as if
 * permissions were already granted, the Loading screen it opens is built, and a user name and
 * password are typed and submitted. A good sign-in asks for the sync area through
 * AreaChooseActivity, and the area result leads to a full sync and the main screen. Failed
 * sign-ins keep the form visible, start nothing and leave no user stored locally. Expired accounts
 * also have the synced questionnaire tables cleared.
 */
package com.android.abfw.ui;

import static com.android.abfw.App.laidOut;
import static com.android.abfw.App.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.android.abfw.App;
import com.android.abfw.Waits;
import com.android.abfw.model.area;
import com.android.abfw.model.dc_wj;
import com.android.abfw.model.dc_wj_config;
import com.android.abfw.model.dc_wjwt;
import com.android.abfw.model.family;
import com.android.abfw.model.family_members;
import com.android.abfw.model.user;
import com.android.abfw.permission.SPUtils;
import com.android.abfw.ui.activity.FirstMainActivity;
import com.android.abfw.ui.activity.SplashActivity;
import com.gaf.cus.client.pub.util.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadingTest extends App {

    /** Starts the app as a user does once the permissions were granted: SplashActivity opens Loading. */
    private static Activity start() throws Exception {
        // Stored before the splash is built, so the splash finds the permissions already granted.
        SPUtils.getInstance(SplashActivity.PERMISSIONS_INFO, RuntimeEnvironment.getApplication()).put(SplashActivity.HAS_PERMISSIONS, true);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs 600 ms of main-looper time, so work the splash posts within that delay runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Takes and drops any activity the splash started for a result; only the plain started
        // intent is opened.
        shadowOf(splash).getNextStartedActivityForResult();
        return open(shadowOf(splash).getNextStartedActivity());
    }

    private static Activity signIn(String name, String password) throws Exception {
        return signIn(start(), name, password);
    }

    /**
     * Works on a given Loading screen, so a test can sign in again on the same form after a
     * failure.
     */
    private static Activity signIn(Activity loading, String name, String password) {
        ((EditText) loading.findViewById(R.id.user_edit)).setText(name);
        ((EditText) loading.findViewById(R.id.pwd_edit)).setText(password);
        loading.findViewById(R.id.login_btn).performClick();
        return loading;
    }

    @Test
    public void signingInFillsTheUserAndAsksForTheSyncArea() throws Exception {
        Activity loading = signIn("zhangsan", "123456");
        // The area chooser is started only after sign-in completes, so it is awaited; peek leaves
        // it queued for the assertions.
        Waits.until(() -> shadowOf(loading).peekNextStartedActivityForResult() != null);

        Intent areaChoice = shadowOf(loading).peekNextStartedActivityForResult().intent;
        assertEquals(AreaChooseActivity.class.getName(), areaChoice.getComponent().getClassName());
        // Parent code 4101 and mlen 12 are the first level that AreaChooseActivityTest drills
        // through.
        assertEquals("4101", areaChoice.getStringExtra("parent_code"));
        assertEquals(12, areaChoice.getIntExtra("mlen", 0));
        List<user> users = LitePal.findAll(user.class);
        assertEquals(1, users.size());
        assertEquals("张三", users.get(0).getUSER_NAME());
        assertEquals("13800000001", users.get(0).getTERMINAL_CODE());
        assertEquals("20991231235959", users.get(0).getPERIOD());
        assertEquals("u1001", new DatabaseHelper(loading).getUserInfo().getUserId());
    }

    @Test
    public void aWrongPasswordKeepsTheUserOut() throws Exception {
        Activity loading = signIn("zhangsan", "654321");
        // Any toast ends the wait; its text is checked afterwards.
        Waits.until(() -> ShadowToast.getLatestToast() != null);

        assertEquals("用户名或密码错误！", ShadowToast.getTextOfLatestToast());
        assertTrue(LitePal.findAll(user.class).isEmpty());
        assertNull(new DatabaseHelper(loading).getUserInfo());
        assertEquals(View.VISIBLE, loading.findViewById(R.id.login_layout).getVisibility());
        assertNull(shadowOf(loading).getNextStartedActivity());
    }

    @Test
    public void theChosenAreaIsKeptAndEveryTableIsSynced() throws Exception {
        Activity loading = signIn("zhangsan", "123456");
        Waits.until(() -> shadowOf(loading).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult areaChoice = shadowOf(loading).getNextStartedActivityForResult();
        // Hands Loading the same extras AreaChooseActivity returns for a village: area_code and
        // area_name.
        shadowOf(loading).callOnActivityResult(areaChoice.requestCode, Activity.RESULT_OK,
                new Intent().putExtra("area_code", "410122100201").putExtra("area_name", "中牟县城关镇东风村"));
        // The wait ends when Loading finishes; the table counts are checked afterwards.
        Waits.until(loading::isFinishing);

        assertEquals(FirstMainActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
        assertEquals("410122100201", loading.getSharedPreferences("SYN_OPTION", 0).getString("adcode", ""));
        // These counts are those of the backend's tables after the sync.
        assertEquals(7, LitePal.findAll(dc_wj.class).size());
        assertEquals(45, LitePal.findAll(dc_wjwt.class).size());
        assertEquals(17, LitePal.findAll(dc_wj_config.class).size());
        // the user's city 4101 with its province and every area below it
        assertEquals(11, LitePal.findAll(area.class).size());
        // Each area row carries its parent's name, here the town's name for the village.
        assertEquals("城关镇", LitePal.where("AREA_CODE = ?", "410122100201").find(area.class).get(0).getP_AREA_NAME());
        // the households of the chosen village and their members
        assertEquals(2, LitePal.findAll(family.class).size());
        assertEquals(4, LitePal.findAll(family_members.class).size());
    }

    @Test
    public void anExpiredUserIsSignedOutAndTheSignInFormComesBack() throws Exception {
        signInAndSync();
        // 设置里退出登录：问卷表留在本地
        Activity settings = Robolectric.buildActivity(SetingListActivity_New.class).setup().get();
        // Item 5 of the settings list is sign-out, confirmed through the dialog's positive button.
        laidOut((RecyclerView) settings.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(5).itemView.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // A second account whose period has expired signs in on a fresh Loading screen.
        Activity loading = signIn("lisi", "123456");
        Waits.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("账号已过使用期限，不能同步问卷！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, loading.findViewById(R.id.login_layout).getVisibility());
        assertNull(shadowOf(loading).getNextStartedActivity());
        // The failed sign-in empties the questionnaire tables that the sign-out above had kept.
        assertTrue(LitePal.findAll(dc_wj.class).isEmpty());
        assertTrue(LitePal.findAll(dc_wjwt.class).isEmpty());
        assertTrue(LitePal.findAll(user.class).isEmpty());
        assertNull(new DatabaseHelper(loading).getUserInfo());

        // The same form then accepts the first account and syncs again, bringing back the 7
        // questionnaires.
        signIn(loading, "zhangsan", "123456");
        Waits.until(loading::isFinishing);
        assertEquals(FirstMainActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
        assertEquals(7, LitePal.findAll(dc_wj.class).size());
    }

    @Test
    public void aSyncTheBackendRefusesLetsTheUserSignInAgain() throws Exception {
        signInAndSync();
        // 服务端的使用期限已过，设备上的还没到
        backend().table("users").get(0).put("PERIOD", "20200101000000");

        // Started with the user still stored locally; the wait ends when Loading shows its sync
        // button.
        Activity loading = start();
        Waits.until(() -> loading.findViewById(R.id.sync_btn).getVisibility() == View.VISIBLE);
        assertEquals("账号已过使用期限，不能同步问卷！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, loading.findViewById(R.id.login_layout).getVisibility());

        signIn(loading, "zhangsan", "123456");
        // A sign-in the backend still refuses clears the local questionnaire tables and the stored
        // user.
        Waits.until(() -> LitePal.findAll(dc_wj.class).isEmpty());
        assertTrue(LitePal.findAll(dc_wjwt.class).isEmpty());
        assertTrue(LitePal.findAll(user.class).isEmpty());
        assertNull(new DatabaseHelper(loading).getUserInfo());
        assertEquals(View.VISIBLE, loading.findViewById(R.id.login_layout).getVisibility());
        assertNull(shadowOf(loading).getNextStartedActivity());
    }
}
