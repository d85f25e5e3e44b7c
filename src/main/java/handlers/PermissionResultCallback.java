/*
 * Receives the map of granted and refused results from PermissionActivity's permission request and
 * logs the name of each refused permission under the Permission tag. Granted entries and an empty
 * map log nothing.
 */
package handlers;

import android.util.Log;

import androidx.activity.result.ActivityResultCallback;

import com.belvodor.newexamansa.PermissionActivity;

import java.util.Map;

/**
 * Result of PermissionActivity's permission request: logs each refused permission.
 */
public final class PermissionResultCallback implements ActivityResultCallback<Map<String, Boolean>> {

    public final PermissionActivity activity;

    public PermissionResultCallback(PermissionActivity a) {
        this.activity = a;
    }

    @Override
    public final void onActivityResult(Map<String, Boolean> result) {
        for (Map.Entry<String, Boolean> entry : result.entrySet()) {
            if (!entry.getValue()) {
                Log.d("Permission", "Izin ditolak: " + entry.getKey());
            }
        }
    }
}
