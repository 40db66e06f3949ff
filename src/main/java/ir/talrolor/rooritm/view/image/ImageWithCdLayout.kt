package ir.talrolor.rooritm.view.image

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.global.extension.loadCircleImage
import ir.talrolor.rooritm.global.extension.loadRoundedImage

/**
 * A cover in front of a CD that carries the same picture. Both are squares as tall as the view; the cover sits at
 * the start, the disc at the end, so a view wider than tall shows the disc peeking out behind the cover.
 */
class ImageWithCdLayout(context: Context, attr: AttributeSet?) : ConstraintLayout(context, attr) {
    private val view: View = inflate(context, R.layout.view_image_with_cd, this)

    fun setImageLink(link: String?) {
        val cover = view.findViewById<ImageView>(R.id.ivImageWithCdCover)
        val disc = view.findViewById<ImageView>(R.id.ivImageWithCdDisc)
        cover.setImageDrawable(null)
        disc.setImageDrawable(null)
        cover.loadRoundedImage(link)
        disc.loadCircleImage(link)
    }
}
