/*
 * Extension functions that load images with Glide from strings, resource ids, drawables or bitmaps
 * into an ImageView. Most of them use a 300 ms cross-fade, automatic disk caching and a
 * quarter-size thumbnail. A null input, or an empty string where that is checked, is skipped
 * entirely: visible() is not called, no request starts, and the view keeps whatever it showed. The
 * circle-bitmap variants load into a CustomTarget, which can add a border drawn by
 * createBitmapWithBorder, while loadBitmap hands a rounded bitmap to a callback instead of a view.
 */
package ir.talrolor.rooritm.global.extension

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import it.ctatuscolana.ctaapp.global.extension.visible
import jp.wasabeef.glide.transformations.BlurTransformation

fun ImageView.loadImage(str: String?) {
    str?.let {
        if (it.isNotEmpty()) {
            // visible() runs only once there is a non-empty string to load, and it runs before the
            // request, whatever the load's outcome.
            visible()
            // thumbnail(0.25f) first shows a copy decoded at a quarter of the target size while
            // the full image loads.
            Glide.with(context).load(str)
                .transition(DrawableTransitionOptions.withCrossFade(300))
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).thumbnail(0.25f).into(this)
        }
    }
}

fun ImageView.loadRoundedImage(draw: Drawable?, radius: Int = 8) {
    draw?.let {
        visible()
        // CenterCrop runs before RoundedCorners, so the corners are cut on the already cropped
        // image that fills the view. The radius is in pixels and defaults to 8.
        Glide.with(context).load(draw)
            .transition(DrawableTransitionOptions.withCrossFade(300))
            .transform(CenterCrop(), RoundedCorners(radius))
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).thumbnail(0.25f).into(this)
    }
}

fun ImageView.loadRoundedImage(draw: Bitmap?, radius: Int = 8) {
    draw?.let {
        visible()
        Glide.with(context).load(draw)
            .transition(DrawableTransitionOptions.withCrossFade(300))
            .transform(CenterCrop(), RoundedCorners(radius))
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).thumbnail(0.25f).into(this)
    }
}

/**
 * Unlike the Drawable, Bitmap and resource-id overloads, this one also skips empty strings.
 */
fun ImageView.loadRoundedImage(str: String?, radius: Int = 8) {
    str?.let {
        if (it.isNotEmpty()) {
            visible()
            Glide.with(context).load(it)
                .transition(DrawableTransitionOptions.withCrossFade(300))
                .transform(CenterCrop(), RoundedCorners(radius))
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).thumbnail(0.25f).into(this)
        }
    }
}

fun ImageView.loadRoundedImage(resId: Int?, radius: Int = 8) {
    resId?.let {
        visible()
        Glide.with(context).load(resId)
            .transition(DrawableTransitionOptions.withCrossFade(300))
            .transform(CenterCrop(), RoundedCorners(radius))
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).thumbnail(0.25f).into(this)
    }
}

fun ImageView.loadImage(resId: Int?) {
    resId?.let {
        visible()
        Glide.with(context).load(resId)
            .transition(DrawableTransitionOptions.withCrossFade(300))
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).thumbnail(0.25f).into(this)
    }
}

@SuppressLint("CheckResult")
fun ImageView.loadImage(
    str: String?, roundingRadius: Int = 0, placeHolder: Int = 0
) {
    str?.let {
        if (it.isNotEmpty()) {
            visible()
            // This overload has no cross-fade, no thumbnail and no explicit disk strategy.
            // Rounding is added only when roundingRadius is above zero.
            Glide.with(context)
                .load(str)
                .centerCrop()
                .apply(if (roundingRadius > 0) RequestOptions().transform(RoundedCorners(roundingRadius)) else RequestOptions())
                .placeholder(placeHolder)
                .into(this)
        }
    }
}

fun ImageView.loadCircleImage(str: String?) {
    str?.let {
        if (it.isNotEmpty()) {
            visible()
            // circleCrop() crops the image to a circle, and the area outside it stays transparent.
            Glide.with(context).load(it)
                .circleCrop()
                .transition(DrawableTransitionOptions.withCrossFade(300))
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).thumbnail(0.25f).into(this)
        }
    }
}

fun ImageView.loadCircleImageAsBitmap(
    str: String?,
    borderSize: Float = 0f,
    borderColor: Int = Color.WHITE,
    mResultListener: ((Bitmap) -> Unit)? = null
) {
    str?.let { path ->
        if (path.isNotEmpty()) {
            this.visible()
            Glide.with(this.context)
                .asBitmap()
                .load(path)
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).thumbnail(0.25f)
                .into(object : CustomTarget<Bitmap>() {
                    // Nothing is released here, so the view keeps the last bitmap or drawable that
                    // onResourceReady set.
                    override fun onLoadCleared(placeholder: Drawable?) {}

                    override fun onResourceReady(
                        resource: Bitmap, transition: Transition<in Bitmap>?
                    ) {
                        // The plain circle-cropped bitmap is shown first and is also what the
                        // listener receives, without the border. The drawable set below then
                        // replaces it.
                        this@loadCircleImageAsBitmap.setImageBitmap(resource)
                        mResultListener?.invoke(resource)
                        // With a positive borderSize, the image is wrapped in a bitmap that is 2 ×
                        // borderSize larger in each dimension. isCircular then has the drawable
                        // clip it to a circle.
                        val roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(
                            this@loadCircleImageAsBitmap.resources, if (borderSize > 0f) {
                                resource.createBitmapWithBorder(borderSize, borderColor)
                            } else {
                                resource
                            }
                        )
                        roundedBitmapDrawable.isCircular = true
                        this@loadCircleImageAsBitmap.setImageDrawable(
                            roundedBitmapDrawable
                        )
                    }
                })
        }
    }
}

