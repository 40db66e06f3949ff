// Stand-in for CircularProgressBar (com.mikhaylopez:circularprogressbar, not served by Maven Central): only the members Rooritm calls.
package com.mikhaylopez.circularprogressbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** Draws [progress] out of [progressMax] as an arc. */
class CircularProgressBar(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * In this stub the stroke width and color are fixed and layout attributes are ignored, unlike
     * the library, which reads its cpb_ attributes.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 8f
        color = Color.WHITE
    }

    var progressMax: Float = 100f
        set(value) {
            field = value
            invalidate()
        }

    var progress: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        val inset = paint.strokeWidth / 2
        val sweep = if (progressMax > 0) 360f * progress.coerceIn(0f, progressMax) / progressMax else 0f
        canvas.drawArc(RectF(inset, inset, width - inset, height - inset), -90f, sweep, false, paint)
    }
}
