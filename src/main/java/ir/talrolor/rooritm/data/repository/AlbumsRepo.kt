/*
 * Turns album and shop API calls into cold flows for callers to collect. Each flow builder first
 * emits a loading result, then forwards every result from the flow that callApi returns; callApi
 * comes from BaseDataSource, which receives the Context. Nothing runs until a flow is collected,
 * and each collection makes the request again. albumIsInOrder instead suspends while it collects
 * the order list and answers through a callback.
 */
package ir.talrolor.rooritm.data.repository

import android.content.Context

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.BaseDataSource
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.enums.SortByType
import ir.talrolor.rooritm.data.model.AlbumDetailModel
import ir.talrolor.rooritm.data.model.ArchiveAlbumTabModel
import ir.talrolor.rooritm.data.model.GeneralTrackModel
import ir.talrolor.rooritm.data.model.PageInoMetaModel
import ir.talrolor.rooritm.data.remote.api.AlbumsApi
import ir.talrolor.rooritm.data.remote.api.ShopApi

import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

class AlbumsRepo(
    mContext: Context,
    val mAlbumsApi: AlbumsApi,
    val mShopApi: ShopApi
) : BaseDataSource(mContext) {
    fun getAlbumTab() = flow<CustomResult<BaseApiModel<ArchiveAlbumTabModel, *>>> {
        emit(CustomResult.loading())
        callApi { mAlbumsApi.getAlbumTab() }.collect { emit(it) }
    }

    /**
     * The API flow is passed, together with this repository, through
     * AlbumsRepoGetAlbumsDetailsMapClosure1x1 before its results are forwarded.
     */
    fun getAlbumsDetails(id: Int) = flow<CustomResult<BaseApiModel<AlbumDetailModel, *>>> {
        emit(CustomResult.loading())
        AlbumsRepoGetAlbumsDetailsMapClosure1x1(callApi { mAlbumsApi.getAlbumsDetails(id) }, this@AlbumsRepo).collect { emit(it) }
    }

    fun getAlbums(
        title: String?,
        page: Int,
        sortBy: SortByType?,
        displayBases: ArrayList<String>?
    ) = flow<CustomResult<BaseApiModel<List<GeneralTrackModel>, PageInoMetaModel>>> {
        emit(CustomResult.loading())
        // A null sortBy sends a null sort query, while title and displayBases are passed on as
        // given.
        callApi { mAlbumsApi.getAlbums(title, sortBy?.sortQuery, displayBases, page) }.collect { emit(it) }
    }

    fun getAlbumOfArtist(id: Int, title: String?, page: Int) =
        flow<CustomResult<BaseApiModel<List<GeneralTrackModel>, PageInoMetaModel>>> {
            emit(CustomResult.loading())
            callApi { mAlbumsApi.getAlbumOfArtist(id, title, page) }.collect { emit(it) }
        }

    /**
     * Calls mResult with true when the order list holds an entry whose id equals postId, for
     * example postId 7 with order ids 3 and 7.
     */
    suspend fun albumIsInOrder(postId: Int, mResult: (Boolean) -> Unit) {
        callApi { mShopApi.getOrderList() }.collect {
            // Any status other than the three handled below produces no callback.
            when (it.status) {
                CustomResult.Status.SUCCESS -> {
                    // If the result data or its inner list is null, the answer is false.
                    it.data?.data?.let { list ->
                        mResult.invoke(list.find { order -> order.id == postId } != null)
                    } ?: mResult.invoke(false)
                }
                CustomResult.Status.ERROR -> {
                    mResult.invoke(false)
                }
                CustomResult.Status.FAILD -> {
                    mResult.invoke(false)
                }
                else -> {}
            }
        }
    }
}
