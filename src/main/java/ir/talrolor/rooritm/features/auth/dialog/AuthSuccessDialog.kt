/*
 * Shows dialog_auth_success under DialogFullScreenTheme, the theme that getTheme returns when the
 * dialog window is created.
 */
package ir.talrolor.rooritm.features.auth.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import ir.talrolor.rooritm.R

/** Full-screen success animation; whoever shows it also dismisses it (UpdatePasswordActivity after 3 s). */
class AuthSuccessDialog : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Set before the view exists, so neither back nor a tap outside closes the dialog; only an
        // explicit dismiss does.
        isCancelable = false
        return inflater.inflate(R.layout.dialog_auth_success, container, false)
    }

    override fun getTheme(): Int {
        return R.style.DialogFullScreenTheme
    }
}
