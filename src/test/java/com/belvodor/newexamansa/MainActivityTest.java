/*
 * Robolectric tests of the exam screen. They cover loading and saving the incoming address, the
 * progress bar, the four buttons and exit dialog, the offline error page and its retry, fullscreen
 * and its double-tap exit, the about dialog, the headset warning and the file chooser. They also
 * cover the lock-down against back, long press, clipboard and form resubmission, and ending the
 * exam when another app takes focus. The tests reach the WebView's clients and bridge through its
 * shadow.
 */
package com.belvodor.newexamansa;

import static com.belvodor.newexamansa.TestSupport.assertExits;
import static com.belvodor.newexamansa.TestSupport.findText;
import static com.belvodor.newexamansa.TestSupport.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import webview.WebViewEngineStandIn;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() runs onCreate through onResume, so the page load is already requested and the
     * resumed check in onWindowFocusChanged passes.
     */
    private ActivityController<MainActivity> open() {
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("url", "ujian.example/soal")).setup();
    }

    /**
     * A minimal request that carries only the URL and whether it is for the main frame, which are
     * the two things the error handlers are tested on.
     */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /**
     * Sends one touch at (10, 10) with the given action and time through dispatchTouchEvent, so it
     * reaches MainActivity.onTouch and its gesture detector.
     */
    private static void touch(View view, int action, long time) {
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 10, 10, 0));
    }

    @Test
    public void opensTypedOrScannedAddressAndSavesItForNextTime() {
        InputAddress address = Robolectric.buildActivity(InputAddress.class).setup().get();
        address.addressField.setText("ujian.example/login");
        address.findViewById(R.id.clipboardButton).performClick();
        MainActivity exam = Robolectric.buildActivity(MainActivity.class,
                shadowOf(address).getNextStartedActivity()).setup().get();
        assertEquals("https://ujian.example/login", shadowOf(exam.webView).getLastLoadedUrl());
        assertTrue(exam.webView.getSettings().getJavaScriptEnabled());
        assertEquals("ujian.example/login",
                Robolectric.buildActivity(InputAddress.class).setup().get().addressField.getText().toString());

        // A scanned address that already has a scheme loads unchanged and is saved under urlQr.
        exam = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("qrText", "http://qr.example/x")).setup().get();
        assertEquals("http://qr.example/x", shadowOf(exam.webView).getLastLoadedUrl());
        assertEquals("http://qr.example/x",
                PreferenceManager.getDefaultSharedPreferences(app).getString("urlQr", null));
    }

    @Test
    public void progressBarFollowsThePageLoad() {
        MainActivity activity = open().get();
        ShadowWebView web = shadowOf(activity.webView);
        // Page start shows the bar at 0, a chrome progress of 40 moves it to 40, and page finish
        // hides it.
        web.getWebViewClient().onPageStarted(activity.webView, "https://ujian.example/soal", null);
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        assertEquals(0, activity.progressBar.getProgress());
        web.getWebChromeClient().onProgressChanged(activity.webView, 40);
        assertEquals(40, activity.progressBar.getProgress());
        web.getWebViewClient().onPageFinished(activity.webView, "https://ujian.example/soal");
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    @Test
    public void buttonsNavigateReloadAndAskBeforeLeaving() {
        MainActivity activity = open().get();
        ShadowWebView web = shadowOf(activity.webView);
        // Two history entries give goBack and goForward something to count. Home goes back, the
        // file chooser button goes forward, and refresh loads a JavaScript reload URL.
        web.pushEntryToHistory("https://ujian.example/soal");
        web.pushEntryToHistory("https://ujian.example/2");
        activity.homeButton.performClick();
        assertEquals(1, web.getGoBackInvocations());
        activity.fileChooserButton.performClick();
        assertEquals(1, web.getGoForwardInvocations());
        activity.refreshButton.performClick();
        assertEquals("javascript:window.location.reload( true )", web.getLastLoadedUrl());

        // The menu button shows exitDialog. After the negative button dismisses it, a second press
        // shows the same dialog object again, and its positive button exits.
        activity.menuButton.performClick();
        AlertDialog exit = activity.exitDialog;
        assertEquals("Yakin keluar dari aplikasi ?", shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(exit.isShowing());
        activity.menuButton.performClick();
        assertSame(exit, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(exit.isShowing());
        assertExits(() -> {
            exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        });
    }

    @Test
    public void errorPageRetryLoadsTheFailedAddressAgain() throws Exception {
        MainActivity activity = open().get();
        ShadowWebView web = shadowOf(activity.webView);
        WebViewClient client = web.getWebViewClient();
        String page;
        try (InputStream in = activity.getAssets().open("error.html")) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The bridge name is read from the error page's own retryLoad() call, so the test fails if
        // the page and addJavascriptInterface disagree.
        Matcher call = Pattern.compile("(\\w+)\\.retryLoad\\(\\)").matcher(page);
        assertTrue(call.find());

        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, a failed image request leaves the page alone, while a main-frame
        // failure loads the bundled error page.
        shadowOf(cm).setActiveNetworkInfo(null);
        client.onReceivedError(activity.webView, request("https://ujian.example/logo.png", false), null);
        assertEquals("https://ujian.example/soal", web.getLastLoadedUrl());
        client.onReceivedError(activity.webView, request("https://ujian.example/soal", true), null);
        assertEquals("file:///android_asset/error.html", web.getLastLoadedUrl());
        // Restoring the network and then retrying reloads the failed address through
        // TaskRunnable's offline branch.
        shadowOf(cm).setActiveNetworkInfo(network);
        ((app.ui.JsBridge) web.getJavascriptInterface(call.group(1))).retryLoad();
        assertEquals("https://ujian.example/soal", web.getLastLoadedUrl());

        // HTTP errors follow the same main-frame rule. With the network up, the retry takes the
        // goBack branch instead, counted once.
        client.onReceivedHttpError(activity.webView, request("https://ujian.example/logo.png", false), null);
        assertEquals("https://ujian.example/soal", web.getLastLoadedUrl());
        client.onReceivedHttpError(activity.webView, request("https://ujian.example/soal", true), null);
        assertEquals("file:///android_asset/error.html", web.getLastLoadedUrl());
        web.setCanGoBack(true);
        ((app.ui.JsBridge) web.getJavascriptInterface(call.group(1))).retryLoad();
        assertEquals(1, web.getGoBackInvocations());
    }

    @Test
    public void fullscreenHidesBarsUntilDoubleTap() {
        MainActivity activity = open().get();
        // The menu item is found by its text in the decor view and clicked there.
        findText(activity.getWindow().getDecorView(), "Layar Penuh").performClick();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals(View.GONE, activity.homeButton.getVisibility());
        assertEquals(View.GONE, activity.fileChooserButton.getVisibility());
        assertTrue(activity.fullscreenItem.isChecked());

        // Two taps 100 ms apart, each 10 ms long, fall within the double-tap timeout. The gesture
        // listener then leaves fullscreen and restores the bars, the buttons and the unchecked
        // item.
        long time = SystemClock.uptimeMillis();
        touch(activity.webView, MotionEvent.ACTION_DOWN, time);
        touch(activity.webView, MotionEvent.ACTION_UP, time + 10);
        touch(activity.webView, MotionEvent.ACTION_DOWN, time + 100);
        touch(activity.webView, MotionEvent.ACTION_UP, time + 110);
        idle();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals(View.VISIBLE, activity.homeButton.getVisibility());
        assertEquals(View.VISIBLE, activity.fileChooserButton.getVisibility());
        assertFalse(activity.fullscreenItem.isChecked());
    }

    @Test
    public void aboutItemShowsAbout() {
        MainActivity activity = open().get();
        findText(activity.getWindow().getDecorView(), "Tentang").performClick();
        // Lets the fragment transaction run so the about dialog is actually shown.
        idle();
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertEquals("Copyright ©Sample Academy",
                ((TextView) about.findViewById(android.R.id.message)).getText().toString());
    }

    /** Delivers the plug broadcast to the registered receivers with the registering activity as
     * their context, as a device does (Robolectric would hand them its ContextImpl). */
    private void plug(MainActivity activity, int state) {
        Intent intent = new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state);
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(intent)) {
            receiver.onReceive(activity, intent);
        }
        // Runs whatever the receiver posted to the main looper before the test checks the dialog.
        idle();
    }

    @Test
    public void headsetWarningStaysWhilePluggedIn() {
        ActivityController<MainActivity> controller = open();
        MainActivity activity = controller.get();
        // Plugging in (state 1) shows a warning that cannot be cancelled and unplugging (state 0)
        // dismisses it. Destroying the screen leaves no receiver for the plug action.
        plug(activity, 1);
        Dialog warning = activity.headsetReceiver.dialog;
        assertTrue(warning.isShowing());
        assertFalse(shadowOf(warning).isCancelable());
        plug(activity, 0);
        assertFalse(warning.isShowing());
        controller.destroy();
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_HEADSET_PLUG)).isEmpty());
    }

    @Test
    public void fileChooserHandsBackPickedFileOrNothing() {
        WebViewEngineStandIn.install();
        MainActivity activity = open().get();
        // createIntent returns this exact intent, so the test can match the started request and
        // answer it by that intent.
        Intent chooser = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[0]; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return chooser; }
        };
        List<Uri[]> received = new ArrayList<>();
        WebChromeClient chrome = shadowOf(activity.webView).getWebChromeClient();
        // onShowFileChooser returns true to claim the request. An OK result with one URI reaches
        // the callback as a one-element array and clears filePathCallback.
        assertTrue(chrome.onShowFileChooser(activity.webView, received::add, params));
        assertSame(chooser, shadowOf(activity).getNextStartedActivityForResult().intent);
        Uri file = Uri.parse("content://files/jawaban.pdf");
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[] {file}, received.get(0));
        assertNull(activity.filePathCallback);

        // A cancelled chooser delivers null to the callback and still clears filePathCallback, so
        // later focus checks are not held back.
        chrome.onShowFileChooser(activity.webView, received::add, params);
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertNull(received.get(1));
        assertNull(activity.filePathCallback);
    }

    @Test
    public void examScreenIsLockedDown() {
        MainActivity activity = open().get();
        // Back does not finish the screen, and the long-click listener consumes the press.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertTrue(shadowOf(activity.webView).getOnLongClickListener().onLongClick(activity.webView));
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        // A clip with text is set first; after idle() the test expects it to be replaced by empty
        // text.
        clipboard.setPrimaryClip(ClipData.newPlainText("soal", "jawaban"));
        List<Integer> answers = new ArrayList<>();
        // onFormResubmission gets message 0 as dontResend and 1 as resend. The handler records
        // whichever is sent, and only 0 is expected.
        Handler webViewHandler = new Handler(Looper.getMainLooper(), message -> answers.add(message.what));
        shadowOf(activity.webView).getWebViewClient().onFormResubmission(activity.webView,
                webViewHandler.obtainMessage(0), webViewHandler.obtainMessage(1));
        idle();
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(List.of(0), answers);
    }

    @Test
    public void openingAnotherAppEndsTheExamButPageAlertsAndOwnDialogsDoNot() {
        MainActivity activity = open().get();
        ShadowWebView web = shadowOf(activity.webView);
        // An alert from the page holds lockState, so the focus loss it causes shows no dialog.
        web.getWebChromeClient().onJsAlert(activity.webView, "https://ujian.example/soal", "Perhatian", null);
        activity.onWindowFocusChanged(false);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        // Once the page has finished and the exit dialog is open, losing focus adds nothing, so
        // only that one dialog is shown.
        web.getWebViewClient().onPageFinished(activity.webView, "https://ujian.example/soal");
        activity.menuButton.performClick();
        activity.onWindowFocusChanged(false);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        activity.exitDialog.dismiss();
        idle();

        // With no page alert and none of the screen's own windows open, losing focus shows the
        // end-of-exam notice, which cannot be cancelled and exits on OK.
        activity.onWindowFocusChanged(false);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ujian Berakhir", shadowOf(notice).getTitle().toString());
        assertFalse(shadowOf(notice).isCancelable());
        assertExits(() -> {
            notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        });
    }
}
