/*
 * Room type converter that stores a mutable list of Price as Gson JSON text and parses it back
 * with a TypeToken.
 */
package ir.talrolor.rooritm.data.local.db.entity

import androidx.room.TypeConverter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import ir.talrolor.rooritm.data.model.Price

import java.lang.reflect.Type

class PriceConverter {
    private val gson = Gson()

    @TypeConverter
    fun stringToList(data: String?): MutableList<Price>? {
        // A null column yields a new empty mutable list.
        if (data == null) {
            return emptyList<Price>().toMutableList()
        }
        // For this list type Gson creates an ArrayList, which matches the mutable return type.
        val listType: Type = object : TypeToken<MutableList<Price>>() {}.type

        return gson.fromJson(data, listType)
    }

    /**
     * A null list becomes the text null, and stringToList later parses that back to null.
     */
    @TypeConverter
    fun listToString(someObjects: MutableList<Price>?): String {
        return gson.toJson(someObjects)
    }
}
