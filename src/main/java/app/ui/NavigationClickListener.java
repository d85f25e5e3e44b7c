/*
 * Handles the main activity's navigation buttons by mode. Forward and back move through the
 * WebView history only when such a step exists. Reload runs a JavaScript reload inside the page.
 * The exit button shows the activity's exit dialog, creating it on first use.
 */
package app.ui;

import android.view.View;

import androidx.annotation.NonNull;

import com.belvodor.newexamansa.MainActivity;

public final class NavigationClickListener implements View.OnClickListener {
    public final int mode; // 0=Forward, 1=Exit dialog, 2=Reload, other=Back
    public final MainActivity activity;

    public NavigationClickListener(@NonNull MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: // FORWARD
                if (activity.webView.canGoForward()) {
                    activity.webView.goForward();
                }
                break;

            case 1: // EXIT DIALOG
                // A dialog already on screen is left alone, so repeated taps never reshow it. A
                // null dialog is built once and stored in the activity for later taps.
                if(activity.exitDialog != null && !activity.exitDialog.isShowing()) {
                    activity.exitDialog.show();
                } else if(activity.exitDialog == null){
                    activity.exitDialog = activity.createExitDialog();
                    activity.exitDialog.show();
                } 
                break;
                
            case 2: // RELOAD
                activity.webView.loadUrl("javascript:window.location.reload( true )");
                break;
            default: // BACK
                if (activity.webView.canGoBack()) {
                    activity.webView.goBack();
                }
                break;


        }
    }
}
