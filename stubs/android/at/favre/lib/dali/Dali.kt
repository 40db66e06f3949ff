// Stand-in for Dali (not served by Maven Central): only the members Rooritm calls.
package at.favre.lib.dali

import android.content.Context
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import jp.wasabeef.glide.transformations.BlurTransformation

/** Blur builder chain; the blurring is done by Glide with glide-transformations' BlurTransformation. */
class Dali private constructor() {

    fun load(@DrawableRes resId: Int) = BlurBuilder(resId)

    class BlurBuilder internal constructor(@DrawableRes private val resId: Int) {
        private var radius = 16
        private var sampling = 1

        fun blurRadius(radius: Int) = apply { this.radius = radius }

        fun downScale(factor: Int) = apply { sampling = factor }

        /** Glide already decodes and blurs off the main thread. */
        fun concurrent() = this

        /** The ImageView scales the down-scaled result back up. */
        fun reScale() = this

        fun into(imageView: ImageView) {
            Glide.with(imageView).load(resId).transform(BlurTransformation(radius, sampling)).into(imageView)
        }
    }

    companion object {
        @JvmStatic
        fun create(@Suppress("UNUSED_PARAMETER") context: Context) = Dali()
    }
}
