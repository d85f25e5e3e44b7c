/*
 * Exposes retryLoad to page JavaScript. Bridge calls arrive off the UI thread, so it posts a
 * TaskRunnable with mode 15 to the activity's UI thread.
 */
package app.ui;

import android.webkit.JavascriptInterface;

import com.belvodor.newexamansa.MainActivity;

import tasks.TaskRunnable;

public final class JsBridge {

    public final MainActivity activity;

    public JsBridge(MainActivity a) {
        this.activity = a;
    }

    @JavascriptInterface
    public void retryLoad() {
        activity.runOnUiThread(new TaskRunnable(15, this));
    }
}
