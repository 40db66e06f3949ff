/*
 * Lists the styles that AlertDialog.checkType maps to icons, colors and buttons.
 */
package ir.talrolor.rooritm.features.alertdialog

import java.io.Serializable

enum class AlertDialogType : Serializable {
    WARNING,
    ERROR,
    SUCCESS,
    ALARM,
    CONFIRM,
    LOADING
}
