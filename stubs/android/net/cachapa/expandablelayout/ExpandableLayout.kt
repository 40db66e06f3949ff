// Stand-in for ExpandableLayout (not served by Maven Central): only the members Rooritm calls.
package net.cachapa.expandablelayout

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import kotlin.math.roundToInt

/** Shows its content by growing its height from 0 (collapsed, the start state) to full (expanded). */
class ExpandableLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var expanded = false
    private var expansion = 0f
    private var animator: ValueAnimator? = null

    val isExpanded: Boolean
        get() = expanded

    fun expand(animate: Boolean = true) = setExpanded(true, animate)

    fun collapse(animate: Boolean = true) = setExpanded(false, animate)

    fun toggle(animate: Boolean = true) = setExpanded(!expanded, animate)

    fun setExpanded(expand: Boolean, animate: Boolean = true) {
        if (expand == expanded) return
        expanded = expand
        animator?.cancel()
        val target = if (expand) 1f else 0f
        if (animate) {
            animator = ValueAnimator.ofFloat(expansion, target).apply {
                setDuration(DURATION_MS)
                addUpdateListener { setExpansion(it.animatedValue as Float) }
                start()
            }
        } else {
            setExpansion(target)
        }
    }

    private fun setExpansion(value: Float) {
        expansion = value
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Only the height is scaled in this stub, whatever the attributes say; the library's
        // ExpandableLayout can instead scale the width when its orientation is set to horizontal.
        setMeasuredDimension(measuredWidth, (measuredHeight * expansion).roundToInt())
    }

    private companion object {
        const val DURATION_MS = 300L
    }
}
