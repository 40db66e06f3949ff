package ir.talrolor.rooritm.data.repository

import java.text.SimpleDateFormat
import java.util.Locale

fun String?.isNotNullAndEmpty(): Boolean = !isNullOrEmpty()

/** "yyyy-MM-dd HH:mm:ss" from the server as "yyyy/MM/dd - HH:mm"; any other text is kept. */
fun String.formatDateTime(): String = try {
    val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(this)
    SimpleDateFormat("yyyy/MM/dd - HH:mm", Locale.US).format(date!!)
} catch (e: Exception) {
    this
}
