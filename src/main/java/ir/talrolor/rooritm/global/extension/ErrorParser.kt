/*
 * JSON helpers that return null for missing keys or out-of-range indexes, plus parseErrorPrice,
 * which reads an error body with Gson and joins its data.units strings.
 */
package ir.talrolor.rooritm.global.extension

import com.google.gson.Gson

import org.json.JSONArray
import org.json.JSONObject

fun JSONObject.getOrNull(key: String): String? {
    return if (this.has(key)) this[key].toString() else null
}

fun JSONObject.getJSONArrayOrNull(key: String): JSONArray? {
    return if (this.has(key)) this.getJSONArray(key) else null
}

fun JSONArray.getOrNull(pos: Int): String? {
    return if (this.length() > pos) this[pos].toString() else null
}

fun String.parseErrorPrice(): String {
    val model = try {
        Gson().fromJson(this, ErrorPriceModel::class.java)
    } catch (e: Exception) {
        e.printStackTrace()
        // Input that Gson cannot parse is returned unchanged.
        return this
    }
    val result = StringBuilder()
    model?.data?.units?.forEach {
        // Each unit ends with a newline, so two units "a" and "b" give "a\nb\n".
        result.append("${it}\n")
    }
    return result.toString()
}
