/*
 * Dismisses the snackbar passed to the constructor whenever the view it is set on is clicked, such
 * as the snackbar's own action.
 */
package handlers;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * The "Close" action of a snackbar: dismisses that snackbar.
 */
public final class SnackbarCloseListener implements View.OnClickListener {

    public final int mode;
    public final Snackbar snackbar;

    public SnackbarCloseListener(int mode, Snackbar snackbar) {
        this.mode = mode;
        this.snackbar = snackbar;
    }

    @Override
    public final void onClick(View v) {
        snackbar.dismiss();
    }
}
