/*
 * Robolectric tests that drive PermissionActivity through its startup checks: screen pinning, the
 * hand-off to InputAddress, the no-connection warning, the update prompt, the notice that must be
 * acknowledged, and the floating-apps dialog or its thank-you snackbar. Each test changes shadowed
 * system services (connectivity, package manager) before or between starts. It then asserts on
 * views, shown dialogs, toasts and started intents. TestSupport's findText and shownAlert locate
 * visible views and alerts, and idle runs the main-looper work queued by clicks.
 */
package com.belvodor.newexamansa;

import static com.belvodor.newexamansa.TestSupport.findText;
import static com.belvodor.newexamansa.TestSupport.idle;
import static com.belvodor.newexamansa.TestSupport.shownAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    /**
     * The test application whose shadowed ConnectivityManager and PackageManager are altered to
     * steer what the activity sees.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() runs create, start, resume and makes the activity visible, so views and dialogs from
     * those callbacks exist when get() returns.
     */
    private PermissionActivity start() {
        return Robolectric.buildActivity(PermissionActivity.class).setup().get();
    }

    @Test
    public void pinsOnFirstTapAndOpensAddressScreenOnceTapped() {
        PermissionActivity activity = start();
        assertEquals("Izinkan", activity.actionButton.getText().toString());
        // The first tap pins the screen; the lock-task state being anything but NONE proves it.
        activity.actionButton.performClick();
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        assertTrue(am.getLockTaskModeState() != ActivityManager.LOCK_TASK_MODE_NONE);
        assertEquals(R.drawable.ic_lock, shadowOf(activity.lockIcon.getDrawable()).getCreatedFromResId());
        assertEquals("Lanjut", activity.actionButton.getText().toString());
        // The second tap, once pinned, launches InputAddress with clear-top and new-task flags and
        // finishes this activity.
        activity.actionButton.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InputAddress.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void warnsWithoutConnectionAndRetryChecksAgain() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Saved so the connection can be restored later; setting null makes the activity find no
        // active network at startup.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        PermissionActivity activity = start();
        String warning = "Tidak ada koneksi. Aktifkan jaringan Anda.";
        assertNotNull(findText(activity.rootView, warning));
        findText(activity.rootView, "Coba Lagi").performClick();
        // Lets the retry's posted main-looper work run before checking; with the network still
        // null the warning stays.
        idle();
        assertNotNull(findText(activity.rootView, warning));
        shadowOf(cm).setActiveNetworkInfo(network);
        // After restoring the saved network, a retry makes the warning disappear.
        findText(activity.rootView, "Coba Lagi").performClick();
        idle();
        assertNull(findText(activity.rootView, warning));
    }

    @Test
    public void olderVersionOffersStorePage() {
        start();
        assertNull(shownAlert("Update Tersedia"));
        // A second start() reads the version again. The test requires numeric part-by-part
        // comparison: as strings "10.3.10" sorts before "10.3.3", yet only 10.3.3 must bring up
        // the update prompt.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "10.3.10";
        start();
        assertNull(shownAlert("Update Tersedia"));
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "10.3.3";
        PermissionActivity activity = start();
        AlertDialog update = shownAlert("Update Tersedia");
        // The positive button opens the app's store page through a market: URI.
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.belvodor.newexamansa", store.getDataString());
    }

    @Test
    public void noticeShowsOnStartUntilUnderstood() {
        start();
        AlertDialog notice = shownAlert("Mohon dibaca!!!");
        // Not cancelable, so back or an outside touch cannot dismiss it; only the positive button
        // closes it.
        assertFalse(shadowOf(notice).isCancelable());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(notice.isShowing());
    }

    @Test
    public void floatingAppKeepsDialogOpenUntilUninstalled() {
        PackageInfo floating = new PackageInfo();
        floating.packageName = "com.xpp.floatbrowser";
        floating.applicationInfo = new ApplicationInfo();
        floating.applicationInfo.packageName = floating.packageName;
        floating.applicationInfo.nonLocalizedLabel = "Float Browser";
        // Registers a package with this name, label and icon so the activity lists it as a
        // floating app, one row per app.
        shadowOf(app.getPackageManager()).installPackage(floating);
        Drawable icon = new ColorDrawable(Color.RED);
        shadowOf(app.getPackageManager()).setApplicationIcon(floating.packageName, icon);
        ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class).setup();
        PermissionActivity activity = controller.get();
        assertTrue(activity.floatingAppsDialog.isShowing());
        assertFalse(shadowOf(activity.floatingAppsDialog).isCancelable());
        assertEquals(1, activity.dialogList.getChildCount());
        View row = activity.dialogList.getChildAt(0);
        assertEquals(icon, ((ImageView) row.findViewById(R.id.dialog_app_icon)).getDrawable());
        assertEquals("Float Browser", ((TextView) row.findViewById(R.id.dialog_app_name)).getText().toString());
        // The row's uninstall button sends ACTION_DELETE for the package's URI.
        row.findViewById(R.id.dialog_uninstall).performClick();
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.xpp.floatbrowser", uninstall.getDataString());

        shadowOf(app.getPackageManager()).deletePackage("com.xpp.floatbrowser");
        // Pausing and resuming makes the activity re-check installed apps; with the package gone
        // it toasts and closes the dialog.
        controller.pause().resume();
        assertEquals("Semua aplikasi mengambang telah dihapus.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.floatingAppsDialog.isShowing());
    }

    @Test
    public void withoutFloatingAppsSnackbarThanksUntilClosed() {
        PermissionActivity activity = start();
        String thanks = "Tidak ditemukan aplikasi mengambang (floating apps), terima kasih atas kerja samanya.";
        // With no floating apps found the dialog field stays null and a snackbar thanks the user
        // instead.
        assertNull(activity.floatingAppsDialog);
        assertNotNull(findText(activity.rootView, thanks));
        // Close dismisses the snackbar; idle lets the dismissal run before the text is checked
        // again.
        findText(activity.rootView, "Close").performClick();
        idle();
        assertNull(findText(activity.rootView, thanks));
    }
}
