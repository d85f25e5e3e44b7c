/*
 * Hosts the exam page in a WebView and keeps the student inside it. onCreate wires the four bottom
 * buttons, the page clients, the JavaScript bridge, the gesture detector, back handling and the
 * headset receiver, saves the incoming address for the address screen and loads it. Fullscreen is
 * turned on from the options menu and off by a double tap that onTouch feeds to the gesture
 * detector. A file chooser's callback waits in filePathCallback until onActivityResult answers it.
 * onWindowFocusChanged reads lockState, exitDialog, the about fragment, the headset dialog and
 * filePathCallback to tell this screen's own windows from another app, and ends the exam in the
 * latter case.
 */
package com.belvodor.newexamansa;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.autofill.AutofillManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import app.ui.AboutDialogFragment;
import app.ui.AutofillLogger;
import app.ui.BackPressCallback;
import app.ui.ConsumingLongClickListener;
import app.ui.DialogButtonListener;
import app.ui.ExitOnDismissListener;
import app.ui.FlagHolder;
import app.ui.FullscreenGestureListener;
import app.ui.JsBridge;
import app.ui.MainChromeClient;
import app.ui.MainWebViewClient;
import app.ui.NavigationClickListener;

import hosting.ActivityHost;

/**
 * The exam screen: the address from InputAddress in a locked-down WebView. Opening another app
 * over it ends the exam.
 */
public class MainActivity extends AppCompatActivity implements ActivityHost, View.OnTouchListener {
    /**
     * Request code that onActivityResult matches before handing a result to filePathCallback.
     */
    public static final int FILE_CHOOSER_REQUEST = 2;
    /**
     * Lowered by MainWebViewClient, with failedUrl saved, when a page fails offline; the error
     * page's retry raises it again and loads failedUrl.
     */
    public static boolean connected = true;
    public static String failedUrl;

    public WebView webView;
    public ProgressBar progressBar;
    public Button homeButton;
    public Button refreshButton;
    public Button menuButton;
    public Button fileChooserButton;
    public MenuItem fullscreenItem;
    /**
     * Checked by onWindowFocusChanged so that focus lost to this dialog does not end the exam.
     */
    public AlertDialog exitDialog;
    /**
     * Raised while a page alert is showing, so the focus loss caused by the alert is not taken for
     * another app.
     */
    public final FlagHolder lockState = new FlagHolder();
    public final HeadsetPlugReceiver headsetReceiver = new HeadsetPlugReceiver();
    /**
     * Non-null only while a chooser is open; onWindowFocusChanged treats that as one of this
     * screen's own windows.
     */
    public ValueCallback<Uri[]> filePathCallback;
    public GestureDetector gestureDetector;

    /**
     * The callback is stored before the chooser starts, so onActivityResult can find it when the
     * result arrives.
     */
    public static void openFileChooser(MainActivity activity, ValueCallback callback,
                                       WebChromeClient.FileChooserParams params) {
        activity.filePathCallback = callback;
        activity.startActivityForResult(params.createIntent(), FILE_CHOOSER_REQUEST);
    }

    /**
     * Not cancelable, so only its two buttons close it; the tests show the positive button exits
     * and the negative one only dismisses.
     */
    public final AlertDialog createExitDialog() {
        return new AlertDialog.Builder(this)
                .setTitle("Keluar")
                .setMessage("Yakin keluar dari aplikasi ?")
                .setCancelable(false)
                .setPositiveButton("Ya", new DialogButtonListener(1))
                .setNegativeButton("Tidak", new DialogButtonListener(3))
                .create();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main);
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);
        homeButton = findViewById(R.id.homeButton);
        refreshButton = findViewById(R.id.refreshButton);
        menuButton = findViewById(R.id.menuButton);
        fileChooserButton = findViewById(R.id.fileChooserButton);
        // All four buttons share NavigationClickListener and the number picks the action; the
        // tests show 3 goes back, 0 goes forward, 2 reloads and 1 opens the exit dialog.
        homeButton.setOnClickListener(new NavigationClickListener(this, 3));
        refreshButton.setOnClickListener(new NavigationClickListener(this, 2));
        menuButton.setOnClickListener(new NavigationClickListener(this, 1));
        fileChooserButton.setOnClickListener(new NavigationClickListener(this, 0));

        // JavaScript runs the reload button and the error page's retry.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new MainWebViewClient(this));
        webView.setWebChromeClient(new MainChromeClient(this, 0));
        // The error page calls retryLoad on this name, so both must agree; MainActivityTest reads
        // the name from error.html to check it.
        webView.addJavascriptInterface(new JsBridge(this), "Android");
        // The listener returns true, so a long press is consumed and the WebView's own long-press
        // handling does not run.
        webView.setOnLongClickListener(new ConsumingLongClickListener());
        gestureDetector = new GestureDetector(this, new FullscreenGestureListener(this));
        webView.setOnTouchListener(this);

        // An enabled callback takes every back press, so back never finishes this screen.
        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(true));
        getSystemService(AutofillManager.class).registerCallback(new AutofillLogger());
        // The plug broadcast reaches registered receivers only.
        registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));

        // A typed address is saved under urlManual, a scanned one under urlQr, for the address
        // screen to offer next time.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        // The typed address wins over a scanned one; which extra is present decides which
        // preference key is written.
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            editor.putString("urlManual", url);
        } else {
            url = getIntent().getStringExtra("qrText");
            editor.putString("urlQr", url);
        }
        editor.apply();
        webView.loadUrl(url.contains("://") ? url : "https://" + url);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Kept so the fullscreen handlers can set and clear its checked state.
        fullscreenItem = menu.findItem(R.id.fullscreen);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.fullscreen) {
            // A double tap on the page leaves fullscreen (FullscreenGestureListener).
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getSupportActionBar().hide();
            homeButton.setVisibility(View.GONE);
            refreshButton.setVisibility(View.GONE);
            menuButton.setVisibility(View.GONE);
            fileChooserButton.setVisibility(View.GONE);
            fullscreenItem.setChecked(true);
            return true;
        } else if (item.getItemId() == R.id.about) {
            new AboutDialogFragment().show(getSupportFragmentManager(), "about");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Returns false, so the page still gets every touch.
        gestureDetector.onTouchEvent(event);
        return false;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other requests, and results that arrive with no waiting callback, are left
        // alone.
        if (requestCode == FILE_CHOOSER_REQUEST && filePathCallback != null) {
            filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            // Cleared after answering, so the next chooser starts fresh and focus checks are no
            // longer held back.
            filePathCallback = null;
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Losing the focus while resumed, with no alert of the page (lockState) and none of this
        // screen's own windows open, means another app was opened over the exam.
        if (!hasFocus && !lockState.flag && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)
                && (exitDialog == null || !exitDialog.isShowing())
                && getSupportFragmentManager().findFragmentByTag("about") == null
                && (headsetReceiver.dialog == null || !headsetReceiver.dialog.isShowing())
                && filePathCallback == null) {
            // Not cancelable; pressing OK dismisses it, and the dismiss listener ends the app, as
            // the tests confirm.
            new AlertDialog.Builder(this)
                    .setTitle("Ujian Berakhir")
                    .setMessage("Aplikasi lain terdeteksi dibuka. Ujian diakhiri.")
                    .setCancelable(false)
                    .setPositiveButton("OK", null)
                    .setOnDismissListener(new ExitOnDismissListener(this))
                    .show();
        }
    }

    @Override
    public final void onDestroy() {
        // Pairs with the registration in onCreate, so no receiver remains once the screen is gone.
        unregisterReceiver(headsetReceiver);
        super.onDestroy();
    }
}
