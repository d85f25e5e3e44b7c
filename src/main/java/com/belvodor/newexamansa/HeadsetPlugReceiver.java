/*
 * Reacts to headset plug broadcasts by showing a warning dialog while a headset is attached and
 * dismissing it when one is removed. The single dialog field is shared by both cases, so a
 * repeated plug event does not stack a second dialog.
 */
package com.belvodor.newexamansa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

public class HeadsetPlugReceiver extends BroadcastReceiver {
    public AlertDialog dialog;

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction() != null) {
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                // The state extra is 0 for unplugged and 1 for plugged; a missing extra gives -1,
                // which, like any other value, matches no case and is ignored.
                switch (intent.getIntExtra("state", -1)) {
                    case 0:
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                        break;
                    case 1:
                        if (dialog == null || !dialog.isShowing()) {
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                            dialogBuilder.setMessage("Dilarang memasang headset/earphone/handsfree!!\n\nCabut perangkat untuk melanjutkan ujian!!");
                            dialogBuilder.setCancelable(false);
                            dialog = dialogBuilder.create();
                            dialog.show();
                        }
                        break;
                }
            }
        }
    }
}
