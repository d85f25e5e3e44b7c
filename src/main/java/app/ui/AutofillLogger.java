/*
 * Writes a debug log line under the tag "Autofill" when the system reports that the autofill input
 * UI was shown or hidden.
 */
package app.ui;

import android.util.Log;
import android.view.View;
import android.view.autofill.AutofillManager;

public final class AutofillLogger extends AutofillManager.AutofillCallback {
    @Override
    public final void onAutofillEvent(View rootView, int event) {
        // Any other event code maps to an empty string, which the next check skips, so nothing is
        // logged for it.
        final String msg = (event == AutofillManager.AutofillCallback.EVENT_INPUT_SHOWN)
                ? "Dialog autofill ditampilkan"
                : ((event == AutofillManager.AutofillCallback.EVENT_INPUT_HIDDEN)
                    ? "Dialog autofill ditutup"
                    : "");
        if (!msg.isEmpty()) {
            Log.d("Autofill", msg);
        }
    }
}
