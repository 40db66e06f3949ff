package ir.talrolor.rooritm.data.repository

import android.content.Context
import ir.talrolor.rooritm.core.base.BaseDataSource
import ir.talrolor.rooritm.data.local.db.AppDatabase
import ir.talrolor.rooritm.data.model.GeneralTrackModel
import kotlinx.coroutines.flow.Flow

class DownloadRepo(
    mContext: Context, private val mAppDatabase: AppDatabase
) : BaseDataSource(mContext) {
    fun getAll(): Flow<List<GeneralTrackModel>> {
        return mAppDatabase.downloadHistoryDaoDao().getAll()
    }

    suspend fun insertDownload(model: GeneralTrackModel) {
        mAppDatabase.downloadHistoryDaoDao().insertAll(model)
    }

    suspend fun removeDownloaded(model: GeneralTrackModel) {
        mAppDatabase.downloadHistoryDaoDao().delete(model)
    }
}
