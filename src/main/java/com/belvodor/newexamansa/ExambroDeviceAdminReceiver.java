/*
 * An empty device-admin receiver that keeps every default callback it inherits.
 */
package com.belvodor.newexamansa;

import android.app.admin.DeviceAdminReceiver;

public class ExambroDeviceAdminReceiver extends DeviceAdminReceiver {
}
