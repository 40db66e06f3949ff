/*
 * A phone-number entry view: it inflates view_mobile_input into itself, seeds the number field's
 * hint and text from the BaseMobileInput XML attributes, and then lets callers read, write and
 * measure that field and attach a click handler to the country area. Each accessor looks the field
 * up again by id instead of caching it, so all of them see the same live EditText.
 */
package ir.talrolor.rooritm.view.input

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import ir.talrolor.rooritm.R

class BaseMobileInput(context: Context, attr: AttributeSet?) : ConstraintLayout(context, attr) {
    private lateinit var view: View
    var onCountryButtonClickListener: OnClickListener? = null
        set(value) {
            field = value
            view.findViewById<LinearLayout>(R.id.rlBaseCountry).setOnClickListener(field)
        }

    val editText: EditText
        get() = view.findViewById<EditText>(R.id.etBaseMobileNumber)

    val length: Int
        get() = view.findViewById<EditText>(R.id.etBaseMobileNumber).text.toString().length

    fun getText(withValidation: Boolean = false): String {
        return view.findViewById<EditText>(R.id.etBaseMobileNumber)
            .text.toString()
    }

    fun setText(text: String) {
        view.findViewById<EditText>(R.id.etBaseMobileNumber).setText(text)
    }

    init {
        view = inflate(context, R.layout.view_mobile_input, this)
        attr?.let {
            val styleableList = context.obtainStyledAttributes(it, R.styleable.BaseMobileInput)
            view.findViewById<EditText>(R.id.etBaseMobileNumber).hint = styleableList.getString(R.styleable.BaseMobileInput_mobileInputHint) ?: ""
            view.findViewById<EditText>(R.id.etBaseMobileNumber).setText(styleableList.getString(R.styleable.BaseMobileInput_mobileInputText) ?: "")
            styleableList.recycle()
        }
    }
}
