/*
 * Checks the launch screen's start-up work. It must empty the seven questionnaire tables according
 * to the stored user's period, and granting the permissions and pressing the dialog's button must
 * lead on to Loading. Every test goes through launch, which finds the launcher activity from the
 * manifest instead of naming it, builds it and advances the main looper so delayed start-up tasks
 * run. storeUserAndQuestionnaires seeds one user and one blank row per table in WJ_TABLES, and the
 * period tests then count those rows.
 */
package com.android.abfw.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;

import com.android.abfw.model.dc_wj;
import com.android.abfw.model.dc_wj_config;
import com.android.abfw.model.dc_wj_cul;
import com.android.abfw.model.dc_wj_lggx;
import com.android.abfw.model.dc_wj_valid;
import com.android.abfw.model.dc_wjwt;
import com.android.abfw.model.dc_wjwt_xx;
import com.android.abfw.model.user;

import com.android.abfw.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * The seven tables the period check must treat alike. Both period tests loop over this list,
     * so a table added here is seeded with one row and then expected at 0 or 1 rows.
     */
    private static final List<Class<? extends LitePalSupport>> WJ_TABLES = Arrays.asList(dc_wj.class, dc_wjwt.class,
            dc_wjwt_xx.class, dc_wj_config.class, dc_wj_lggx.class, dc_wj_cul.class, dc_wj_valid.class);

    /** Starts the manifest's launcher activity and lets its delayed start-up run. */
    private Activity launch() throws Exception {
        // getLaunchIntentForPackage returns null when no activity is declared as launcher, and the
        // next line would then fail with a NullPointerException rather than an assertion.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class name comes from the manifest, so this cast is not checked at run time; a
        // launcher entry that is not an Activity only fails once it is built.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Advances fake time by 600 ms so that posted tasks due within that span run; a start-up
        // delay longer than this would leave the tables and the dialog untouched when the tests
        // look.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return activity;
    }

    private void storeUserAndQuestionnaires(String period) throws Exception {
        user u = new user();
        u.setUSER_NAME("张三");
        // The period string is the only thing the two period tests vary; the questionnaire rows
        // are the same in both.
        u.setPERIOD(period);
        u.save();
        for (Class<? extends LitePalSupport> table : WJ_TABLES) {
            // newInstance needs a public no-argument constructor on each model. The saved row
            // holds only default values, since the tests count rows and never read fields.
            table.newInstance().save();
        }
    }

    @Test
    public void expiredPeriodEmptiesTheQuestionnaireTables() throws Exception {
        // A period the test expects to count as expired, so all seven tables must be empty after
        // launch.
        storeUserAndQuestionnaires("20200101000000");
        launch();
        for (Class<? extends LitePalSupport> table : WJ_TABLES) {
            // The table's simple name is the failure message, so a table still holding rows is
            // named in the report.
            assertEquals(table.getSimpleName(), 0, LitePal.findAll(table).size());
        }
    }

    @Test
    public void laterPeriodKeepsTheQuestionnaireTables() throws Exception {
        // A period far ahead, so each table must keep exactly the one row seeded above.
        storeUserAndQuestionnaires("20991231235959");
        launch();
        for (Class<? extends LitePalSupport> table : WJ_TABLES) {
            assertEquals(table.getSimpleName(), 1, LitePal.findAll(table).size());
        }
    }

    @Test
    public void grantingThePermissionsOpensLoading() throws Exception {
        // All seven runtime permissions are granted before launch, so this covers the path where
        // nothing is left to ask for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Activity splash = launch();
        // The permission dialog is looked up by its fragment tag. The test expects it to be shown
        // even with every permission granted, and a null here means the activity no longer adds it
        // under that tag.
        DialogFragment dialog = (DialogFragment) ((AppCompatActivity) splash).getSupportFragmentManager()
                .findFragmentByTag("requestPermissions");
        dialog.getView().findViewById(R.id.btn_open_permission).performClick();
        // The move to Loading may happen after the click returns, so the test polls until the
        // splash finishes before reading the started intent.
        Waits.until(() -> splash.isFinishing());

        // Compared by class name because the started intent carries only a component name.
        assertEquals(Loading.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
