/*
 * Wraps playlist network calls as Kotlin flows that a caller collects to follow each request.
 * Every public method builds a cold flow and emits a loading result first. It then hands callApi,
 * from BaseDataSource, a request object built from this repository and the method's arguments. The
 * flow that callApi returns is collected by a second object that wraps this flow's collector.
 * Nothing runs until the returned flow is collected, and each new collection emits loading again
 * and repeats the call.
 */
package ir.talrolor.rooritm.data.repository

import android.content.Context
import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.BaseDataSource
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.PageInoMetaModel
import ir.talrolor.rooritm.data.model.PlaylistDataRequestModel
import ir.talrolor.rooritm.data.model.PlaylistDetailsModel
import ir.talrolor.rooritm.data.model.PlaylistModel
import ir.talrolor.rooritm.data.model.PlaylistTabModel
import ir.talrolor.rooritm.data.model.PlaylistTrackDataRequestModel
import ir.talrolor.rooritm.data.remote.api.PlaylistApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * The Context is used only to build BaseDataSource; every request object receives this instance
 * through this@PlaylistRepo.
 */
class PlaylistRepo(mContext: Context, val mPlaylistApi: PlaylistApi) :
    BaseDataSource(mContext) {

    fun getPlaylistsTab(): Flow<CustomResult<BaseApiModel<PlaylistTabModel, *>>> =
        flow {
            // Loading is typed with Any as its second argument, yet it fits the star-projected
            // return type because BaseApiModel<PlaylistTabModel, Any> is a subtype of
            // BaseApiModel<PlaylistTabModel, *>.
            emit(CustomResult.loading<BaseApiModel<PlaylistTabModel, Any>>())
            // this@PlaylistRepo names the repository, while the bare this passed to collect is the
            // FlowCollector of the enclosing flow builder, so the two objects get different
            // receivers.
            callApi(
                PlaylistRepoGetPlaylistsTabClosure1x1(this@PlaylistRepo)
            ).collect(PlaylistRepoGetPlaylistsTabClosure1x2(this))
        }


    /**
     * The id is stored in the request object as given, with no range check here.
     */
    fun getPlaylistsDetails(id: Int): Flow<CustomResult<BaseApiModel<PlaylistDetailsModel, *>>> =
        flow {
            emit(CustomResult.loading<BaseApiModel<PlaylistDetailsModel, Any>>())
            callApi(
                PlaylistRepoGetPlaylistsDetailsClosure1x1(this@PlaylistRepo, id)
            ).collect(PlaylistRepoGetPlaylistsDetailsClosure1x2(this))
        }


    /**
     * The nullable title and the page number are passed through unchanged; the second type
     * argument is PageInoMetaModel rather than Any.
     */
    fun getPlaylists(
        title: String?,
        page: Int
    ): Flow<CustomResult<BaseApiModel<List<PlaylistModel>, PageInoMetaModel>>> =
        flow {
            emit(CustomResult.loading<BaseApiModel<List<PlaylistModel>, PageInoMetaModel>>())
            callApi(
                PlaylistRepoGetPlaylistsClosure1x1(this@PlaylistRepo, title, page)
            ).collect(PlaylistRepoGetPlaylistsClosure1x2(this))
        }


    fun getMyPlaylists(): Flow<CustomResult<BaseApiModel<List<PlaylistModel>, Any>>> =
        flow {
            emit(CustomResult.loading<BaseApiModel<List<PlaylistModel>, Any>>())
            callApi(
                PlaylistRepoGetMyPlaylistsClosure1x1(this@PlaylistRepo)
            ).collect(PlaylistRepoGetMyPlaylistsClosure1x2(this))
        }


    /**
     * This call declares an ArrayList of PlaylistModel as its payload, as createPlaylist does,
     * while getMyPlaylists declares a List.
     */
    fun addTrackToPlaylist(body: PlaylistTrackDataRequestModel): Flow<CustomResult<BaseApiModel<ArrayList<PlaylistModel>, Any>>> =
        flow {
            emit(CustomResult.loading<BaseApiModel<ArrayList<PlaylistModel>, Any>>())
            callApi(
                PlaylistRepoAddTrackToPlaylistClosure1x1(this@PlaylistRepo, body)
            ).collect(PlaylistRepoAddTrackToPlaylistClosure1x2(this))
        }


    /**
     * Payload and meta are both Any here, as in likePlaylist and disLikePlaylist.
     */
    fun removeTrackFromPlaylist(body: PlaylistTrackDataRequestModel): Flow<CustomResult<BaseApiModel<Any, Any>>> =
        flow {
            emit(CustomResult.loading<BaseApiModel<Any, Any>>())
            callApi(
                PlaylistRepoRemoveTrackFromPlaylistClosure1x1(this@PlaylistRepo, body)
            ).collect(PlaylistRepoRemoveTrackFromPlaylistClosure1x2(this))
        }


    fun createPlaylist(body: PlaylistDataRequestModel): Flow<CustomResult<BaseApiModel<ArrayList<PlaylistModel>, Any>>> =
        flow {
            emit(CustomResult.loading<BaseApiModel<ArrayList<PlaylistModel>, Any>>())
            callApi(
                PlaylistRepoCreatePlaylistClosure1x1(this@PlaylistRepo, body)
            ).collect(PlaylistRepoCreatePlaylistClosure1x2(this))
        }


    fun getLibraryPlaylists(): Flow<CustomResult<BaseApiModel<ArrayList<PlaylistModel>, Any>>> =
        flow {
            emit(CustomResult.loading<BaseApiModel<ArrayList<PlaylistModel>, Any>>())
            callApi(
                PlaylistRepoGetLibraryPlaylistsClosure1x1(this@PlaylistRepo)
            ).collect(PlaylistRepoGetLibraryPlaylistsClosure1x2(this))
        }


    fun likePlaylist(playlistId: Int): Flow<CustomResult<BaseApiModel<Any, Any>>> =
        flow {
            emit(CustomResult.loading<BaseApiModel<Any, Any>>())
            callApi(
                PlaylistRepoLikePlaylistClosure1x1(this@PlaylistRepo, playlistId)
            ).collect(PlaylistRepoLikePlaylistClosure1x2(this))
        }


    /**
     * This takes the same Int id as likePlaylist and differs only in the request object it builds.
     */
    fun disLikePlaylist(playlistId: Int): Flow<CustomResult<BaseApiModel<Any, Any>>> =
        flow {
            emit(CustomResult.loading<BaseApiModel<Any, Any>>())
            callApi(
                PlaylistRepoDisLikePlaylistClosure1x1(this@PlaylistRepo, playlistId)
            ).collect(PlaylistRepoDisLikePlaylistClosure1x2(this))
        }


}
