/*
 * Robolectric tests of the address screen. They cover which saved address it offers, how a typed,
 * scanned or picked-image address starts the exam screen, the exit prompt on back, and ending the
 * app when the screen gains focus while unpinned. Each activity is built with setup(), so it is
 * created, started and resumed before the test acts on it.
 */
package com.belvodor.newexamansa;

import static com.belvodor.newexamansa.TestSupport.assertExits;
import static com.belvodor.newexamansa.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.CaptureActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class InputAddressTest {
    /**
     * Gives the picked images real files, which are removed after each test.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private InputAddress start() {
        return Robolectric.buildActivity(InputAddress.class).setup().get();
    }

    @Test
    public void offersSavedAddressAndOpensTypedOne() {
        // With only urlQr saved, that address is offered; once urlManual is also saved, it wins.
        // These are the keys MainActivity writes.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("urlQr", "qr.example/ujian").apply();
        assertEquals("qr.example/ujian", start().addressField.getText().toString());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("urlManual", "manual.example/ujian").apply();
        InputAddress activity = start();
        assertEquals("manual.example/ujian", activity.addressField.getText().toString());

        // clipboardButton sends the typed text unchanged as the url extra and closes this screen.
        activity.addressField.setText("ujian.example/login");
        activity.findViewById(R.id.clipboardButton).performClick();
        Intent exam = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), exam.getComponent().getClassName());
        assertEquals("ujian.example/login", exam.getStringExtra("url"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scanOpensScannedAddressAndCancelFindsNothing() {
        InputAddress activity = start();
        activity.findViewById(R.id.scanButton).performClick();
        // The scan is started for a result, so the test can answer it by the same intent.
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        assertFalse(scan.getBooleanExtra("SCAN_ORIENTATION_LOCKED", true));
        assertTrue(scan.getBooleanExtra("BEEP_ENABLED", false));
        assertEquals("Memindai kode qr", scan.getStringExtra("PROMPT_MESSAGE"));

        shadowOf(activity).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertEquals("Hasil tidak ditemukan", ShadowToast.getTextOfLatestToast());
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "https://www.example.org/x"));
        assertEquals("Kode QR berhasil dipindai", ShadowToast.getTextOfLatestToast());
        assertEquals("example.org/x", shadowOf(activity).getNextStartedActivity().getStringExtra("qrText"));
    }

    /**
     * Native graphics mode makes Bitmap pixels, PNG compression and BitmapFactory decoding real,
     * and the QR round trip needs all three.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedImageWithQrCodeOpensItsAddress() throws Exception {
        InputAddress activity = start();
        activity.findViewById(R.id.backButton).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        // Encodes the address as a 200 by 200 QR matrix and paints it black on white pixel by
        // pixel, so UriTask reads it back from a real PNG file.
        BitMatrix code = new QRCodeWriter().encode("ujian.example/qr", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap image = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                image.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        pickImage(activity, pick, image);
        assertEquals("ujian.example/qr", shadowOf(activity).getNextStartedActivity().getStringExtra("qrText"));

        // An all-white image holds no code, so decoding yields null and the not-found toast
        // appears.
        image.eraseColor(Color.WHITE);
        pickImage(activity, pick, image);
        assertEquals("Hasil tidak ditemukan", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Saves the bitmap as a PNG and returns it as the pick result. get() then blocks until an
     * empty task queued behind the decode has run, and idle() runs the handleScannedText call that
     * UriTask posted to the main thread.
     */
    private void pickImage(InputAddress activity, Intent pick, Bitmap image) throws Exception {
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        activity.executor.submit(() -> { }).get();
        idle();
    }

    @Test
    public void backAsksBeforeLeaving() {
        InputAddress activity = start();
        // The first back shows the exit dialog and its negative button only dismisses it. A second
        // back shows the latest dialog again, and its positive button exits.
        activity.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Keluar", shadowOf(exit).getTitle().toString());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(exit.isShowing());
        activity.onBackPressed();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertExits(() -> {
            again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        });
    }

    @Test
    public void gainingFocusUnpinnedExits() {
        InputAddress activity = start();
        // Gaining focus while pinned leaves the app running; the same call after unpinning ends
        // it.
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setLockTaskModeState(ActivityManager.LOCK_TASK_MODE_PINNED);
        activity.onWindowFocusChanged(true);
        shadowOf(am).setLockTaskModeState(ActivityManager.LOCK_TASK_MODE_NONE);
        assertExits(() -> activity.onWindowFocusChanged(true));
    }
}
