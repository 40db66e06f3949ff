/*
 * Room DAO for recent_played_music_model with only suspend calls. It reads the latest rows by
 * updated_at, looks up a row by uid, and adds, updates or deletes rows.
 */
package ir.talrolor.rooritm.data.local.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import ir.talrolor.rooritm.data.model.RecentPlayedMusicModel

@Dao
interface RecentPlayedMusicDao {
    /**
     * Returns the newest ten first. Older rows stay in the table because only the query is capped.
     */
    @Query("SELECT * FROM recent_played_music_model ORDER BY updated_at DESC LIMIT 10")
    suspend fun getLimit(): List<RecentPlayedMusicModel>

    /**
     * Yields null when no row has that uid.
     */
    @Query("SELECT * FROM recent_played_music_model WHERE uid=(:id) ")
    suspend fun get(id: Int): RecentPlayedMusicModel?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun add(model: RecentPlayedMusicModel)

    /**
     * Changes only an existing row matched by primary key. Unlike add, it inserts nothing when the
     * row is missing.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun update(model: RecentPlayedMusicModel)


    @Delete
    suspend fun delete(model: RecentPlayedMusicModel)

}
