package com.belvodor.newexamansa;

import tasks.UriTask;

import listeners.FocusChangeListener;

import helpers.EdgeToEdgeHelper;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.journeyapps.barcodescanner.CaptureActivity;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.DialogButtonListener;
import app.ui.EmptyTextWatcher;
import app.ui.InputClickListener;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InputAddress extends AppCompatActivity implements View.OnClickListener {
    public static final int DEFAULT_STATE = 0;
    /**
     * A single worker thread, so image URI tasks run one at a time in the order they were
     * submitted.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public EditText addressField;
    /**
     * Created in onCreate; onClick depends on it already being set.
     */
    public IntentIntegrator scanner;

    /**
     * On non-null text, the text is forwarded under the "qrText" extra, and this activity finishes
     * so that going back does not return here; null text only shows a toast.
     */
    public final void handleScannedText(String qrText) {
        if (qrText != null) {
            Toast.makeText(this, "Kode QR berhasil dipindai", Toast.LENGTH_SHORT).show();

            // Pindahkan Intent ke MainActivity
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("qrText", qrText);
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(this, "Hasil tidak ditemukan", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            // On cancel or failure the contents are null, so qrText below is null and the "not
            // found" toast is shown.
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result != null) {
                String qrText = result.getContents();
                if (qrText != null) {
                    handleScannedText(qrText.replaceFirst("^(https?://)?(www\\.)?", ""));
                } else {
                    Toast.makeText(this, "Hasil tidak ditemukan", Toast.LENGTH_SHORT).show();
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            Uri selectedImageUri = data.getData();
            // The URI is processed off the UI thread on the single executor; the mode value 3 is
            // passed through to UriTask as given.
            executor.execute(new UriTask(this, 3, selectedImageUri));
        }
    }

    @Override
    public void onClick(View v) {
        // The options are written into the scanner's extras on every click, which overwrites earlier values
        // with the same key.
        scanner.addExtra("SCAN_ORIENTATION_LOCKED", false);
        scanner.addExtra("BEEP_ENABLED", true);
        scanner.addExtra("PROMPT_MESSAGE", "Memindai kode qr");
        // Falls back to the library's CaptureActivity when no capture activity has been chosen.
        if (scanner.getCaptureActivity() == null) {
            scanner.setCaptureActivity(CaptureActivity.class);
        }
        Intent intent = new Intent(this, scanner.getCaptureActivity());
        intent.setAction("com.google.zxing.client.android.SCAN");
        // If the capture activity is already in the task, the activities above it are cleared
        // rather than a second copy being stacked; the next flag removes it when the task is
        // reset.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        // Salin opsi pemindaian ke intent sesuai tipe nilainya
        for (Map.Entry<String, ?> entry : scanner.getMoreExtras().entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof Integer) {
                intent.putExtra(key, (Integer) value);
            } else if (value instanceof Long) {
                intent.putExtra(key, (Long) value);
            } else if (value instanceof Boolean) {
                intent.putExtra(key, (Boolean) value);
            } else if (value instanceof Double) {
                intent.putExtra(key, (Double) value);
            } else if (value instanceof Float) {
                intent.putExtra(key, (Float) value);
            } else if (value instanceof Bundle) {
                intent.putExtra(key, (Bundle) value);
            } else if (value instanceof int[]) {
                intent.putExtra(key, (int[]) value);
            } else if (value instanceof long[]) {
                intent.putExtra(key, (long[]) value);
            } else if (value instanceof boolean[]) {
                intent.putExtra(key, (boolean[]) value);
            } else if (value instanceof double[]) {
                intent.putExtra(key, (double[]) value);
            } else if (value instanceof float[]) {
                intent.putExtra(key, (float[]) value);
            } else if (value instanceof String[]) {
                intent.putExtra(key, (String[]) value);
            } else {
                intent.putExtra(key, value.toString());
            }
        }
        // The result comes back to onActivityResult under the scanner's request code.
        startActivityForResult(intent, IntentIntegrator.REQUEST_CODE);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_input_address);
        // Edge-to-edge handling is applied only on Android 12 (API 31) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) EdgeToEdgeHelper.apply(getWindow());
        TextInputLayout addressLayout = findViewById(R.id.addressLayout);
        addressField = findViewById(R.id.addressField);
        Button backButton = findViewById(R.id.backButton);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String defaultAddress = preferences.getString("urlManual", null);
        String defaultQR = preferences.getString("urlQr", null);
        scanner = new IntentIntegrator(this);
        // The manual address wins when both are saved; if neither is saved, the field is set to
        // null and shows empty.
        addressField.setText(defaultAddress != null ? defaultAddress : defaultQR);
        addressField.setOnFocusChangeListener(new FocusChangeListener(2, this));
        Button clipboardButton = findViewById(R.id.clipboardButton);
        Button scanButton = findViewById(R.id.scanButton);
        // The clipboard and back buttons share one listener class, told apart by the values 0 and
        // 1.
        clipboardButton.setOnClickListener(new InputClickListener(this, 0));
        scanButton.setOnClickListener(this);
        backButton.setOnClickListener(new InputClickListener(this, 1));
        addressField.addTextChangedListener(new EmptyTextWatcher());
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Ends the executor's thread, which would otherwise outlive this screen.
        executor.shutdown();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The check runs only when focus is gained, so leaving lock task mode ends the process on
        // the next return to this window. System.exit skips the remaining lifecycle callbacks,
        // including onDestroy.
        if (hasFocus && ((ActivityManager) getSystemService(ACTIVITY_SERVICE))
                .getLockTaskModeState() == ActivityManager.LOCK_TASK_MODE_NONE)
            System.exit(0);
    }

    @Override
    public final void onBackPressed() {
        // super is never called, so back never closes the activity directly; the user's choice is
        // handled by DialogButtonListener with codes 1 and 2. The dialog cannot be cancelled, so a
        // button must be pressed.
        new AlertDialog.Builder(this)
                .setTitle("Keluar")
                .setMessage("Yakin keluar dari aplikasi ?")
                .setCancelable(false)
                .setPositiveButton("Ya", new DialogButtonListener(1))
                .setNegativeButton("Tidak", new DialogButtonListener(2))
                .show();
    }
}
