/*
 * Handles double taps on the main activity. While the window is fullscreen, a double tap leaves
 * fullscreen and restores the action bar, the four navigation buttons and the unchecked menu item.
 * Every double tap is reported as handled, even when it changed nothing.
 */
package app.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.belvodor.newexamansa.MainActivity;

import java.util.Objects;

public final class FullscreenGestureListener extends GestureDetector.SimpleOnGestureListener {

    public final MainActivity activity;

    public FullscreenGestureListener(MainActivity a) {
        this.activity = a;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        // Leave fullscreen and show the bar and buttons again.
        if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Throws if getSupportActionBar() returns null, so a null value fails here rather than quietly.
            Objects.requireNonNull(activity.getSupportActionBar()).show();
            activity.homeButton.setVisibility(View.VISIBLE);
            activity.refreshButton.setVisibility(View.VISIBLE);
            activity.menuButton.setVisibility(View.VISIBLE);
            activity.fileChooserButton.setVisibility(View.VISIBLE);
            // Unchecking keeps the fullscreen menu item in step with the window state just
            // restored.
            activity.fullscreenItem.setChecked(false);
        }
        return true;
    }
}
