package ir.talrolor.rooritm.data.local.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Leaving uid null lets Room generate a key on insert.
 */
@Entity(tableName = "search_history")
data class SearchHistory(
    @PrimaryKey(autoGenerate = true)
    var uid: Int? = null,
    @ColumnInfo(name = "search_text")
    var searchText: String = ""
)
