/*
 * Starts whatever activity the packaged manifest names as launcher, then checks that it hands over
 * to PermissionActivity after at least two seconds of wall time.
 */
package com.belvodor.newexamansa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the launcher activity of the packaged manifest, run as the device would. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void splashHandsOverToPermissionScreenAfterTwoSeconds() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        long started = System.nanoTime();
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Nothing may start at once; the hand-over must wait for the delay.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // Polls every 20 ms on the real clock, capped at 10 seconds, so a splash that never
        // finishes fails the assertions instead of hanging the run.
        while (!splash.isFinishing() && System.nanoTime() - started < 10_000_000_000L) {
            Thread.sleep(20);
        }
        long millis = (System.nanoTime() - started) / 1_000_000;
        assertTrue(splash.isFinishing());
        assertTrue(millis >= 2_000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
        // Prints both short class names and the measured delay to the test output.
        System.out.println(launch.getComponent().getShortClassName() + " -> "
                + next.getComponent().getShortClassName() + " after " + millis + " ms");
    }
}
