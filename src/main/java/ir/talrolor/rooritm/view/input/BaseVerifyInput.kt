/*
 * A five-field verification code entry: it inflates view_verify_input into itself and chains
 * etFirstNumber through etFifthNumber so that a non-empty field hands focus to the next one and
 * the last field hides the soft keyboard. Reading, hinting, clearing and restyling all walk the
 * children of R.id.layout and act only on the EditText ones, so the code string follows child
 * order. Callers learn about input through addTextChangeListener, which reports the joined text
 * and whether it has reached the layout's child count. showError, showSuccess and showDefault
 * restyle every field together.
 */
package ir.talrolor.rooritm.view.input

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import ir.talrolor.rooritm.R
import it.ctatuscolana.ctaapp.global.extension.color

class BaseVerifyInput(context: Context, attr: AttributeSet?) : ConstraintLayout(context, attr) {
    private lateinit var view: View

    init {
        view = inflate(context, R.layout.view_verify_input, this)
        attr?.let {
            val typed = context.obtainStyledAttributes(attr, R.styleable.BaseVerifyInput)
            val hint = typed.getString(R.styleable.BaseVerifyInput_verifyInputHint)
            // An absent or empty hint falls back to five dashes, which setHint spreads one per
            // field. Without any attributes, setHint is not called and the layout's own hints
            // stay.
            if (hint.isNullOrEmpty())
                setHint("-----")
            else
                setHint(hint)
            typed.getString(R.styleable.BaseVerifyInput_verifyInputText)
            typed.recycle()
        }
        // the fields advance with or without attributes
        baseVerifyInputAddTextChangeListener(
            view.findViewById<EditText>(R.id.etFirstNumber),
            view.findViewById<EditText>(R.id.etSecondNumber)
        )
        baseVerifyInputAddTextChangeListener(
            view.findViewById<EditText>(R.id.etSecondNumber),
            view.findViewById<EditText>(R.id.etThirdNumber)
        )
        baseVerifyInputAddTextChangeListener(
            view.findViewById<EditText>(R.id.etThirdNumber),
            view.findViewById<EditText>(R.id.etFourthNumber)
        )
        baseVerifyInputAddTextChangeListener(
            view.findViewById<EditText>(R.id.etFourthNumber),
            view.findViewById<EditText>(R.id.etFifthNumber)
        )
        baseVerifyInputAddTextChangeListener(view.findViewById<EditText>(R.id.etFifthNumber))
    }

