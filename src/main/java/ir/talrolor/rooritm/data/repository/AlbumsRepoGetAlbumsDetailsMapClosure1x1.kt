/*
 * Wraps a flow of album detail results so that, when collected, each successful result triggers a
 * repository lookup of whether the album is in order before it is re-emitted. Other statuses pass
 * straight through. Nothing runs until collect is called.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.AlbumDetailModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AlbumsRepoGetAlbumsDetailsMapClosure1x1(
    private val flow: Flow<CustomResult<out BaseApiModel<AlbumDetailModel, *>>>,
    private val repo: AlbumsRepo
) : Flow<CustomResult<out BaseApiModel<AlbumDetailModel, *>>> {
    // Fills in the "in order" flag of a successfully loaded album before passing it on
    override suspend fun collect(collector: FlowCollector<CustomResult<out BaseApiModel<AlbumDetailModel, *>>>) =
        flow.collect(object :
            FlowCollector<CustomResult<out BaseApiModel<AlbumDetailModel, *>>> {
            override suspend fun emit(value: CustomResult<out BaseApiModel<AlbumDetailModel, *>>) {
                // Only successful results carry a model worth annotating, so error and loading
                // results skip the lookup.
                if (value.status === CustomResult.Status.SUCCESS) {
                    // A null payload or null inner data skips the lookup, but the result is still
                    // emitted below.
                    value.data?.data?.let { data: AlbumDetailModel ->
                        repo.albumIsInOrder(data.postId) { isOrderedFlag: Boolean ->
                            data.isInOrder = isOrderedFlag
                        }
                    }
                }
                // The emitted result holds the same model instance that the callback writes
                // isInOrder onto.
                collector.emit(value)
            }
        })
}
