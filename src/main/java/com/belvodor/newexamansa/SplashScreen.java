/*
 * Shows the splash layout and starts a SplashThread that runs while it is displayed.
 */
package com.belvodor.newexamansa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.ui.SplashThread;

public class SplashScreen extends Activity {
    /**
     * Finishes the splash right after starting PermissionActivity, so Back from there does not
     * return here.
     */
    public static void launchPermissionActivity(SplashScreen screen) {
        screen.startActivity(new Intent(screen, PermissionActivity.class));
        screen.finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_splash_screen);

        /**
         * Jalankan thread saat splash screen ditampilkan
         */
        new SplashThread(this).start();

    }
}
