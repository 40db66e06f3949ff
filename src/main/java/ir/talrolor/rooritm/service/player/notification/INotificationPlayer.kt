/*
 * Base class for the media notification variants. Subclasses must supply setNotificationData and
 * may override the play-status, seek-bar and destroy hooks, which do nothing by default. It also
 * supplies shared helpers: a PendingIntent that opens MainActivity, and asynchronous album-art
 * loading that falls back to the app icon.
 */
package ir.talrolor.rooritm.service.player.notification

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Build

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.data.model.GeneralTrackModel
import ir.talrolor.rooritm.features.main.MainActivity

abstract class INotificationPlayer {

    /**
     * Called with the current track, which may be null, and with whether playback is active.
     */
    abstract fun setNotificationData(model: GeneralTrackModel?, isPlay: Boolean)

    open fun setStatusPlay(isPlay: Boolean) {}

    open fun onSeekBarUpdated() {}

    open fun onDestroyService() {}

    fun getContentIntent(context: Context): PendingIntent {
        val showSlideHideIntent = Intent(context, MainActivity::class.java)
        showSlideHideIntent.action = NotificationOld.MAIN_ACTION
        showSlideHideIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // FLAG_IMMUTABLE exists only from API 23 (M), so older devices get just
        // FLAG_UPDATE_CURRENT. Request code 0 with the same intent means each call reuses and
        // updates one PendingIntent.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            PendingIntent.getActivity(
                context,
                0, showSlideHideIntent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        else
            PendingIntent.getActivity(
                context,
                0, showSlideHideIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
    }

    /**
     * Loads the first thumbnail URL. If the model is null or has no thumbnails, the URL is null,
     * Glide reports a load failure, and onLoad receives the default art instead.
     */
    fun GeneralTrackModel?.requestImage(context: Context, onLoad: (Bitmap?) -> Unit) {
        Glide.with(context)
            .asBitmap()
            .load(this?.thumbnails?.getOrNull(0)?.url)
            .transform(CenterCrop(), RoundedCorners(20))
            .into(object : SimpleTarget<Bitmap>() {

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    onLoad(resource)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    // onLoad can still receive null if the icon itself fails to decode.
                    onLoad(defaultAlbumArt(context))
                }
            })
    }

    /**
     * Returns null if decoding fails. Error is caught as well as Exception, so an OutOfMemoryError
     * during decoding does not crash the caller.
     */
    internal fun defaultAlbumArt(context: Context): Bitmap? {
        var b: Bitmap? = null
        val options = BitmapFactory.Options()
        try {
            b = BitmapFactory.decodeResource(
                context.resources,
                R.mipmap.ic_app_icon, options
            )
        } catch (e: Error) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return b
    }
}
