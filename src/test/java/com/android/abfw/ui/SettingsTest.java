/*
 * Drives the settings list activity through Robolectric, with one test per row it offers: editing
 * the user's info, changing the password, downloading an update, sending feedback and signing out.
 * openSettings calls signInAndSync and builds the activity, and row then reaches each row's
 * screen. Results are checked in three places: the latest toast, the local LitePal tables and the
 * rows that backend() holds. A change to a message text, a stored column or a backend table name
 * therefore breaks the matching test. Outcomes that arrive later are polled for with Waits.until
 * rather than asserted at once.
 */
package com.android.abfw.ui;

import static com.android.abfw.App.idle;
import static com.android.abfw.App.laidOut;
import static com.android.abfw.App.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.android.abfw.App;
import com.android.abfw.Waits;
import com.android.abfw.model.dc_dc;
import com.android.abfw.model.user;
import com.android.abfw.widget.MyDialog;
import com.gaf.cus.client.pub.util.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends App {

    /**
     * The settings list is built fresh for each test; row reads its RecyclerView and the intents
     * it starts.
     */
    private Activity settings;

    @Before
    public void openSettings() throws Exception {
        signInAndSync();
        settings = Robolectric.buildActivity(SetingListActivity_New.class).setup().get();
    }

    /**
     * Clicks the item at position, runs pending work and opens the activity it started. Null means
     * the row started nothing, as the update row does, since it shows a dialog instead. Positions
     * used: 0 user info, 1 password, 2 update, 4 feedback, 5 sign out.
     */
    private Activity row(int position) throws Exception {
        laidOut((RecyclerView) settings.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
        // getNextStartedActivity consumes the intent, so a later call sees only activities started
        // after this one.
        Intent next = shadowOf(settings).getNextStartedActivity();
        return next == null ? null : open(next);
    }

    /**
     * Replaces the text of the EditText with this id; an id of any other view type fails with a
     * ClassCastException.
     */
    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    @Test
    public void theUserInfoIsSavedUnlessThePhoneBelongsToAnotherUser() throws Exception {
        Activity info = row(0);
        info.findViewById(R.id.btn_next).performClick();
        type(info, R.id.tel_edit, "13800000002");
        info.findViewById(R.id.btn_next).performClick();
        // Changing the phone to a number owned by another user is answered asynchronously with a
        // toast, and the stored terminal code must stay the earlier one.
        Waits.until(() -> "该手机号码系统已存在！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13800000001", LitePal.findAll(user.class).get(0).getTERMINAL_CODE());

        type(info, R.id.name_edit, "张三丰");
        // The trailing space is typed on purpose: the saved terminal code is expected without it,
        // so the input has to be trimmed before saving.
        type(info, R.id.tel_edit, "13900000009 ");
        info.findViewById(R.id.btn_next).performClick();
        Waits.until(() -> "信息修改成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("张三丰", LitePal.findAll(user.class).get(0).getUSER_NAME());
        assertEquals("13900000009", LitePal.findAll(user.class).get(0).getTERMINAL_CODE());
        // The backend's users table must get the new name too, not just the local LitePal row.
        assertEquals("张三丰", backend().table("users").get(0).get("USER_NAME"));
    }

    @Test
    public void thePasswordChangesOnlyWithTheRightOldOne() throws Exception {
        Activity password = row(1);
        type(password, R.id.old_pwd_edit, "000000");
        type(password, R.id.new_pwd_edit, "abc123");
        type(password, R.id.confirm_pwd_edit, "abc124");
        password.findViewById(R.id.btn_next).performClick();
        // The mismatch is reported at once, with no wait, so this check runs before any request is
        // made.
        assertEquals("两次输入的新密码不一致！", ShadowToast.getTextOfLatestToast());
        type(password, R.id.confirm_pwd_edit, "abc123");
        password.findViewById(R.id.btn_next).performClick();
        // A wrong old password is only known once the backend answers, hence the wait.
        Waits.until(() -> "原密码错误！".equals(ShadowToast.getTextOfLatestToast()));

        type(password, R.id.old_pwd_edit, "123456");
        password.findViewById(R.id.btn_next).performClick();
        // With the right old password the screen finishes, and only then is the backend's PASSWORD
        // compared with the new one.
        Waits.until(password::isFinishing);
        assertEquals("abc123", backend().table("users").get(0).get("PASSWORD"));
    }

    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        // The update row starts no activity and shows a MyDialog, which appears later, so the test
        // polls for it.
        assertNull(row(2));
        Waits.until(() -> ShadowDialog.getLatestDialog() instanceof MyDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        // The download runs in the background; peek leaves the intent in place for the next line
        // to take.
        Waits.until(() -> shadowOf(settings).peekNextStartedActivity() != null);

        Intent install = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer is reached with ACTION_VIEW and the APK MIME type, pointing at the
        // downloaded file.
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded file's content must equal the text the backend served, read as UTF-8.
        assertEquals("update package 1.1", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
    }

    @Test
    public void feedbackReachesTheBackend() throws Exception {
        Activity feedback = row(4);
        type(feedback, R.id.content_edit, "希望增加离线地图");
        feedback.findViewById(R.id.btn_next).performClick();
        Waits.until(feedback::isFinishing);
        // The first feedback row must carry the signed-in user's id and the typed text.
        Map<String, Object> sent = backend().table("feedback").get(0);
        assertEquals("u1001", sent.get("USER_ID"));
        assertEquals("希望增加离线地图", sent.get("CONTENT"));
    }

    @Test
    public void signingOutIsRefusedWhileRecordsWaitForUpload() throws Exception {
        dc_dc waiting = new dc_dc();
        waiting.setQID("D1");
        // One local record in state 1 counts as waiting for upload and must block signing out.
        waiting.setSTATE("1");
        waiting.save();
        row(5);
        // The refusal is a toast; nothing is confirmed and the screen stays open.
        assertEquals("本地存在待上传信息，不能切换账号！", ShadowToast.getTextOfLatestToast());

        LitePal.deleteAll(dc_dc.class);
        // With no waiting records left, the sign-out row asks for confirmation in a support
        // AlertDialog, accepted through its positive button.
        row(5);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The settings screen must finish with RESULT_OK, and both the LitePal user table and
        // DatabaseHelper's user info must be cleared.
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertTrue(LitePal.findAll(user.class).isEmpty());
        assertNull(new DatabaseHelper(RuntimeEnvironment.getApplication()).getUserInfo());
    }
}
