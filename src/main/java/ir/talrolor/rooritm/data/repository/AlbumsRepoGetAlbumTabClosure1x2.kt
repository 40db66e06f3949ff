/*
 * Relays each album tab result to the wrapped flow collector unchanged, so this object can stand
 * wherever such a collector is expected.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.ArchiveAlbumTabModel
import kotlinx.coroutines.flow.FlowCollector

class AlbumsRepoGetAlbumTabClosure1x2(
    private val collector: FlowCollector<CustomResult<out BaseApiModel<ArchiveAlbumTabModel, *>>>
) :
    FlowCollector<CustomResult<out BaseApiModel<ArchiveAlbumTabModel, *>>> {

    override suspend fun emit(value: CustomResult<out BaseApiModel<ArchiveAlbumTabModel, *>>) {
        // Suspends until the downstream collector has handled the value.
        collector.emit(value)
    }
}
