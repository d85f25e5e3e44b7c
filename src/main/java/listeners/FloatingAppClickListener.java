package listeners;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.view.View;

import com.belvodor.newexamansa.PermissionActivity;

/**
 * A floating-app row's uninstall button: asks the system to uninstall that app.
 */
public final class FloatingAppClickListener implements View.OnClickListener {

    public final PermissionActivity activity;
    public final int mode;
    /**
     * Supplies the packageName placed in the package URI. The mode field is not read.
     */
    public final ApplicationInfo app;

    public FloatingAppClickListener(PermissionActivity a, int mode, ApplicationInfo app) {
        this.activity = a;
        this.mode = mode;
        this.app = app;
    }

    @Override
    public final void onClick(View v) {
        // The list is drawn again in onResume once the uninstaller closes.
        activity.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + app.packageName)));
    }
}
