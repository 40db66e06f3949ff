/*
 * A flow collector that forwards every playlist-details result, unchanged and in order, to the
 * wrapped collector.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.PlaylistDetailsModel
import kotlinx.coroutines.flow.FlowCollector

internal class PlaylistRepoGetPlaylistsDetailsClosure1x2(
    private val collector: FlowCollector<CustomResult<BaseApiModel<PlaylistDetailsModel, *>>>
) : FlowCollector<CustomResult<BaseApiModel<PlaylistDetailsModel, *>>> {
    /**
     * Suspends until the wrapped collector has finished handling the value, so a slow consumer
     * also slows the producer.
     */
    override suspend fun emit(value: CustomResult<BaseApiModel<PlaylistDetailsModel, *>>) {
        collector.emit(value)
    }
}
