package helpers;

import android.graphics.Color;
import android.view.Window;

/**
 * Android 12 and later: draws the window behind transparent system bars. The window insets still
 * reach the decor's views that fit system windows, so the status, navigation and action bars
 * cover no view.
 */
public final class EdgeToEdgeHelper {

    public static void apply(Window window) {
        // Window.setDecorFitsSystemWindows exists from API 30, so callers must check the version
        // first.
        window.setDecorFitsSystemWindows(false);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }
}
