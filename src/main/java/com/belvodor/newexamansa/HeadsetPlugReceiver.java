package com.belvodor.newexamansa;

import H.l_2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import e.b;
import e.f;

public class HeadsetPlugReceiver extends BroadcastReceiver {
    public f dialog;

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction() != null) {
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                // A missing "state" extra falls back to -1 and matches no case, so nothing
                // happens. 0 means unplugged and closes the warning; 1 means plugged in and shows
                // it.
                switch (intent.getIntExtra("state", -1)) {
                    case 0:
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                        break;
                    case 1:
                        // Skips building a second dialog while one is still visible, so repeated
                        // plug broadcasts never stack warnings.
                        if (dialog == null || !dialog.isShowing()) {
                            l_2 dialogBuilder = new l_2(context);
                            b params = (b) dialogBuilder.b;
                            params.f = "Dilarang memasang headset/earphone/handsfree!!\n\nCabut perangkat untuk melanjutkan ujian!!";
                            // Not cancelable, so only unplugging, via case 0, can close the
                            // warning.
                            params.k = false;
                            dialog = dialogBuilder.a();
                            dialog.show();
                        }
                        break;
                }
            }
        }
    }
}
