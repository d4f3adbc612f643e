package com.android.abfw.service;

import static com.android.abfw.App.answer;
import static com.android.abfw.App.choose;
import static com.android.abfw.App.idle;
import static com.android.abfw.App.menu;
import static com.android.abfw.App.open;
import static com.android.abfw.App.question;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.ListView;

import com.android.abfw.App;
import com.android.abfw.Waits;
import com.android.abfw.model.dc_dc;
import com.android.abfw.model.filetransfer;
import com.android.abfw.model.user_file;
import com.android.abfw.ui.R;
import com.android.abfw.ui.activity.FirstMainActivity;
import com.android.abfw.ui.activity.QuestionFillActivity;
import com.roughike.bottombar.BottomBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class AttachmentUploadTest extends App {

    @Test
    public void aSubmittedRecordsRecordingReachesTheBackendInChunksAndLeavesTheBadge() throws Exception {
        signInAndSync();
        File recording = new File(Environment.getExternalStorageDirectory(), "abfw/rec1.amr");
        recording.getParentFile().mkdirs();
        byte[] bytes = new byte[250000];
        new Random(1).nextBytes(bytes);
        Files.write(recording.toPath(), bytes);

        QuestionFillActivity fill = open(new Intent(RuntimeEnvironment.getApplication(), QuestionFillActivity.class).putExtra("WJ_ID", "WJ_PROJ_B"));
        Waits.until(() -> App.questions(fill).getItemCount() > 0);
        question(fill, "调查地点").findViewById(R.id.short_et).performClick();
        ShadowActivity.IntentForResult toArea = shadowOf(fill).getNextStartedActivityForResult();
        shadowOf(fill).callOnActivityResult(toArea.requestCode, Activity.RESULT_OK, new Intent()
                .putExtra("area_code", "410122100201-1").putExtra("area_name", "东风村").putExtra("QROW", 2).putExtra("QCOL", 1));
        // a recording picked from storage
        fill.findViewById(R.id.ivVoice).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        ShadowActivity.IntentForResult toFiles = shadowOf(fill).getNextStartedActivityForResult();
        Activity files = open(toFiles.intent);
        ((ListView) files.findViewById(R.id.listview)).setItemChecked(0, true);
        files.findViewById(R.id.btn_next).performClick();
        shadowOf(fill).callOnActivityResult(toFiles.requestCode, Activity.RESULT_OK, shadowOf(files).getResultIntent());
        fill.findViewById(R.id.ivNext).performClick();
        idle();
        choose(fill, "设施类型", 0);
        answer(fill, "建设规模", R.id.short_et, "3");
        answer(fill, "投资金额", R.id.short_et, "120");
        answer(fill, "使用情况说明", R.id.long_et, "已通车");
        menu(fill, R.id.modify_layout);
        assertTrue(fill.isFinishing());
        assertEquals(1, LitePal.findAll(user_file.class).size());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Robolectric.buildService(QuestionnaireTransferService.class).create().get().onStartCommand(new Intent(), 0, 1);
        Waits.until(() -> "2".equals(LitePal.findAll(dc_dc.class).get(0).getSTATE()));
        Activity main = Robolectric.buildActivity(FirstMainActivity.class).setup().get();
        BottomBar bar = main.findViewById(R.id.bottombar);
        assertEquals(1, bar.getTabWithId(R.id.tab_mine).getBadgeCount());
        Robolectric.buildService(FileTransferService.class).create();
        Waits.until(() -> LitePal.findAll(dc_dc.class).isEmpty());
        Waits.until(() -> bar.getTabWithId(R.id.tab_mine).getBadgeCount() == 0);

        Map<String, Object> record = backend().table("records").get(2);
        @SuppressWarnings("unchecked")
        Map<String, Object> file = ((List<Map<String, Object>>) record.get("FILES")).get(0);
        assertEquals("amr", file.get("FILE_TYPE"));
        assertEquals("A", file.get("FROM_TYPE"));
        assertEquals("一", file.get("TI_TAG"));
        byte[] uploaded = Files.readAllBytes(new File(System.getProperty("java.io.tmpdir"), "abfw-backend-files/" + file.get("PATH")).toPath());
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        assertEquals(new java.math.BigInteger(1, md5.digest(bytes)), new java.math.BigInteger(1, MessageDigest.getInstance("MD5").digest(uploaded)));
        assertTrue(LitePal.findAll(filetransfer.class).isEmpty());
        assertTrue(LitePal.findAll(user_file.class).isEmpty());
    }
}
