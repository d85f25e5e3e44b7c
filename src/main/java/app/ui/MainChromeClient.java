/*
 * Handles chrome callbacks for the main WebView. A JavaScript alert sets the activity's shared
 * lock flag before the default alert handling runs. Progress updates drive the activity's progress
 * bar, and file-chooser requests go to the activity's static openFileChooser. The mode field picks
 * a branch in two methods, but the branches shown do the same work.
 */
package app.ui;

import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.belvodor.newexamansa.MainActivity;

public final class MainChromeClient extends WebChromeClient {

    public final int mode;
    public final MainActivity activity;

    public MainChromeClient(MainActivity a, int mode) {
        this.mode = mode;
        this.activity = a;
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String msg, JsResult result) {
        // The flag is set here and cleared in MainWebViewClient.onPageFinished, so it stays true
        // from an alert until the next page finishes loading.
        activity.lockState.flag = true;
        return super.onJsAlert(view, url, msg, result);
    }


    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        switch (mode) {
            case 0: {
                activity.progressBar.setProgress(newProgress);
                // At 100 the bar is hidden. Below 100 it is shown only if not already visible, so
                // progress 40 after a finished load makes the bar visible again.
                if (newProgress == 100) {
                    activity.progressBar.setVisibility(View.GONE);
                } else if (activity.progressBar.getVisibility() != View.VISIBLE) {
                    activity.progressBar.setVisibility(View.VISIBLE);
                }
                break;
            }
            default: {
                activity.progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    activity.progressBar.setVisibility(View.GONE);
                } else if (activity.progressBar.getVisibility() != View.VISIBLE) {
                    activity.progressBar.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback fp, FileChooserParams fcp) {
        switch (mode) {
            case 0: {
                MainActivity.openFileChooser(activity, fp, fcp);
                // Returning true tells the WebView that the chooser is being handled, so the
                // activity must later deliver a result, even a null one, to fp.
                return true;
            }
            case 1: {
                MainActivity.openFileChooser(activity, fp, fcp);
                return true;
            }
            default: {
                MainActivity.openFileChooser(activity, fp, fcp);
                return true;
            }
        }
    }
}
