/*
 * A flow collector that passes each playlist-tab result straight to the wrapped collector, with no
 * filtering or mapping.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.PlaylistTabModel
import kotlinx.coroutines.flow.FlowCollector

internal class PlaylistRepoGetPlaylistsTabClosure1x2(
    private val collector: FlowCollector<CustomResult<BaseApiModel<PlaylistTabModel, *>>>
) : FlowCollector<CustomResult<BaseApiModel<PlaylistTabModel, *>>> {
    /**
     * Any exception thrown by the wrapped collector propagates back out of this emit call.
     */
    override suspend fun emit(value: CustomResult<BaseApiModel<PlaylistTabModel, *>>) {
        collector.emit(value)
    }
}
