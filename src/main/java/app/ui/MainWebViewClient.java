/*
 * Handles page-loading callbacks for the main WebView. Links are loaded in the same view. A
 * main-frame network or HTTP error swaps in the bundled error page, and when no network is active
 * the failed URL is first stored in MainActivity's static fields. Page start and finish show and
 * hide the progress bar, and finish also clears the lock flag that MainChromeClient sets on
 * alerts.
 */
package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.belvodor.newexamansa.MainActivity;

public final class MainWebViewClient extends WebViewClient {

    public final MainActivity activity;

    public MainWebViewClient(@NonNull MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String newURL) {
        // Loading the URL here and returning true replaces the default handling, so navigation
        // stays inside this WebView instead of going to another app.
        view.loadUrl(newURL);
        return true;
    }

    @Override
    public final void onReceivedError(WebView v, WebResourceRequest r, WebResourceError e) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager and a null active network both end up as null here, and both count as
        // offline in the check below.
        NetworkInfo activeNetworkInfo = connectivityManager != null
                ? connectivityManager.getActiveNetworkInfo() : null;
        // With no active network, a failed main document saves its URL in shared static fields
        // before showing the error page.
        if (r.isForMainFrame() && (activeNetworkInfo == null || !activeNetworkInfo.isConnected())) {
            MainActivity.connected = false;
            MainActivity.failedUrl = r.getUrl().toString();
            v.loadUrl("file:///android_asset/error.html");
        }

        // Errors for images, scripts or other subresources fail this check, so the current page
        // stays on screen.
        if (r.isForMainFrame()) {
            v.loadUrl("file:///android_asset/error.html");
        }
    }

    @Override
    public final void onReceivedHttpError(WebView v, WebResourceRequest r, WebResourceResponse e) {
        // An HTTP error status for the main document, such as 404 or 500, replaces the page with
        // the bundled error page; subresource errors are ignored.
        if (r.isForMainFrame()) {
            v.loadUrl("file:///android_asset/error.html");
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        activity.progressBar.setVisibility(View.GONE);
        super.onPageFinished(view, url);
        // Clearing the flag after the default handling ends the lock that
        // MainChromeClient.onJsAlert set, once the page has fully loaded.
        activity.lockState.flag = false;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.progressBar.setVisibility(View.VISIBLE);
        // Resetting to 0 stops the last page's final value from showing before MainChromeClient
        // reports new progress.
        activity.progressBar.setProgress(0);
        super.onPageStarted(view, url, favicon);
    }

    // clear the clipboard on form resubmission, then answer as the default does: don't resend
    @Override
    public final void onFormResubmission(WebView view, Message dontResend, Message resend) {
        super.onFormResubmission(view, dontResend, resend);
        final ClipboardManager clipboard =
                (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
        }
    }
}
