package ir.talrolor.rooritm.global.util

import com.google.android.material.appbar.AppBarLayout

/** Calls [callback] on every offset change with the offset and the collapse progress (0 = expanded, 1 = collapsed). */
fun AppBarLayout.scrollListenerCallback(callback: (verticalOffset: Int, progress: Float) -> Unit) {
    addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
        val range = appBarLayout.totalScrollRange
        callback(verticalOffset, if (range == 0) 0f else -verticalOffset / range.toFloat())
    })
}
