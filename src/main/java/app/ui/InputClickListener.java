/*
 * Handles clicks on the address-entry screen, chosen by mode. Mode 0 hides the keyboard, opens the
 * main activity with the typed text as its "url" extra and closes the entry screen. Any other mode
 * opens the system picker for an image.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.belvodor.newexamansa.InputAddress;
import com.belvodor.newexamansa.MainActivity;

public final class InputClickListener implements View.OnClickListener {

    public final int mode; // 0=open main page, other=pick image
    public final InputAddress address;

    public InputClickListener(InputAddress addr, int mode) {
        this.mode = mode;
        this.address = addr;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {

            case 0: {
                InputMethodManager imm = (InputMethodManager) address.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                final Intent i = new Intent(address.getBaseContext(), MainActivity.class);
                // The field text is passed exactly as typed, with no trimming or checks, so an
                // empty field sends an empty url string.
                i.putExtra("url", address.addressField.getText().toString());
                address.startActivity(i);
                address.finish();
                break;
            }

            default: {
                Intent i = new Intent(Intent.ACTION_PICK);
                i.setType("image/*");
                // Request code 1 lets the address activity tell this result apart; the picked
                // image is delivered to that activity's result callback, not to this listener.
                address.startActivityForResult(i, 1);
                break;
            }
        }
    }
}
