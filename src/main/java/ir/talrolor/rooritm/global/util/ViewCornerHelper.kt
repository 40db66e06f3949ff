/*
 * Gives a view rounded corners by installing an outline provider and clipping the view to that
 * outline. On each outline request, the provider builds a rounded rectangle from the view's
 * current size and a radius converted from dp. The Corner value decides which sides of that
 * rectangle are pushed past the view's bounds by one radius, so the curves on those sides fall
 * outside the view and only the chosen corners look rounded.
 */
package ir.talrolor.rooritm.global.util

import android.graphics.Outline
import android.util.TypedValue
import android.view.View
import android.view.ViewOutlineProvider

/**
 * With the defaults, all four corners are rounded with a 16dp radius.
 */
fun View.setCorners(where: Corner = Corner.all, cornerRadiusDP: Float = 16f) {
    this.outlineProvider = object : ViewOutlineProvider() {
        // Reads width and height at the moment the framework asks, so the outline follows later
        // size changes.
        override fun getOutline(view: View, outline: Outline) {
            val left = 0
            val top = 0
            val rightStartPoint = view.width
            val bottomStartPoint = view.height

            // Converts dp to pixels with the display metrics, then truncates; for example, 16dp at
            // density 3 gives 48px.
            val cornerRadius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                cornerRadiusDP,
                resources.displayMetrics
            ).toInt()

            // Sides that must stay square are pushed outside the view by the radius
            when (where) {
                Corner.all -> outline.setRoundRect(
                    left,
                    top,
                    rightStartPoint,
                    bottomStartPoint,
                    cornerRadius.toFloat()
                )
                // On a 200px-high view with radius 48, the bottom edge moves to 248, so the bottom
                // curves lie outside the view and only the top corners show rounded.
                Corner.top -> outline.setRoundRect(
                    left,
                    top,
                    rightStartPoint,
                    (bottomStartPoint + cornerRadius),
                    cornerRadius.toFloat()
                )
                // Moving the top up by the radius hides the top curves, so only the bottom corners
                // stay rounded.
                Corner.bottom -> outline.setRoundRect(
                    left,
                    (top - cornerRadius),
                    rightStartPoint,
                    bottomStartPoint,
                    cornerRadius.toFloat()
                )
                Corner.left -> outline.setRoundRect(
                    left,
                    top,
                    (rightStartPoint + cornerRadius),
                    bottomStartPoint,
                    cornerRadius.toFloat()
                )
                Corner.right -> outline.setRoundRect(
                    (left - cornerRadius),
                    top,
                    rightStartPoint,
                    bottomStartPoint,
                    cornerRadius.toFloat()
                )
                // Extending both the right and bottom edges leaves only the top-left curve inside
                // the view.
                Corner.top_left -> outline.setRoundRect(
                    left,
                    top,
                    (rightStartPoint + cornerRadius),
                    (bottomStartPoint + cornerRadius),
                    cornerRadius.toFloat()
                )
                Corner.top_right -> outline.setRoundRect(
                    (left - cornerRadius),
                    top,
                    rightStartPoint,
                    (bottomStartPoint + cornerRadius),
                    cornerRadius.toFloat()
                )
                Corner.bottom_left -> outline.setRoundRect(
                    left,
                    (top - cornerRadius),
                    (rightStartPoint + cornerRadius),
                    bottomStartPoint,
                    cornerRadius.toFloat()
                )
                // Shifting both the left and top edges outward leaves only the bottom-right curve
                // visible.
                Corner.bottom_right -> outline.setRoundRect(
                    (left - cornerRadius),
                    (top - cornerRadius),
                    rightStartPoint,
                    bottomStartPoint,
                    cornerRadius.toFloat()
                )
            }
        }
    }
    // Without this, the outline only shapes the shadow; with it, the view's drawing is cut to the
    // rounded shape.
    this.clipToOutline = true

}
