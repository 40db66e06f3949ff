/*
 * Defines notification severities, each with a string value and three resource ids: a background
 * drawable, an icon background color and an icon tint color. The SerializedName annotations make
 * Gson read and write the constants as lowercase strings instead of constant names.
 */
package ir.talrolor.rooritm.data.enums

import com.google.gson.annotations.SerializedName

import ir.talrolor.rooritm.R

import java.io.Serializable

enum class NotificationType(val value: String, val rootBackground: Int, val iconBackground:Int, val iconTint:Int) : Serializable {
    /**
     * Gson turns the JSON string success into this constant and returns null for a string that
     * matches no annotation.
     */
    @SerializedName("success") SUCCESS("success",R.drawable.bg_success_notification, R.color.successAeroBlue, R.color.success),
    @SerializedName("danger") DANGER("danger",R.drawable.bg_error_notification, R.color.errorSpanishPink, R.color.error),
    @SerializedName("warning") WARNING("warning",R.drawable.bg_warning_notification, R.color.warningBisque, R.color.warning)
}
