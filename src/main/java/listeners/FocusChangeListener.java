/*
 * Hides the soft keyboard when the watched view loses focus, using the address screen as the
 * context for the input method service.
 */
package listeners;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.belvodor.newexamansa.InputAddress;

/**
 * Hides the soft keyboard when the address field loses focus.
 */
public final class FocusChangeListener implements View.OnFocusChangeListener {

    public final int mode;
    public final InputAddress address;

    public FocusChangeListener(int mode, InputAddress addr) {
        this.mode = mode;
        this.address = addr;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus does nothing, so the keyboard can open as usual.
        if (!hasFocus) {
            InputMethodManager imm = (InputMethodManager) address.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The token of the view that lost focus names the window whose keyboard is hidden;
            // flag 0 hides it without the implicit-only restriction.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
