/*
 * A BottomNavigationView whose visibility combines two inputs. One is what screens request through
 * showView and hideView, kept in mMustShow. The other is whether the soft keyboard is open,
 * reported once initKeyBoardListener has been called. A keyboard event shows the bar only when it
 * is requested and the keyboard is closed. Every real visibility change reaches the show listener,
 * and tab selection and reselection both go to one OnTabItemClickListener with a reselect flag.
 */
package ir.talrolor.rooritm.view.bottomnavigation

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.MenuItem
import com.google.android.material.bottomnavigation.BottomNavigationView
import ir.talrolor.rooritm.R
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

/** The main tabs (menu_bottom_navigation); screens show or hide it, the soft keyboard hides it while open. */
class BaseBottomNavigation(context: Context, attrs: AttributeSet?) : BottomNavigationView(context, attrs) {

    private var mShowViewListener: ((Boolean) -> Unit)? = null

    // what the screens asked for (showView/hideView); the keyboard only hides the bar while it is open
    private var mMustShow = true

    val isShowing: Boolean
        get() = visibility == VISIBLE

    init {
        // Inflates the default menu only when the layout supplied none.
        if (menu.size() == 0) inflateMenu(R.menu.menu_bottom_navigation)
    }

    fun setOnTabItemClickListener(listener: OnTabItemClickListener) {
        setOnItemSelectedListener {
            listener.onTabClicked(it, false)
            // Returning true accepts the selection, so the item is shown as selected.
            true
        }
        setOnItemReselectedListener { listener.onTabClicked(it, true) }
    }

    /** [listener] hears every change of [isShowing]; null removes it. */
    fun setShowViewListener(listener: ((Boolean) -> Unit)?) {
        mShowViewListener = listener
    }

    fun showView() {
        mMustShow = true
        // Shows the bar at once even if the keyboard is open. The next keyboard event recomputes
        // visibility.
        changeVisibility(true)
    }

    fun hideView() {
        mMustShow = false
        changeVisibility(false)
    }

    fun initKeyBoardListener() {
        // Without an Activity in the context chain no keyboard listener is set, and only showView
        // and hideView drive the bar.
        val activity = findActivity() ?: return
        KeyboardVisibilityEvent.setEventListener(activity, object : KeyboardVisibilityEventListener {
            override fun onVisibilityChanged(isOpen: Boolean) {
                // Example: after hideView, closing the keyboard keeps the bar hidden because
                // mMustShow is false.
                changeVisibility(!isOpen && mMustShow)
            }
        })
    }

    private fun changeVisibility(show: Boolean) {
        // Skips no-op changes, so the listener hears only real transitions.
        if (isShowing == show) return
        // GONE rather than INVISIBLE, so the bar frees its space.
        visibility = if (show) VISIBLE else GONE
        mShowViewListener?.invoke(show)
    }

    private fun findActivity(): Activity? {
        var current: Context? = context
        // Unwraps ContextWrapper layers, such as themed wrappers, until an Activity is found or
        // the chain ends.
        while (current is ContextWrapper) {
            if (current is Activity) return current
            current = current.baseContext
        }
        return null
    }

    interface OnTabItemClickListener {
        fun onTabClicked(item: MenuItem, reselect: Boolean)
    }
}
