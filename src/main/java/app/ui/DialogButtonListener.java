package app.ui;

import android.content.DialogInterface;

/**
 * One listener for several dialog buttons; the mode picks the action, and unknown modes only
 * dismiss.
 */
public final class DialogButtonListener implements DialogInterface.OnClickListener {

    public final int mode; // 0=AboutDialog OK, 1=InputAddress Exit, 2=Cancel, 3=MainActivity Cancel, 4=Permission OK

    public DialogButtonListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface d, int which) {
        switch (mode) {
            case 0:
                // Mode 0 does nothing here; the alert dialog closes itself after a button click.
                break;

            case 1:
                // InputAddress "Exit" dialog
                System.exit(0);
                break;

            case 2:
                // InputAddress "Cancel" -> d.cancel()
                d.cancel();
                break;

            case 3:
                // MainActivity "Tidak (Cancel)" -> d.cancel()
                d.cancel();
                break;

            default:
                // Mode 4 and any other value land here.
                d.dismiss();
                break;
        }
    }
}