fun ImageView.loadCircleImageAsBitmap(
    resId: Int?,
    borderSize: Float = 0f,
    borderColor: Int = Color.WHITE,
    mResultListener: ((Bitmap) -> Unit)? = null
) {
    // Same flow as the String overload, but only null is checked, since there is no empty case for
    // an id.
    resId?.let { id ->
        this.visible()
        Glide.with(this.context)
            .asBitmap()
            .load(id)
            .circleCrop()
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).thumbnail(0.25f)
            .into(object : CustomTarget<Bitmap>() {
                override fun onLoadCleared(placeholder: Drawable?) {}

                override fun onResourceReady(
                    resource: Bitmap, transition: Transition<in Bitmap>?
                ) {
                    this@loadCircleImageAsBitmap.setImageBitmap(resource)
                    mResultListener?.invoke(resource)
                    val roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(
                        this@loadCircleImageAsBitmap.resources, if (borderSize > 0f) {
                            resource.createBitmapWithBorder(borderSize, borderColor)
                        } else {
                            resource
                        }
                    )
                    roundedBitmapDrawable.isCircular = true
                    this@loadCircleImageAsBitmap.setImageDrawable(
                        roundedBitmapDrawable
                    )
                }
            })
    }
}

fun ImageView.loadImageFromFile(str: String?) {
    str?.let {
        if (it.isNotEmpty()) {
            visible()
            // The string goes to Glide unchanged, with no cross-fade and no transformation.
            Glide.with(context).load(str)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).thumbnail(0.25f).into(this)
        }
    }
}

fun Context.loadBitmap(url: String?, radius: Int = 20, callback: (Bitmap?) -> Unit) {
    // For a null or empty url nothing is requested and the callback is never invoked.
    if (url.isNullOrEmpty().not()) {
        // SimpleTarget's no-argument constructor asks for the original size, so the bitmap is not
        // scaled to any view. It is only center-cropped and given corners of radius pixels, 20 by
        // default.
        Glide.with(this).asBitmap().load(url).transform(CenterCrop(), RoundedCorners(radius))
            .into(object : SimpleTarget<Bitmap>() {
                // A failure still reaches the caller, as callback(null).
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    callback(null)
                }

                override fun onResourceReady(
                    resource: Bitmap, transition: Transition<in Bitmap>?
                ) {
                    callback(resource)
                }
            })
    }
}

@SuppressLint("CheckResult")
fun ImageView.loadImage(mContext: Context, path: String) {
    // mContext is used instead of the view's own context. The path is appended to a fixed base URL
    // without a null or empty check, and visible() is not called.
    Glide.with(mContext)
        .load("http://media.example/" + path)
        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
        .skipMemoryCache(true)
        .transform(BlurTransformation(25, 5))
        .thumbnail(0.1f)
        .into(this)
}

/**
 * Creates new [Bitmap] object wrapping around this one, cropped to a circle
 * and with a circular border on top of it.
 *
 * @param borderSize border size in pixels.
 * @param color color of a border.
 * @return new [Bitmap] object wrapping around this one with a circular border
 * on top of it.
 */
private fun Bitmap.createBitmapWithBorder(borderSize: Float, color: Int): Bitmap {
    // The new bitmap gets a margin of borderSize on every side. Example: 100×80 with border 4
    // gives 108×88, halfWidth 50, halfHeight 40, radius 40 and centre (54, 44).
    val borderOffset = (borderSize * 2).toInt()
    val halfWidth = width / 2
    val halfHeight = height / 2
    // The radius comes from the shorter side, so a non-square image loses its longer ends. Integer
    // halving drops the odd pixel: a width of 101 gives 50.
    val circleRadius = Math.min(halfWidth, halfHeight).toFloat()
    val newBitmap = Bitmap.createBitmap(
        width + borderOffset, height + borderOffset, Bitmap.Config.ARGB_8888
    )

    // Center coordinates of the image
    val centerX = halfWidth + borderSize
    val centerY = halfHeight + borderSize

    val paint = Paint()
    val canvas = Canvas(newBitmap).apply {
        // Set transparent initial area
        drawARGB(0, 0, 0, 0)
    }

    // Draw the circular mask
    paint.isAntiAlias = true
    paint.style = Paint.Style.FILL
    // This opaque filled circle is the mask that the SRC_IN draw below depends on.
    canvas.drawCircle(centerX, centerY, circleRadius, paint)

    // Draw the bitmap
    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    // SRC_IN keeps bitmap pixels only where the circle already has alpha. The offset of borderSize
    // centres the image in the enlarged canvas.
    canvas.drawBitmap(this, borderSize, borderSize, paint)

    // Draw the border
    paint.xfermode = null
    paint.style = Paint.Style.STROKE
    paint.color = color
    // The stroke is centred on the circle's edge, so half of it covers the image rim and half
    // falls in the margin. In the example it spans radius 38 to 42, inside the 4-pixel margin.
    paint.strokeWidth = borderSize
    canvas.drawCircle(centerX, centerY, circleRadius, paint)
    return newBitmap
}
