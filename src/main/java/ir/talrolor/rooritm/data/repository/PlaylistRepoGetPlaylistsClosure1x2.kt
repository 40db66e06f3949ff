/*
 * Forwards each paged playlist result, whose meta part is a PageInoMetaModel, straight to the
 * wrapped collector, so the payload and its meta reach the downstream collector exactly as they
 * were emitted.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.PageInoMetaModel
import ir.talrolor.rooritm.data.model.PlaylistModel
import kotlinx.coroutines.flow.FlowCollector

class PlaylistRepoGetPlaylistsClosure1x2(
    private val collector: FlowCollector<CustomResult<BaseApiModel<List<PlaylistModel>, PageInoMetaModel>>>
) : FlowCollector<CustomResult<BaseApiModel<List<PlaylistModel>, PageInoMetaModel>>> {
    override suspend fun emit(value: CustomResult<BaseApiModel<List<PlaylistModel>, PageInoMetaModel>>) {
        collector.emit(value)
    }
}
