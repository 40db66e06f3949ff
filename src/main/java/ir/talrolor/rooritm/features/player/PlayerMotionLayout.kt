package ir.talrolor.rooritm.features.player

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.motion.widget.MotionLayout

/**
 * Root of the player screen: start state = mini player, end state = full player.
 * The layout fills the screen above the fragments, so in the start state a touch that lands on none of its visible
 * children is left to the screen below.
 */
class PlayerMotionLayout(context: Context, attrs: AttributeSet?) : MotionLayout(context, attrs) {

    private val mHitRect = Rect()

    val isEndState: Boolean
        get() = currentState == endState

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN && currentState == startState && !isOnChild(event)) {
            return false
        }
        return super.onTouchEvent(event)
    }

    private fun isOnChild(event: MotionEvent): Boolean {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility != VISIBLE || child.alpha == 0f) continue
            child.getHitRect(mHitRect)
            if (mHitRect.contains(event.x.toInt(), event.y.toInt())) return true
        }
        return false
    }
}
