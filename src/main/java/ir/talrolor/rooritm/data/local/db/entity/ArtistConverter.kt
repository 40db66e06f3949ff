/*
 * Room type converter that stores a list of ArtistModel as one Gson JSON string and reads it back
 * through a TypeToken.
 */
package ir.talrolor.rooritm.data.local.db.entity

import androidx.room.TypeConverter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import ir.talrolor.rooritm.data.model.ArtistModel

import java.lang.reflect.Type

class ArtistConverter {
    private val gson = Gson()

    @TypeConverter
    fun stringToList(data: String?): List<ArtistModel>? {
        // A null column becomes an empty list rather than null.
        if (data == null) {
            return emptyList()
        }
        // The anonymous TypeToken subclass keeps the element type that erasure would drop, so Gson
        // builds ArtistModel objects instead of maps.
        val listType: Type = object : TypeToken<List<ArtistModel>>() {}.type

        return gson.fromJson(data, listType)
    }

    /**
     * A null list is written as the text null. Reading it back gives null, not an empty list,
     * because that text is not a null column.
     */
    @TypeConverter
    fun listToString(someObjects: List<ArtistModel>?): String {
        return gson.toJson(someObjects)
    }
}
