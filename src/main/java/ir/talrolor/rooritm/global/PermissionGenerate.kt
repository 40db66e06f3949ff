/*
 * Asks for the notification permission at run time, only on Android 13 (TIRAMISU) and later and
 * only when it is not yet granted.
 */
package ir.talrolor.rooritm.global

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermissionGenerate {

    fun generateNotificationPermission(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            // Request code 1. The answer arrives in the activity's onRequestPermissionsResult, and
            // this object does not read it.
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 1)
        }
    }
}
