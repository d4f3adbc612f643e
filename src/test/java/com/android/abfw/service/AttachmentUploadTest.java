/*
 * Checks that a recording picked for a record reaches the backend's records table byte for byte,
 * through the app's background services. Each test sets the network type first. It then signs in,
 * builds the main screen, runs the services and submits a record. Finally it polls with Waits
 * until the local dc_dc rows are gone and the mine tab badge drops. runServices() is repeated
 * inside the polls, so each round also drives the services.
 */
package com.android.abfw.service;

import static com.android.abfw.App.badge;
import static com.android.abfw.App.fillAndSubmit;
import static com.android.abfw.App.network;
import static com.android.abfw.App.newRecord;
import static com.android.abfw.App.pickStoredRecording;
import static com.android.abfw.App.runServices;
import static com.android.abfw.App.storedRecording;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;

import com.android.abfw.App;
import com.android.abfw.Waits;
import com.android.abfw.model.dc_dc;
import com.android.abfw.model.filetransfer;
import com.android.abfw.model.user_file;
import com.android.abfw.ui.R;
import com.android.abfw.ui.SetingListActivity_New;
import com.android.abfw.ui.activity.FirstMainActivity;
import com.android.abfw.ui.activity.QuestionFillActivity;
import com.roughike.bottombar.BottomBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AttachmentUploadTest extends App {

    /** The main screen with its services running, and a record with a recording submitted while it runs. */
    private static BottomBar submitWhileTheMainScreenRuns(String recording, int size) throws Exception {
        // The recording is stored before the main screen is built, and the services run before the
        // record is created. This matches a record submitted while the services already run.
        signInAndSync();
        storedRecording(recording, size);
        BottomBar bar = Robolectric.buildActivity(FirstMainActivity.class).setup().get().findViewById(R.id.bottombar);
        runServices();
        QuestionFillActivity fill = newRecord(1);
        pickStoredRecording(fill);
        fillAndSubmit(fill);
        // Confirms the submit went through and closed the fill screen before any upload is
        // awaited.
        assertTrue(fill.isFinishing());
        return bar;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> uploaded() throws Exception {
        // Index 2 is the third row of the backend's records table, the row the submitted record is
        // expected to become. Its FILES value is a list of maps, and the first map is returned.
        return ((List<Map<String, Object>>) backend().table("records").get(2).get("FILES")).get(0);
    }

    @Test
    public void aRecordSubmittedWhileTheAppRunsHasItsRecordingUploadedWholeInChunks() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        BottomBar bar = submitWhileTheMainScreenRuns("rec1.amr", 250000);
        Waits.until(() -> {
            runServices();
            return LitePal.findAll(dc_dc.class).isEmpty();
        });
        Waits.until(() -> badge(bar, R.id.tab_mine) == 0);

        Map<String, Object> file = uploaded();
        assertEquals("amr", file.get("FILE_TYPE"));
        assertEquals("A", file.get("FROM_TYPE"));
        assertEquals("一", file.get("TI_TAG"));
        byte[] sent = Files.readAllBytes(new File(BACKEND_FILES, (String) file.get("PATH")).toPath());
        // storedRecording is called again with the same name and size, and its bytes are compared
        // with the file the backend wrote. Any chunk that is lost or reordered fails here.
        assertTrue(Arrays.equals(storedRecording("rec1.amr", 250000), sent));
        assertTrue(LitePal.findAll(filetransfer.class).isEmpty());
        assertTrue(LitePal.findAll(user_file.class).isEmpty());
    }

    @Test
    public void filesWaitOffWifiAndGoWhenWifiComesBackAfterADrop() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        BottomBar bar = submitWhileTheMainScreenRuns("rec2.amr", 150000);
        Waits.until(() -> {
            runServices();
            // If the dc_dc table is empty here, get(0) throws out of Waits at once instead of
            // retrying.
            return "2".equals(LitePal.findAll(dc_dc.class).get(0).getSTATE());
        });
        App.idle();
        // Still off Wi-Fi, the one record stays counted on the badge and the backend holds no
        // files for it.
        assertEquals(1, badge(bar, R.id.tab_mine));
        assertTrue(((List<?>) backend().table("records").get(2).get("FILES")).isEmpty());

        // A null network between mobile and Wi-Fi gives the drop the test name refers to, before
        // Wi-Fi returns.
        network(null);
        network(ConnectivityManager.TYPE_WIFI);
        Waits.until(() -> LitePal.findAll(dc_dc.class).isEmpty());
        Waits.until(() -> badge(bar, R.id.tab_mine) == 0);
        assertEquals("amr", uploaded().get("FILE_TYPE"));
    }

    @Test
    public void theUploadServiceStoppedAtSignOutUploadsNothingMore() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        signInAndSync();
        Robolectric.buildActivity(FirstMainActivity.class).setup();
        runServices();
        Activity settings = Robolectric.buildActivity(SetingListActivity_New.class).setup().get();
        App.laidOut((RecyclerView) settings.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(5).itemView.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
        runServices();

        // signed in again, a record is reported before the upload service starts anew
        signInAndSync();
        storedRecording("rec7.amr", 1000);
        QuestionFillActivity fill = newRecord(1);
        pickStoredRecording(fill);
        fillAndSubmit(fill);
        runServices();
        // Only rows still in STATE 1 are awaited, so this returns once the record has left that
        // state while its file may still be pending.
        Waits.until(() -> LitePal.where("STATE = ?", "1").find(dc_dc.class).isEmpty());
        // This gives about one second, 50 rounds of idling plus a 20 ms sleep, in which a service
        // left from before sign-out would have had time to send the file.
        for (int i = 0; i < 50; i++) {
            App.idle();
            Thread.sleep(20);
        }
        assertTrue(((List<?>) backend().table("records").get(2).get("FILES")).isEmpty());

        // Each round calls runServices(), and the wait ends when no dc_dc row remains.
        Waits.until(() -> {
            runServices();
            return LitePal.findAll(dc_dc.class).isEmpty();
        });
        assertEquals("amr", uploaded().get("FILE_TYPE"));
    }
}
