/*
 * A back-press callback that swallows the back button by doing nothing while it is enabled.
 */
package app.ui;

import androidx.activity.OnBackPressedCallback;

public final class BackPressCallback extends OnBackPressedCallback {
    public BackPressCallback(boolean enabled) {
        super(enabled);
    }
    @Override
    public final void handleOnBackPressed() {
        // no-op
    }
}
