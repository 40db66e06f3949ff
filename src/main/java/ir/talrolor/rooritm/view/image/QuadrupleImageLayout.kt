/*
 * Fills four image cells from a thumbnail list by cycling through it: index % size picks each
 * source. Two thumbnails A and B give A, B, A, B; one fills all four cells; thumbnails beyond the
 * fourth are not used.
 */
package ir.talrolor.rooritm.view.image

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.data.model.ThumbnailsModel
import ir.talrolor.rooritm.global.extension.loadImage

/** A 2x2 grid of covers; with fewer than four thumbnails the cells repeat them in turn. */
class QuadrupleImageLayout(context: Context, attr: AttributeSet?) : FrameLayout(context, attr) {
    private val view: View = inflate(context, R.layout.view_quadruple_image, this)

    private val cells = intArrayOf(
        R.id.ivQuadrupleImage1, R.id.ivQuadrupleImage2, R.id.ivQuadrupleImage3, R.id.ivQuadrupleImage4
    )

    fun setImageThumbnail(thumbnails: List<ThumbnailsModel>?) {
        cells.forEachIndexed { index, id ->
            val cell = view.findViewById<ImageView>(id)
            // Clearing first stops a reused view from showing old covers while loading, and leaves
            // the cells blank for a null or empty list.
            cell.setImageDrawable(null)
            if (!thumbnails.isNullOrEmpty()) {
                cell.loadImage(thumbnails[index % thumbnails.size].url)
            }
        }
    }
}
