/*
 * Keeps the splash screen up for about two seconds on a background thread, then launches the
 * permission activity; the finally block makes that launch run even when the sleep is interrupted.
 */
package app.ui;

import androidx.annotation.NonNull;

import com.belvodor.newexamansa.SplashScreen;

public final class SplashThread extends Thread {
    public final SplashScreen screen;

    public SplashThread(@NonNull SplashScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        try{
            Thread.sleep(2_000);
        } catch (InterruptedException e){
            e.printStackTrace();
        } finally {
            SplashScreen.launchPermissionActivity(screen);
        }
    }
}
