/*
 * Gives access to download history in the app's local database: a flow of all saved tracks, plus
 * suspend calls that add or delete one track. Each call goes to the database's download-history
 * DAO.
 */
package ir.talrolor.rooritm.data.repository

import android.content.Context
import ir.talrolor.rooritm.core.base.BaseDataSource
import ir.talrolor.rooritm.data.local.db.AppDatabase
import ir.talrolor.rooritm.data.model.GeneralTrackModel
import kotlinx.coroutines.flow.Flow

class DownloadRepo(
    mContext: Context, private val mAppDatabase: AppDatabase
) : BaseDataSource(mContext) {
    /**
     * The DAO's flow is returned as it is, and no copy of the list is kept here.
     */
    fun getAll(): Flow<List<GeneralTrackModel>> {
        return mAppDatabase.downloadHistoryDao().getAll()
    }

    suspend fun insertDownload(model: GeneralTrackModel) {
        mAppDatabase.downloadHistoryDao().insertAll(model)
    }

    suspend fun removeDownloaded(model: GeneralTrackModel) {
        mAppDatabase.downloadHistoryDao().delete(model)
    }
}
