/*
 * Wraps the picker with id numberPicker from an inflated layout so callers can fill it with text
 * labels, read or set the selected position, and be told of changes. Positions are 1-based:
 * addValues maps n labels onto values 1..n, so getValue, setValue and the callback all use the
 * label's array index plus one. addValues should run before setValue so that a range exists.
 */
package ir.talrolor.rooritm.view.textpicker

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import ir.talrolor.rooritm.R

class BaseTextPicker(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val whiteColor = resources.getColor(R.color.white)

    private val secondaryColor = resources.getColor(R.color.secondary)

    private val view: View = inflate(context, R.layout.view_text_picker, this)

    private val extraBlackTypeFace: Typeface = ResourcesCompat.getFont(context, R.font.extra_black)!!

    /**
     * With three labels the range becomes 1..3 and value 1 shows dataValues[0]. The range is set
     * before the labels are attached, and wrapping is off, so scrolling stops at the first and
     * last label.
     */
    fun addValues(dataValues: Array<String>) {
        view.findViewById<PersianTextPicker>(R.id.numberPicker).minValue = 1
        view.findViewById<PersianTextPicker>(R.id.numberPicker).maxValue = dataValues.size
        view.findViewById<PersianTextPicker>(R.id.numberPicker).wrapSelectorWheel = false
        view.findViewById<PersianTextPicker>(R.id.numberPicker).displayedValues = dataValues
        view.findViewById<PersianTextPicker>(R.id.numberPicker).value = 1
    }

    fun addValues(dataValues: List<String>) {
        // Copies the list into an array in the same order and reuses the array overload.
        addValues(Array(dataValues.size, init = {it -> dataValues[it]}))
    }

    fun onChangeCallback(callback: (Int, Int) -> Unit) {
        // The picker argument is dropped; only the old and new 1-based positions are passed on.
        view.findViewById<PersianTextPicker>(R.id.numberPicker).setOnValueChangedListener { picker, oldVal, newVal ->
            callback(oldVal, newVal)
        }
    }

    fun getValue() : Int {
        return view.findViewById<PersianTextPicker>(R.id.numberPicker).value
    }

    fun setValue(value: Int) {
        view.findViewById<PersianTextPicker>(R.id.numberPicker).value = value
    }
}
