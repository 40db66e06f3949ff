package ir.talrolor.rooritm.view.textpicker

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker

/** NumberPicker showing text values (displayedValues); the values are only picked, never typed. */
class PersianTextPicker(context: Context, attrs: AttributeSet?) : NumberPicker(context, attrs) {
    init {
        descendantFocusability = FOCUS_BLOCK_DESCENDANTS
    }
}
