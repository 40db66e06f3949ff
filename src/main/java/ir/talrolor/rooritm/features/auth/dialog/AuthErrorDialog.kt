/*
 * Shows a full-screen dialog that back presses and outside taps cannot close. Its retry button
 * runs the constructor's callback and then dismisses the dialog. The button is wired in
 * onViewCreated, once the inflated view exists.
 */
package ir.talrolor.rooritm.features.auth.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.DialogFragment

import ir.talrolor.rooritm.R

import it.ctatuscolana.ctaapp.core.onClick

class AuthErrorDialog(private val mRetry: () -> Unit = {}) : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        isCancelable = false
        return inflater.inflate(R.layout.dialog_auth_error, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val btn = requireView().findViewById<Button>(R.id.btnRetry)
        btn.onClick {
            // The callback runs before dismiss; by default it does nothing.
            mRetry()
            dismiss()
        }
    }

    override fun getTheme(): Int {
        return R.style.DialogFullScreenTheme
    }
}
