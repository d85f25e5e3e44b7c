/*
 * Gates entry to a pinned-screen session. It compares the app's versionName against a fixed target
 * and may offer an update. It looks for installed packages from a fixed list and shows a
 * non-cancelable dialog with an uninstall button per app, warns when no network is active, and
 * reflects the lock-task state in an icon, message and button. onResume refreshes or reopens the
 * dialog, so the list shrinks as apps are removed and the dialog closes once none remain.
 */
package com.belvodor.newexamansa;

import listeners.FloatingAppClickListener;

import handlers.PermissionResultCallback;
import handlers.SnackbarCloseListener;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.activity.result.contract.ActivityResultContracts;

import app.ui.PermissionClickListener;
import app.ui.PermissionRunnable;

import com.google.android.material.snackbar.Snackbar;

import dialogs.UpdateClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class PermissionActivity extends AppCompatActivity {
    /**
     * Any other state from getLockTaskModeState, whether full lock task or screen pinning, counts
     * as locked in updateLockTaskUi.
     */
    public static final int DEFAULT_LOCK_MODE = ActivityManager.LOCK_TASK_MODE_NONE;

    public ImageView lockIcon;
    public Button actionButton;
    public TextView messageText;
    public AlertDialog floatingAppsDialog;

    public View rootView;
    /** Kept because Material's SnackbarManager holds a queued snackbar only weakly. */
    public Snackbar connectionSnackbar;
    /**
     * Matched against exact package names in findFloatingApps; entries listed twice collapse into
     * one set element, so membership tests are unaffected.
     */
    public final HashSet<String> floatingAppPackages = new HashSet<>(Arrays.asList(
            "comspli.exaspli.splitscspli",
            "com.xpp.floatbrowser",
            "com.xpp.floatbrowser",
            "floatbrowser.floating.browser.float.web.window",
            "com.maika.floatee",
            "com.sampledev.taskbar",
            "com.jsvmsoft.stickynotes",
            "com.applay.overlay",
            "com.artds.split.dual.screen.nb",
            "com.lwi.android.flapps",
            "com.glgjing.floating.apps.assistive.touch.pro",
            "com.xpp.tubeAssistant",
            "com.sampleuser.floatwindow",
            "net.geekstools.floatshort.PRO",
            "com.hiruffy.controller",
            "cz.rdq.floatingtools",
            "com.multitaskingmobile.floatingapps",
            "com.samplename.android.apps.bubble",
            "com.sampledev.taskbar",
            "com.split.screen",
            "com.split.screen.shortcut",
            "comspli.exaspli.splitscspli",
            "com.split.screen.shortcut.overview.accessibility.notification"
    ));
    /**
     * Null until showFloatingAppsDialog inflates a dialog, and replaced by each new dialog;
     * refreshFloatingAppList leaves the rows alone while it is null.
     */
    public LinearLayout dialogList;

    /**
     * Registered in the constructor because registerForActivityResult must be called before the
     * activity reaches STARTED; results are handed to a PermissionResultCallback built with this
     * activity.
     */
    public final ActivityResultLauncher permissionLauncher;

    public PermissionActivity() {
        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                new PermissionResultCallback(this));
    }

    public final void checkConnection() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no active network, so the
        // snackbar still shows.
        NetworkInfo networkInfo = cm != null ? cm.getActiveNetworkInfo() : null;
        if (networkInfo == null || !networkInfo.isConnected()) {
            // Indefinite, so it stays until its action is tapped or another snackbar takes its
            // place.
            Snackbar snackbar = Snackbar.make(rootView, "Tidak ada koneksi. Aktifkan jaringan Anda.", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("Coba Lagi", new PermissionClickListener(this, 1));
            connectionSnackbar = snackbar;
            snackbar.show();
        }
    }

    /**
     * Walks every installed application and keeps those whose package name is in
     * floatingAppPackages, in the package manager's order; an empty list means none are installed.
     */
    public final ArrayList<ApplicationInfo> findFloatingApps() {
        PackageManager packageManager = getPackageManager();
        List<ApplicationInfo> installedApps = packageManager
                .getInstalledApplications(PackageManager.GET_META_DATA | PackageManager.MATCH_ALL);
        ArrayList<ApplicationInfo> found = new ArrayList<>();
        for (ApplicationInfo app : installedApps) {
            if (floatingAppPackages.contains(app.packageName)) {
                found.add(app);
            }
        }
        return found;
    }

    public final void showFloatingAppsDialog() {
        // Re-scan for floating apps
        ArrayList<ApplicationInfo> detectedApps = findFloatingApps();

        // With nothing found no dialog is built, so floatingAppsDialog and dialogList keep
        // whatever values they had before.
        if (detectedApps.isEmpty()) {
            // Show Snackbar if no floating apps found
            Snackbar snackbar = Snackbar.make(
                    findViewById(android.R.id.content),
                    "Tidak ditemukan aplikasi mengambang (floating apps), terima kasih atas kerja samanya.",
                    Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("Close", new SnackbarCloseListener(4, snackbar));
            snackbar.show();
            return;
        }

        // Inflate the dialog layout
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Aplikasi Mengambang Aktif");
        View dialogView = getLayoutInflater().inflate(R.layout.layout_dialog, null);
        builder.setView(dialogView);
        // Back presses and outside taps do not close it; refreshFloatingAppList dismisses it once
        // a scan comes back empty.
        builder.setCancelable(false);

        // Set up the list of apps
        dialogList = dialogView.findViewById(R.id.floating_apps_list);
        floatingAppsDialog = builder.create();
        floatingAppsDialog.show();
        // Fills the rows from a fresh scan, so the dialog matches what is installed at this
        // moment.
        refreshFloatingAppList();
    }

    /**
     * Rebuilds all rows from scratch on each call. When nothing is found it shows a toast and
     * dismisses the dialog if open, and the toast appears even if no dialog was ever shown.
     */
    public final void refreshFloatingAppList() {
        ArrayList<ApplicationInfo> detectedApps = findFloatingApps();
        if (detectedApps.isEmpty()) {
            Toast.makeText(this, "Semua aplikasi mengambang telah dihapus.", Toast.LENGTH_SHORT).show();
            if (floatingAppsDialog != null && floatingAppsDialog.isShowing()) {
                floatingAppsDialog.dismiss();
            }
            return;
        }
        if (dialogList == null)
            return;
        dialogList.removeAllViews();
        PackageManager packageManager = getPackageManager();
        LayoutInflater inflater = getLayoutInflater();
        for (ApplicationInfo app : detectedApps) {
            // Inflated against dialogList without attaching, so the row gets the list's layout
            // parameters; it is added explicitly below.
            View appItem = inflater.inflate(R.layout.layout_dialog_item, dialogList, false);
            ImageView icon = appItem.findViewById(R.id.dialog_app_icon);
            TextView name = appItem.findViewById(R.id.dialog_app_name);
            Button uninstallBtn = appItem.findViewById(R.id.dialog_uninstall);
            try {
                icon.setImageDrawable(packageManager.getApplicationIcon(app.packageName));
                name.setText(packageManager.getApplicationLabel(app));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                name.setText(app.packageName);
            }
            // Each row's listener gets its own ApplicationInfo, so it knows which package the row
            // stands for.
            uninstallBtn.setOnClickListener(new FloatingAppClickListener(this, 1, app));
            dialogList.addView(appItem);
        }
    }

    /**
     * Compares dot-separated numeric parts left to right, treating missing parts as zero. For
     * example, "10.3" vs "10.3.4" ties on 10 and 3, then 0 < 4 gives a negative result, while
     * "10.3.0" equals "10.3". A non-numeric part throws NumberFormatException.
     */
    public static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0,
                    i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    /**
     * Picks the icon, button text and message from the current lock-task state; lockIcon,
     * actionButton and messageText must already be bound.
     */
    public final void updateLockTaskUi() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        boolean isLocked = am.getLockTaskModeState() != DEFAULT_LOCK_MODE;
        if (isLocked) {
            lockIcon.setImageResource(R.drawable.ic_lock);
            actionButton.setText("Lanjut");
            messageText
                    .setText("Aplikasi telah disematkan.\n\n" +
                            "Ketuk 'Lanjut' untuk melanjutkan.");
        } else {
            lockIcon.setImageResource(R.drawable.ic_lock_open);
            messageText.setText(
                    "Aplikasi ini wajib untuk disematkan. " +
                            "Untuk melanjutkan, sematkan aplikasi ini.\n\n" +
                            "Ketuk tombol di bawah ini, lalu pilih 'Selalu/Mengerti/Got it' jika diminta.");
            actionButton.setText("Izinkan");

        }
    }

    /**
     * rootView must be set before checkConnection anchors to it, and the three lock views bound
     * before updateLockTaskUi reads them.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_permission_screen);
        rootView = findViewById(android.R.id.content);

        // NameNotFoundException or NumberFormatException from the version check is caught here, so
        // no update prompt appears and the rest of setup still runs.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String currentVersion = pInfo.versionName;
            String latestVersion = "10.3.4";

            // versionName is compared numerically, one dot-separated part at a time.
            if (compareVersions(currentVersion, latestVersion) < 0) {
                new AlertDialog.Builder(this)
                        .setTitle("Update Tersedia")
                        .setMessage(
                                "Versi terbaru aplikasi tersedia di Play Store. Silakan update aplikasi untuk pengalaman yang lebih baik.")
                        .setPositiveButton("Update",
                                new UpdateClickListener(3, this))
                        .setCancelable(false)
                        .show();

            }
        } catch (PackageManager.NameNotFoundException | NumberFormatException e) {
            e.printStackTrace();
        }

        // Posted rather than run directly, so it executes on a later pass of the main looper,
        // after onCreate returns.
        new Handler(Looper.getMainLooper()).post(new PermissionRunnable(this, 1));

        showFloatingAppsDialog();
        // Runs after rootView is set, because the snackbar is anchored to it, and after the
        // floating-app check, whose snackbar would otherwise replace this one at once.
        checkConnection();

        // Bound only here, after the dialog and snackbar calls above, none of which use these
        // views.
        lockIcon = findViewById(R.id.lock_icon);
        actionButton = findViewById(R.id.action_button);
        messageText = findViewById(R.id.message_text);

        updateLockTaskUi();
        actionButton.setOnClickListener(new PermissionClickListener(this, 0));
    }

    /**
     * On first launch this follows onCreate, so a dialog opened there is refreshed, not opened
     * twice. After returning from elsewhere, a closed dialog is reopened if any listed package is
     * still installed.
     */
    @Override
    public final void onResume() {
        super.onResume();
        // Only refresh the dialog if it's currently showing
        if (floatingAppsDialog != null && floatingAppsDialog.isShowing()) {
            refreshFloatingAppList();
        } else {
            // Check if floating apps were found and show dialog if needed
            ArrayList<ApplicationInfo> detectedApps = findFloatingApps();
            if (!detectedApps.isEmpty()) {
                showFloatingAppsDialog();
            }
        }
        // Rechecked on every resume, since pinning may have started or stopped while the activity
        // was in the background.
        updateLockTaskUi();
    }
}
