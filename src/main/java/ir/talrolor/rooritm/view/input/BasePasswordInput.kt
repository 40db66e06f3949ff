package ir.talrolor.rooritm.view.input

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import ir.talrolor.rooritm.R

/** Password field with a show/hide toggle; takes `android:hint` from the layout that uses it. */
class BasePasswordInput(context: Context, attr: AttributeSet?) : FrameLayout(context, attr) {
    private val view: View = inflate(context, R.layout.view_password_input, this)

    // callers use both `.editText` and `.getEditText()`: a property and a function, apart on the JVM
    @get:JvmName("editTextView")
    val editText: EditText
        get() = view.findViewById(R.id.etBasePassword)

    fun getEditText(): EditText = editText

    fun getText(): String = getEditText().text.toString()

    init {
        attr?.let {
            val styleableList = context.obtainStyledAttributes(it, intArrayOf(android.R.attr.hint))
            getEditText().hint = styleableList.getString(0) ?: ""
            styleableList.recycle()
        }
    }
}
