/*
 * Wraps each ArtistsApi call in a cold Flow that first emits a loading CustomResult, then re-emits
 * every value the inherited callApi helper emits for that request. No request starts until a
 * caller collects the flow, and each new collection repeats it.
 */
package ir.talrolor.rooritm.data.repository

import android.content.Context

import com.google.gson.JsonObject

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.BaseDataSource
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.ArchiveArtistTabModel
import ir.talrolor.rooritm.data.model.ArtistDetailsModel
import ir.talrolor.rooritm.data.model.ArtistModel
import ir.talrolor.rooritm.data.model.PageInoMetaModel
import ir.talrolor.rooritm.data.remote.api.ArtistsApi

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * mContext goes only to BaseDataSource; every method below reaches the network through
 * mArtistsApi.
 */
class ArtistsRepo(mContext: Context, val mArtistsApi: ArtistsApi) :
    BaseDataSource(mContext) {

    fun getArtistTab(): Flow<CustomResult<BaseApiModel<ArchiveArtistTabModel, *>>> = flow {
        // Loading is emitted before callApi is invoked, so it is always the first value a
        // collector receives.
        emit(CustomResult.loading())
        callApi { mArtistsApi.getArtistTab() }.collect { emit(it) }
    }

    fun getArtistDetails(id: Int): Flow<CustomResult<BaseApiModel<ArtistDetailsModel, *>>> = flow {
        emit(CustomResult.loading())
        callApi { mArtistsApi.getArtistDetails(id) }.collect { emit(it) }
    }

    /**
     * title may be null and is forwarded unchanged together with page.
     */
    fun getArtists(
        title: String?,
        page: Int
    ): Flow<CustomResult<BaseApiModel<List<ArtistModel>, PageInoMetaModel>>> = flow {
        emit(CustomResult.loading())
        callApi { mArtistsApi.getArtists(title, page) }.collect { emit(it) }
    }

    fun follow(postId: Int): Flow<CustomResult<BaseApiModel<Any, Any>>> = flow {
        emit(CustomResult.loading())
        callApi {
            // The body is a JSON object holding only post_id, so postId 7 sends {"post_id":7};
            // unfollow builds the same shape.
            mArtistsApi.follow(JsonObject().apply {
                addProperty("post_id", postId)
            })
        }.collect { emit(it) }
    }

    fun unfollow(postId: Int): Flow<CustomResult<BaseApiModel<Any, Any>>> = flow {
        emit(CustomResult.loading())
        callApi {
            mArtistsApi.unfollow(JsonObject().apply {
                addProperty("post_id", postId)
            })
        }.collect { emit(it) }
    }

    fun getArtistsFollowed(): Flow<CustomResult<BaseApiModel<List<ArtistModel>, Any>>> = flow {
        emit(CustomResult.loading())
        callApi { mArtistsApi.getFollowedList() }.collect { emit(it) }
    }

}
