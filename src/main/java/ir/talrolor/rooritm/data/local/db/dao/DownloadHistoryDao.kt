/*
 * Room DAO over general_track_model. getAll emits a fresh list as a Flow each time the table
 * changes, loadAllByIds gives LiveData for matching uids, and insert and delete are suspend calls.
 */
package ir.talrolor.rooritm.data.local.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import ir.talrolor.rooritm.data.model.GeneralTrackModel

import kotlinx.coroutines.flow.Flow

@Dao
interface DownloadHistoryDao {

    @Query("SELECT * FROM general_track_model")
    fun getAll(): Flow<List<GeneralTrackModel>>

    @Query("SELECT * FROM general_track_model WHERE uid IN (:ids)")
    fun loadAllByIds(ids: IntArray): LiveData<List<GeneralTrackModel>>


    /**
     * Room matches the row to delete by the model's primary key only.
     */
    @Delete
    suspend fun delete(model: GeneralTrackModel)

    /**
     * REPLACE removes any row that clashes on a key and then inserts, so adding a track again
     * overwrites the stored copy.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(vararg model: GeneralTrackModel)

}
