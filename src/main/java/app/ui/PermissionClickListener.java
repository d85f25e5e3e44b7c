/*
 * Handles the permission screen's buttons. Mode 0 works in two taps. With no lock task active, it
 * pins the app and changes the icon and texts to ask for a second tap. Once the app is pinned, the
 * next tap sends the task to the back, starts the address-entry activity with cleared-top and
 * new-task flags, and closes this screen. Any other mode reruns the activity's connection check.
 */
package app.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import com.belvodor.newexamansa.InputAddress;
import com.belvodor.newexamansa.PermissionActivity;
import com.belvodor.newexamansa.R;

public final class PermissionClickListener implements View.OnClickListener {

    public final int mode; // 0=pin app / continue, other=checkConnection
    public final PermissionActivity activity;

    public PermissionClickListener(@NonNull PermissionActivity a, int mode) {
        this.mode = mode;
        this.activity = a;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                // The lock-task state is read from the system on each tap rather than kept in a
                // field, so the button follows the real pinning state even if pinning was refused
                // or ended elsewhere.
                boolean unlocked = am.getLockTaskModeState() == ActivityManager.LOCK_TASK_MODE_NONE;

                if (unlocked) {
                    activity.startLockTask();
                    activity.lockIcon.setImageResource(R.drawable.ic_lock);
                    activity.actionButton.setText("Lanjut");
                    activity.messageText.setText("Aplikasi telah disematkan.\n\nKetuk 'Lanjut' untuk melanjutkan.");
                } else {
                    activity.moveTaskToBack(true);
                    Intent i = new Intent(activity, InputAddress.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(i);
                    activity.finish();
                }
                break;
            }

            default: {
                activity.checkConnection();
                break;
            }
        }
    }
}
