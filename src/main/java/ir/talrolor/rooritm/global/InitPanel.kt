package ir.talrolor.rooritm.global

import android.view.View
import android.view.ViewGroup

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.children

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

import ir.talrolor.rooritm.features.main.IPlayerHelper
import ir.talrolor.rooritm.global.util.scrollListenerCallback

/**
 * The content panel of a screen with a big header: [panel], a direct child of a CoordinatorLayout, rests just below
 * [topView] and slides up over it. [scroll] gets how far it has risen: 0 = resting below the header, 1 = header
 * covered (screens fade their blur in and shrink the header with it).
 * - panel with AppBarLayout.ScrollingViewBehavior: follows the collapse of the AppBarLayout beside it;
 * - otherwise the panel is a bottom sheet (the one set in the layout, or one added here) that cannot be hidden and
 *   whose resting height is the space below [topView], measured again on every layout of the parent.
 * [playerHelper] needs no handling: while the mini player shows, PlayerHelper pads the fragment container, the
 * parent is laid out again and the resting height follows.
 */
fun initPanel(panel: View, topView: View, playerHelper: IPlayerHelper? = null, scroll: (Float) -> Unit) {
    scroll(0f)
    val params = panel.layoutParams as? CoordinatorLayout.LayoutParams ?: return
    val parent = panel.parent as ViewGroup

    if (params.behavior is AppBarLayout.ScrollingViewBehavior) {
        parent.children.filterIsInstance<AppBarLayout>().firstOrNull()
            ?.scrollListenerCallback { _, progress -> scroll(progress) }
        return
    }

    val sheet = params.behavior as? BottomSheetBehavior<*> ?: BottomSheetBehavior<View>().also { params.behavior = it }
    sheet.isHideable = false
    sheet.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {}

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            scroll(slideOffset.coerceIn(0f, 1f))
        }
    })
    parent.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
        val parentLocation = IntArray(2).also { parent.getLocationInWindow(it) }
        val topLocation = IntArray(2).also { topView.getLocationInWindow(it) }
        val headerBottom = topLocation[1] + topView.height - parentLocation[1]
        sheet.peekHeight = (parent.height - headerBottom).coerceAtLeast(0)
    }
}

/** Same as the plain form, called on the panel: `clPanel.initPanel(header) { fraction -> }`. */
@JvmName("initPanelOnView")
fun View.initPanel(topView: View, playerHelper: IPlayerHelper? = null, onPanelSlide: (Float) -> Unit) =
    initPanel(this, topView, playerHelper, onPanelSlide)
