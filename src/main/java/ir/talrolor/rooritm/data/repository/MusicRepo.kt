/*
 * Serves music data as flows and keeps a recently played list in a local DAO. The four fetch
 * methods first emit a loading result, then relay every value from the flow that callApi returns
 * for one MusicApi call. Tracks are converted between GeneralTrackModel and RecentPlayedMusicModel
 * by serializing with Gson and parsing back, so fields carry over when their JSON names match.
 */
package ir.talrolor.rooritm.data.repository

import android.content.Context
import android.util.Log

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.BaseDataSource
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.local.db.dao.RecentPlayedMusicDao
import ir.talrolor.rooritm.data.model.ArchiveMusicTabModel
import ir.talrolor.rooritm.data.model.GeneralTrackModel
import ir.talrolor.rooritm.data.model.PageInoMetaModel
import ir.talrolor.rooritm.data.model.RecentPlayedMusicModel
import ir.talrolor.rooritm.data.remote.api.MusicApi

import java.lang.reflect.Type
import java.util.Date

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class MusicRepo(
    mContext: Context,
    internal val mMusicApi: MusicApi,
    private val mRecentPlayedMusicDao: RecentPlayedMusicDao,
    private val gson: Gson, ) : BaseDataSource(mContext) {
    /**
     * Emitting loading before callApi runs means collectors always see loading first, followed by
     * the API results in order.
     */
    fun getMusicTab(): Flow<CustomResult<BaseApiModel<ArchiveMusicTabModel, *>>> = flow {
        emit(CustomResult.loading())
        callApi { mMusicApi.getMusicTab() }.collect { emit(it) }
    }

    fun getMusicDetails(id: Int): Flow<CustomResult<BaseApiModel<GeneralTrackModel, *>>> = flow {
        emit(CustomResult.loading())
        callApi { mMusicApi.getMusicDetails(id) }.collect { emit(it) }
    }

    fun getMusics(title: String?, page: Int): Flow<CustomResult<BaseApiModel<List<GeneralTrackModel>, PageInoMetaModel>>> = flow {
        emit(CustomResult.loading())
        callApi { mMusicApi.getMusics(title, page) }.collect { emit(it) }
    }

    fun getMusicsOfArtist(id: Int, title: String?, page: Int): Flow<CustomResult<BaseApiModel<List<GeneralTrackModel>, PageInoMetaModel>>> = flow {
        emit(CustomResult.loading())
        callApi { mMusicApi.getMusicsOfArtist(id, title, page) }.collect { emit(it) }
    }

    suspend fun addMusicToRecentPlayed(model: GeneralTrackModel){
        // The Gson round trip builds a separate object, so setting createAt and url below leaves
        // the caller's model unchanged.
        val m = gson.fromJson(gson.toJson(model) , RecentPlayedMusicModel::class.java)
        // Stores the current time as epoch milliseconds.
        m.createAt = Date().time
        val res = mRecentPlayedMusicDao.get(model.id)
        if (res != null){
            Log.e("TAG", "addMusicToRecentPlayed -> ${res} ", )
            mRecentPlayedMusicDao.update(m)
            Log.e("TAG", "addMusicToRecentPlayed -> UPDATE ", )

        }
        Log.e("TAG", "addMusicToRecentPlayed -> ADD ", )
        m.url = null
        Log.e("TAG", "addMusicToRecentPlayed -> Remove Url ", )
        mRecentPlayedMusicDao.add(m)
    }

    /**
     * Emits a single list and then completes. It reads once from getLimit(), and collecting again
     * reads again.
     */
    fun getRecentPlayedMusic(): Flow<ArrayList<GeneralTrackModel>> = flow{
        val res =   mRecentPlayedMusicDao.getLimit()
        val jsonMusicList =  gson.toJson(res)
        // A TypeToken subclass captures the full generic list type at runtime, which a plain Class
        // object cannot carry because of erasure.
        val listType: Type =
            object : TypeToken<ArrayList<GeneralTrackModel?>?>() {}.type
        val playedRes:ArrayList<GeneralTrackModel> = gson.fromJson(jsonMusicList ,listType)
        Log.e("TAG", "addMusicToRecentPlayed -> ADD ", )
        emit(playedRes)
    }

}
