/*
 * Shows a full-width modal dialog whose look depends on an AlertDialogType, with a title, a
 * description and up to two buttons. Every setting arrives through the constructor. Once the view
 * exists, init runs four steps in order: it sets the window behavior, applies the type's icon,
 * colors and visible buttons, fills in the texts, and wires the clicks. The confirm callback
 * receives the dialog, so a caller that sets autoDismiss to false can close it itself.
 */
package ir.talrolor.rooritm.features.alertdialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.airbnb.lottie.LottieAnimationView
import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.features.alertdialog.AlertDialogType.*
import it.ctatuscolana.ctaapp.global.extension.gone

/**
 * The defaults give a cancelable ALARM dialog with empty texts that closes on confirm and has no
 * callbacks.
 */
class AlertDialog(
    private val title: String = "",
    private val description: String = "",
    private val cancelable: Boolean = true,
    private val type: AlertDialogType = ALARM,
    private val autoDismiss: Boolean = true,
    private val confirmButtonText: String? = null,
    private val mOnConfirmClickListener: ((AlertDialog) -> Unit)? = null,
    private val mOnCancelClickListener: (() -> Unit)? = null,
) : DialogFragment() {

    companion object {
        const val TAG = "ALERT_DIALOG"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates without attaching, because the dialog attaches the view to its own window.
        return inflater.inflate(R.layout.frg_dialog_alert, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setup runs here and not in onCreateView because every step looks up views through
        // requireView.
        init()
    }

    private fun init() {
        // initUiData runs after checkType, so a custom confirm text lands on the button checkType
        // has already styled. Texts set on views that the type hid stay invisible.
        initDialog()
        checkType()
        initUiData()
        initClick()
    }

    private fun initClick() {
        with(requireView()) {
            findViewById<Button>(R.id.btnCancel).setOnClickListener {
                // The dialog is dismissed before the cancel callback runs, whatever autoDismiss
                // says.
                dismiss()
                mOnCancelClickListener?.let { it() }
            }

            findViewById<Button>(R.id.btnConfirm).setOnClickListener {
                // When autoDismiss is false the dialog stays open, and the callback decides when
                // to close it.
                if (autoDismiss) {
                    dismiss()
                }
                mOnConfirmClickListener?.let { it(this@AlertDialog) }
            }
        }
    }

    private fun initUiData() {
        with(requireView()) {
            findViewById<TextView>(R.id.tvDescription).text = description
            findViewById<TextView>(R.id.tvTitle).text = title
        }
        // A null confirmButtonText keeps whatever label the layout gives the button.
        confirmButtonText?.let {
            requireView().findViewById<Button>(R.id.btnConfirm).text = it
        }
    }

    private fun checkType() {
        with(requireView()) {
            // SUCCESS, ERROR, WARNING and ALARM show only the confirm button, and CONFIRM shows
            // both buttons. LOADING shows only cancel and keeps the loading animation, while
            // hiding the title icon and the description. The when covers every AlertDialogType
            // value, so a new value needs its own branch.
            when (type) {
                SUCCESS -> {
                    findViewById<ImageView>(R.id.ivTitle).setImageResource(R.drawable.ic_tick)
                    findViewById<ImageView>(R.id.ivTitle).setColorFilter(resources.getColor(R.color.secondary))
                    findViewById<TextView>(R.id.tvTitle).setTextColor(resources.getColor(R.color.secondary))
                    findViewById<Button>(R.id.btnCancel).gone()
                    findViewById<LottieAnimationView>(R.id.loadingView).gone()

                    findViewById<Button>(R.id.btnConfirm).backgroundTintList =
                        resources.getColorStateList(R.color.primary)
                }
                ERROR -> {
                    findViewById<ImageView>(R.id.ivTitle).setImageResource(R.drawable.ic_allert)
                    findViewById<ImageView>(R.id.ivTitle).setColorFilter(resources.getColor(R.color.error))
                    findViewById<TextView>(R.id.tvTitle).setTextColor(resources.getColor(R.color.error))
                    findViewById<Button>(R.id.btnCancel).gone()
                    findViewById<LottieAnimationView>(R.id.loadingView).gone()

                    findViewById<Button>(R.id.btnConfirm).backgroundTintList =
                        resources.getColorStateList(R.color.primary)
                }

                WARNING -> {
                    findViewById<ImageView>(R.id.ivTitle).setImageResource(R.drawable.ic_allert)
                    findViewById<ImageView>(R.id.ivTitle).setColorFilter(resources.getColor(R.color.warning))
                    findViewById<TextView>(R.id.tvTitle).setTextColor(resources.getColor(R.color.warning))
                    findViewById<Button>(R.id.btnCancel).gone()
                    findViewById<LottieAnimationView>(R.id.loadingView).gone()

                    findViewById<Button>(R.id.btnConfirm).backgroundTintList =
                        resources.getColorStateList(R.color.primary)
                }
                // The loading animation is not hidden here. The cancel button, tinted with the
                // error color, is the only button left, which matters when cancelable is false.
                LOADING -> {
                    findViewById<ImageView>(R.id.ivTitle).gone()
                    findViewById<TextView>(R.id.tvTitle).setTextColor(resources.getColor(R.color.white))
                    findViewById<TextView>(R.id.tvDescription).gone()
                    findViewById<Button>(R.id.btnConfirm).gone()
                    findViewById<Button>(R.id.btnCancel).backgroundTintList =
                        resources.getColorStateList(R.color.error)
                }
                // ALARM differs from the icon types by hiding the icon and coloring the title with
                // the success color.
                ALARM -> {
                    findViewById<ImageView>(R.id.ivTitle).gone()
                    findViewById<TextView>(R.id.tvTitle).setTextColor(resources.getColor(R.color.success))
                    findViewById<Button>(R.id.btnCancel).gone()
                    findViewById<LottieAnimationView>(R.id.loadingView).gone()

                    findViewById<Button>(R.id.btnConfirm).backgroundTintList =
                        resources.getColorStateList(R.color.primary)
                }
                // CONFIRM tints confirm with the error color and cancel with accentGunmetal.
                CONFIRM -> {
                    findViewById<ImageView>(R.id.ivTitle).setImageResource(R.drawable.ic_allert)
                    findViewById<ImageView>(R.id.ivTitle).setColorFilter(resources.getColor(R.color.error))
                    findViewById<TextView>(R.id.tvTitle).setTextColor(resources.getColor(R.color.error))
                    findViewById<LottieAnimationView>(R.id.loadingView).gone()

                    findViewById<Button>(R.id.btnCancel).backgroundTintList =
                        resources.getColorStateList(R.color.accentGunmetal)

                    findViewById<Button>(R.id.btnConfirm).backgroundTintList =
                        resources.getColorStateList(R.color.error)
                }
            }
        }
    }

    private fun initDialog() {
        // cancelable governs both the back key and touches outside the dialog. If there is no
        // dialog, these calls are skipped.
        dialog?.setCancelable(cancelable)
        dialog?.setCanceledOnTouchOutside(cancelable)
        // A transparent window background lets the layout's own shape show. MATCH_PARENT width
        // with FILL_HORIZONTAL gravity stretches the dialog across the screen.
        dialog?.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val param: WindowManager.LayoutParams = window.attributes
            param.gravity = Gravity.FILL_HORIZONTAL
            param.width = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = param
        }
    }

}
