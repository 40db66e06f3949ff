package ir.talrolor.rooritm.data.local.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Fts4
import androidx.room.PrimaryKey

/**
 * Declares an FTS4 table for full-text matching on search_text, with uid mapped to rowid. With
 * contentEntity set, the FTS table reads its text from search_history instead of keeping its own
 * copy.
 */
@Fts4(contentEntity = SearchHistory::class)
@Entity(tableName = "search_history_fts")
data class SearchHistoryFts(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "rowid")
    var uid: Int = 1,
    @ColumnInfo(name = "search_text")
    var searchText: String = ""
)
