/*
 * Relays album detail results to the wrapped collector unchanged.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.AlbumDetailModel
import kotlinx.coroutines.flow.FlowCollector

class AlbumsRepoGetAlbumsDetailsClosure1x3(
    private val collector: FlowCollector<CustomResult<out BaseApiModel<AlbumDetailModel, *>>>
) :
    FlowCollector<CustomResult<out BaseApiModel<AlbumDetailModel, *>>> {

    override suspend fun emit(value: CustomResult<out BaseApiModel<AlbumDetailModel, *>>) {
        // Results of every status are forwarded as they are, and any exception thrown downstream
        // propagates back to the emitter.
        collector.emit(value)
    }
}
