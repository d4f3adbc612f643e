/*
 * Launches whichever activity the manifest marks as launcher. The class comes from the package
 * manager's launch intent, not from a fixed name, and the run sits between Backend.start() and
 * Backend.stop(). One second of main-looper time runs, then the test reports any activity the
 * launcher started in turn and hands the window to Screens.save.
 */
package com.android.abfw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * Starts the app: the backend stand-in, then the manifest's launcher activity under Robolectric.
 * It lets the main looper run, prints which activity shows and saves a PNG of its window in
 * target/screens/start.png. Run: mvn -q test -Dtest=AppRunner -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

    @Test
    public void start() throws Exception {
        Backend.start();
        // This is null when no activity is declared as launcher, and the next line then throws a
        // NullPointerException.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // The paused looper's clock moves one second, so a post delayed by 600 ms runs but one
        // delayed by 1500 ms does not.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(activity).getNextStartedActivity();
        System.out.println("showing: " + activity.getClass().getName()
                + (next == null ? "" : ", then starts " + next.getComponent().getClassName()));
        System.out.println("screen: " + Screens.save(activity, "start").getAbsolutePath());
        Backend.stop();
    }
}
