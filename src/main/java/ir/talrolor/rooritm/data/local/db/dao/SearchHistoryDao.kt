/*
 * Room DAO for search_history: three LiveData queries that refresh when the table changes, a
 * suspend insert and exact-text lookup, and a delete that blocks its caller.
 */
package ir.talrolor.rooritm.data.local.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import ir.talrolor.rooritm.data.local.db.entity.SearchHistory

@Dao
interface SearchHistoryDao {

    /**
     * The argument is used as the LIKE pattern as given, so partial matches need % wildcards added
     * by the caller. SQLite LIKE ignores case for ASCII letters.
     */
    @Query("SELECT * FROM search_history WHERE search_text LIKE :text")
    fun filterSearch(text: String): LiveData<List<SearchHistory>>

    @Query("SELECT * FROM search_history WHERE uid IN (:ids)")
    fun loadAllByIds(ids: IntArray): LiveData<List<SearchHistory>>

    @Query("SELECT * FROM search_history ORDER BY uid DESC LIMIT 10")
    fun getLimit(): LiveData<List<SearchHistory>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(vararg model: SearchHistory)

    /**
     * This call is neither suspend nor LiveData, and the builder does not allow main-thread
     * queries, so Room throws if it runs on the main thread.
     */
    @Delete
    fun delete(model: SearchHistory)

    @Query("SELECT * FROM search_history WHERE search_text =(:text)")
    suspend fun hasSearchText(text:String): MutableList<SearchHistory>
}
