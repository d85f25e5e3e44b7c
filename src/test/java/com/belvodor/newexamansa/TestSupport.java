package com.belvodor.newexamansa;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.time.Duration;

/** What the tests share: the main looper, views found by text, dialogs and a trapped System.exit. */
final class TestSupport {

    /**
     * A separate type lets assertExits tell the trapped exit from any other SecurityException.
     */
    static final class ExitTrapped extends SecurityException {
    }

    static void idle() {
        // Runs main-looper tasks due within the next second, such as delayed posts; anything later
        // stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The shown TextView (or Button) under root with that text, or null. */
    static TextView findText(View root, String text) {
        // isShown() also needs every ancestor visible and attached, so hidden or dismissed views
        // are skipped.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown platform alert dialog with that title, or null. */
    static AlertDialog shownAlert(String title) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** Runs the action and fails unless it calls System.exit, which is stopped. */
    static void assertExits(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        // On Java 18 and later this throws unless the JVM allows a security manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitTrapped();
            }
        });
        try {
            action.run();
            // fail() throws AssertionError, which the RuntimeException catch below does not catch.
            fail("System.exit was not called");
        } catch (RuntimeException e) {
            Throwable cause = e;
            // The exit may arrive wrapped in another exception, so the cause chain is searched.
            while (cause != null && !(cause instanceof ExitTrapped)) {
                cause = cause.getCause();
            }
            if (cause == null) {
                throw e;
            }
        } finally {
            System.setSecurityManager(previous);
        }
    }
}