    // Moves focus to the next field once a digit is entered; hides the keyboard after the last one.
    private fun baseVerifyInputAddTextChangeListener(editText: EditText, nextView: View? = null) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Only a non-empty field advances, so deleting a character leaves focus where it
                // is. Any character, not only a digit, triggers the move.
                if (editText.text.isNotEmpty()) {
                    editText.clearFocus()
                    if (nextView != null) {
                        editText.clearFocus()
                        nextView.requestFocus()
                    } else {
                        // The last field has no successor, so the keyboard is closed using this
                        // field's window token instead.
                        val imm =
                            editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(editText.windowToken, 0)
                    }
                }
            }
        })
    }

    fun getText(): String {
        var stringValue = ""
        // Fields are joined in their order as children of R.id.layout, not by id. For example,
        // fields holding 1, 2, 3, 4, 5 give "12345", and an empty field adds nothing.
        for (i in 0 until view.findViewById<ConstraintLayout>(R.id.layout).childCount) {
            if (view.findViewById<ConstraintLayout>(R.id.layout).getChildAt(i) is EditText) {
                stringValue += (view.findViewById<ConstraintLayout>(R.id.layout).getChildAt(i) as EditText).text
            }
        }
        return stringValue
    }

    // Each field shows the character of the hint at its child index.
    fun setHint(hint: String) {
        for (i in 0 until view.findViewById<ConstraintLayout>(R.id.layout).childCount) {
            if (view.findViewById<ConstraintLayout>(R.id.layout).getChildAt(i) is EditText) {
                // The hint index is the child index, so non-EditText children before a field shift
                // which character it gets. An index past the hint's end throws from subSequence,
                // and that field gets an empty hint. For example, hint "12" over fields at indices
                // 0 to 4 gives "1", "2" and three blanks.
                try {
                    (view.findViewById<ConstraintLayout>(R.id.layout).getChildAt(i) as EditText).hint =
                        hint.subSequence(i, i + 1)
                } catch (e: Exception) {
                    (view.findViewById<ConstraintLayout>(R.id.layout).getChildAt(i) as EditText).hint =
                        ""
                }
            }
        }
    }

    fun setText(text: String) {
    }

    fun clear() {
        // Setting empty text runs the watchers on each field. The focus chain stays put because
        // the fields are empty, but any onResult registered through addTextChangeListener is
        // called as each field is cleared.
        for (i in 0 until view.findViewById<ConstraintLayout>(R.id.layout).childCount) {
            if (view.findViewById<ConstraintLayout>(R.id.layout).getChildAt(i) is EditText) {
                (view.findViewById<ConstraintLayout>(R.id.layout).getChildAt(i) as EditText).setText(
                    ""
                )
            }
        }
    }

    fun showError() {
        changeToErrorStyle()
    }

    fun showSuccess() {
        changeToSuccessStyle()
    }

    fun showDefault() {
        changeToDefaultStyle()
    }

    private fun changeToErrorStyle() {
        // The error, success and default styles differ only in the background drawable and color
        // resource. Each walk restyles every EditText child, so the fields change together.
        for (i in 0 until view.findViewById<ConstraintLayout>(R.id.layout).childCount) {
            if (view.findViewById<ConstraintLayout>(R.id.layout).getChildAt(i) is EditText) {
                (view.findViewById<ConstraintLayout>(R.id.layout).getChildAt(i) as EditText).setBackgroundResource(
                    R.drawable.bg_error_input
                )
                (view.findViewById<ConstraintLayout>(R.id.layout).getChildAt(i) as EditText)
                    .setTextColor(context.color(R.color.error))
            }
        }
    }

    private fun changeToSuccessStyle() {
        for (i in 0 until view.findViewById<ConstraintLayout>(R.id.layout).childCount) {
            if (view.findViewById<ConstraintLayout>(R.id.layout).getChildAt(i) is EditText) {
                (view.findViewById<ConstraintLayout>(R.id.layout).getChildAt(i) as EditText).setBackgroundResource(
                    R.drawable.bg_success_input
                )
                (view.findViewById<ConstraintLayout>(R.id.layout).getChildAt(i) as EditText)
                    .setTextColor(context.color(R.color.success))
            }
        }
    }

    private fun changeToDefaultStyle() {
        for (i in 0 until view.findViewById<ConstraintLayout>(R.id.layout).childCount) {
            if (view.findViewById<ConstraintLayout>(R.id.layout).getChildAt(i) is EditText) {
                (view.findViewById<ConstraintLayout>(R.id.layout).getChildAt(i) as EditText).setBackgroundResource(
                    R.drawable.bg_default_input
                )
                (view.findViewById<ConstraintLayout>(R.id.layout).getChildAt(i) as EditText).setTextColor(
                    context.color(R.color.white)
                )
            }
        }
    }

    fun addTextChangeListener(onResult: (Boolean, String) -> Unit) {
        // childCount is read once and counts every child of R.id.layout, whether it is an EditText
        // or not. It is the length the joined text must reach for the flag to be true: with five
        // children, "12345" gives true and "1234" gives false.
        val childCount = view.findViewById<ConstraintLayout>(R.id.layout).childCount
        for (i in 0 until childCount) {
            // Each call adds another watcher to each field rather than replacing earlier ones, so
            // calling this twice makes onResult run twice per edit.
            if (view.findViewById<ConstraintLayout>(R.id.layout).getChildAt(i) is EditText) {
                (view.findViewById<ConstraintLayout>(R.id.layout).getChildAt(i) as EditText).addTextChangedListener(
                    object : TextWatcher {
                        override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {

                        }

                        override fun onTextChanged(
                            s: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {
                            // The result is computed in onTextChanged, after this field's text has
                            // changed but before any afterTextChanged. So it is reported before
                            // the focus chain moves on.
                            val text = getText()
                            onResult(
                                text.length == childCount,
                                text
                            )
                        }

                        override fun afterTextChanged(s: Editable?) {

                        }
                    })
            }
        }
    }
}
