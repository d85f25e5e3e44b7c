/*
 * Ends the whole process with System.exit(0) as soon as the dialog it is attached to is dismissed,
 * whether by a button, by cancelling or by code.
 */
package app.ui;

import android.content.DialogInterface;

import androidx.annotation.NonNull;

import hosting.ActivityHost;

public final class ExitOnDismissListener implements DialogInterface.OnDismissListener {
    public final ActivityHost host;

    public ExitOnDismissListener(@NonNull ActivityHost host) {
        this.host = host;
    }

    @Override
    public final void onDismiss(@NonNull DialogInterface d) {
        System.exit(0);
    }
}
