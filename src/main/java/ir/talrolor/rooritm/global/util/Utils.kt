/*
 * Small helpers: millisecond time formatting, dp-to-pixel scaling (used by the ViewPager2 preview
 * setup), a paging check, stream reading, ViewModel lookup and a flow throttle. getTimeFromLong
 * hands zero-padded hour, minute and second strings to a callback, and getCurrentClock can join
 * those strings into a clock label. Only the throttle keeps state, and that state lives inside
 * each collection.
 */
package ir.talrolor.rooritm.global.util

import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import ir.talrolor.rooritm.data.model.PageInoMetaModel
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Gives total whole seconds, padded to at least two digits and not wrapped at 60, so 125000 ms
 * gives "125".
 */
fun Long.convertMillisToSecond(): String {
    return String.format("%02d", TimeUnit.MILLISECONDS.toSeconds(this))
}

/**
 * Multiplies by densityDpi / 160 and falls back to the system display metrics when the context is
 * null; for example, 20dp at 480dpi gives 60px.
 */
fun convertDpToPixel(dp: Float, mContext: Context?): Float {
    return dp * ((mContext?.resources?.displayMetrics?.densityDpi
        ?: Resources.getSystem().displayMetrics.densityDpi).toFloat() / DisplayMetrics.DENSITY_DEFAULT)
}

fun ViewPager2.showHorizontalPreview(mContext: Context, offsetDp: Int = 20, marginBtwItems: Int = 10) {
    val padding = convertDpToPixel(offsetDp.toFloat(), mContext)
    val offset = convertDpToPixel(offsetDp.toFloat(), mContext)
    // Turning off clipping lets the neighbouring pages draw into the padded area, so their edges
    // show beside the current page.
    this.clipToPadding = false
    this.clipChildren = false
    this.setPadding(padding.toInt(), padding.toInt(), offset.toInt(), padding.toInt())

    // The margin transformer puts this many pixels of space between pages while they scroll.
    val offsetPx = convertDpToPixel(marginBtwItems.toFloat(), mContext)

    val pageTransformer = MarginPageTransformer(offsetPx.toInt())

    this.setPageTransformer(pageTransformer)
}

/**
 * For example, perPage 10, currentPage 3 and total 35 give 30 < 35, which is true; with total 30
 * the result is false.
 */
fun hasNextPage(data: PageInoMetaModel) = data.perPage * data.currentPage < data.total

/**
 * Returns null if reading throws IOException; Kotlin's String(ByteArray) decodes the bytes as
 * UTF-8.
 */
fun inputStreamToString(inputStream: InputStream): String? {
    try {
        val bytes = inputStream.readBytes() // available() and one read may give only a part
        return String(bytes)
    } catch (e: IOException) {
        return null
    }
}

/**
 * Scoped to the receiver's ViewModelStore, so repeated calls on the same owner return the same
 * instance.
 */
inline fun <reified T : ViewModel> ViewModelStoreOwner.injectViewModel() =
    ViewModelProvider(this).get(T::class.java)

/**
 * Hours are not capped, and minutes and seconds are remainders; for example, 3725000 ms passes
 * "01", "02", "05".
 */
fun Long.getTimeFromLong(mResult: (String, String, String) -> (Unit)) {
    // Convert MilliSeconds into hour minute and seconds
    val hms = String.format(
        "%02d",
        TimeUnit.MILLISECONDS.toHours(this)
    )
    val mms = (String.format(
        "%02d", TimeUnit.MILLISECONDS.toMinutes(this) - TimeUnit.HOURS.toMinutes(
            TimeUnit.MILLISECONDS.toHours(this)
        )
    ))
    val sms = (String.format(
        "%02d", TimeUnit.MILLISECONDS.toSeconds(this) - TimeUnit.MINUTES.toSeconds(
            TimeUnit.MILLISECONDS.toMinutes(this)
        )
    ))

    mResult(hms, mms, sms)
}

/**
 * Drops the hour part only when it is exactly "00"; for example, ("00","02","05") gives "02:05".
 */
fun getCurrentClock(hour: String, minute: String, second: String) =
    if (hour == "00") "$minute:$second" else "$hour:$minute:$second"

// Emits only the first value of each window of windowDuration milliseconds
fun <T> Flow<T>.throttleFist(windowDuration: Long): Flow<T> = flow {
    // Declared inside the flow builder, so each collector gets its own window state.
    var windowStartTime = System.currentTimeMillis()
    var emitted = false

    collect { value ->
        val currentTime = System.currentTimeMillis()
        val delta = currentTime - windowStartTime

        if (delta >= windowDuration) {
            // Advances by whole windows so windows stay aligned to the first start; with a 1000 ms
            // window and delta 2500, the start moves 2000 ms.
            windowStartTime += delta / windowDuration * windowDuration
            emitted = false
        }

        if (!emitted) {
            emit(value)
            emitted = true
        }
    }
}
