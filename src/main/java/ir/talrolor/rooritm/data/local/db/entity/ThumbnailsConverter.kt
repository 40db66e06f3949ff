/*
 * Room type converter that stores a list of ThumbnailsModel as Gson JSON text and restores it with
 * a TypeToken.
 */
package ir.talrolor.rooritm.data.local.db.entity

import androidx.room.TypeConverter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import ir.talrolor.rooritm.data.model.ThumbnailsModel

import java.lang.reflect.Type

class ThumbnailsConverter {
    private val gson = Gson()

    @TypeConverter
    fun stringToList(data: String?): List<ThumbnailsModel>? {
        // A null column becomes an empty list rather than null.
        if (data == null) {
            return emptyList()
        }
        // The TypeToken keeps the generic element type, so Gson builds ThumbnailsModel objects
        // instead of maps.
        val listType: Type = object : TypeToken<List<ThumbnailsModel>>() {}.type

        return gson.fromJson(data, listType)
    }

    /**
     * A null list is written as the text null, which reads back as null rather than as an empty
     * list.
     */
    @TypeConverter
    fun listToString(someObjects: List<ThumbnailsModel>?): String {
        return gson.toJson(someObjects)
    }
}
