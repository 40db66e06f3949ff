/*
 * Kotlin extensions for visibility, the enabled state, resource lookup, image tint, a start
 * drawable and text changes. Plain top-level twins give Java callers calls such as
 * visibleView(view).
 */
package it.ctatuscolana.ctaapp.global.extension

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

fun View.visible() {
    visibility = View.VISIBLE
}

/**
 * INVISIBLE keeps the view's layout space, while GONE releases it.
 */
fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.enable() {
    isEnabled = true
}

fun View.disable() {
    isEnabled = false
}

/**
 * JvmName is needed because each plain twin would otherwise compile to the same static signature
 * as its extension.
 */
@JvmName("visibleView")
fun visible(view: View) = view.visible()

@JvmName("invisibleView")
fun invisible(view: View) = view.invisible()

@JvmName("goneView")
fun gone(view: View) = view.gone()

@JvmName("enableView")
fun enable(view: View) = view.enable()

@JvmName("disableView")
fun disable(view: View) = view.disable()

/**
 * ContextCompat resolves the color with the context's theme on every API level.
 */
fun Context.color(@ColorRes id: Int): Int = ContextCompat.getColor(this, id)

@JvmName("colorOf")
fun color(context: Context, @ColorRes id: Int): Int = context.color(id)

/**
 * Rounds to whole pixels, and a non-zero dimension gives at least one pixel.
 */
fun Context.dimenPixel(@DimenRes id: Int): Int = resources.getDimensionPixelSize(id)

/**
 * Returns null when the drawable cannot be resolved.
 */
fun Context.drawable(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(this, id)

fun string(context: Context, @StringRes id: Int): String = context.getString(id)

fun ImageView.tint(@ColorRes id: Int) {
    // Replaces any existing tint with a single color for every state.
    imageTintList = ColorStateList.valueOf(context.color(id))
}

fun TextView.setDrawableStart(drawable: Drawable?) {
    // Relative placement puts the drawable on the right in right-to-left layouts, sized to its
    // intrinsic bounds.
    setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
}

fun EditText.onTextChanged(onChanged: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Fires on every change before afterTextChanged. Null text is reported as an empty
            // string.
            onChanged(s?.toString() ?: "")
        }
        override fun afterTextChanged(s: Editable?) {}
    })
}
