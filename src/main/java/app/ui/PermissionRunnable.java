/*
 * Runs one of two tasks on the permission activity, chosen by mode. Mode 0 refreshes the
 * activity's list of floating apps. Any other mode shows a warning dialog.
 */
package app.ui;

import android.app.AlertDialog;

import androidx.annotation.NonNull;

import com.belvodor.newexamansa.PermissionActivity;

public final class PermissionRunnable implements Runnable {

    public final int mode; // 0=refresh floating app list, other=floating window warning dialog
    public final PermissionActivity activity;

    public PermissionRunnable(@NonNull PermissionActivity a, int mode) {
        this.mode = mode;
        this.activity = a;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                activity.refreshFloatingAppList();
                break;
            }
            default: {
                // The Indonesian warning says floating windows or split screen may be detected
                // even when not opened. It tells the user to turn such features off and close open
                // apps, and says the app exits when another app is opened through a floating
                // window. It also forbids headsets and the home, back and recent buttons. Because
                // the dialog is not cancelable, back and outside taps cannot close it, so only the
                // button, whose listener mode 4 dismisses it, can close it.
                new AlertDialog.Builder(activity)
                        .setTitle("Mohon dibaca!!!")
                        .setMessage("Beberapa perangkat mungkin terdeteksi menggunakan jendela mengambang walaupun tidak membukanya. "
                                        + "\n\n"
                                        + "Bila terjadi seperti itu, matikan \"Notifikasi Melayang atau Pintasan Game Turbo atau "
                                        + "fitur Jendela Mengambang atau gelembung pintasan atau" +
                                        " layar belah " +
                                        "atau " +
                                        "bilah samping cerdas\" di " +
                                        "Setting atau Pengaturan dan tutup semua aplikasi yang sedang dibuka"
                                        + "\n\n"
                                        + "Aplikasi akan keluar ketika membuka aplikasi lain melalui Floating Window (Jendela Mengambang).\n\n" +
                                        "Dan dilarang keras menggunakan headset/" +
                                        "earphone/" +
                                        "handsfree dan tombol navigasi " +
                                        "(home, " +
                                        "back dan " +
                                        "recent)"
                        )
                        .setCancelable(false)
                        .setPositiveButton("Mengerti", new DialogButtonListener(4))
                        .show();
                break;
            }
        }
    }
}
