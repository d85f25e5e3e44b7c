package tasks;

import com.belvodor.newexamansa.MainActivity;

import app.ui.JsBridge;

/**
 * The error page's retry: after an offline failure, loads the failed address again; otherwise
 * goes back from the error page.
 */
public final class TaskRunnable implements Runnable {

    public final int mode;
    public final JsBridge bridge;

    public TaskRunnable(int mode, JsBridge bridge) {
        this.mode = mode;
        this.bridge = bridge;
    }

    @Override
    public final void run() {
        if (!MainActivity.connected) {
            // Raised before loading, so that a second offline failure can lower it again and save
            // a new failedUrl.
            MainActivity.connected = true;
            bridge.activity.webView.loadUrl(MainActivity.failedUrl);
        } else {
            // After an HTTP error, connected stays true, so the retry returns to the page before.
            bridge.activity.webView.goBack();
        }
    }
}
