package dialogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.belvodor.newexamansa.PermissionActivity;

/**
 * The "Update" button of the update dialog: opens the app's page in the store.
 */
public final class UpdateClickListener implements DialogInterface.OnClickListener {

    /**
     * Stored, but onClick reads neither it nor which.
     */
    public final int mode;
    public final PermissionActivity activity;

    public UpdateClickListener(int mode, PermissionActivity a) {
        this.mode = mode;
        this.activity = a;
    }

    @Override
    public final void onClick(DialogInterface d, int which) {
        // The market scheme needs an app on the device that handles store links.
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }
}
