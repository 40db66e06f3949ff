// Stand-in for RealtimeBlurView (not served by Maven Central): only the members Rooritm calls.
package com.github.mmin18.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View

/**
 * Draws its overlay colour over what lies behind it; the live blur is not rebuilt.
 * The colour comes from app:realtimeOverlayColor when the app declares that attr, else the library default.
 */
class RealtimeBlurView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var overlayColor = DEFAULT_OVERLAY_COLOR

    init {
        val attr = resources.getIdentifier("realtimeOverlayColor", "attr", context.packageName)
        if (attr != 0) {
            val values = context.obtainStyledAttributes(attrs, intArrayOf(attr))
            overlayColor = values.getColor(0, DEFAULT_OVERLAY_COLOR)
            values.recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(overlayColor)
    }

    private companion object {
        const val DEFAULT_OVERLAY_COLOR = 0xAAFFFFFF.toInt()
    }
}
