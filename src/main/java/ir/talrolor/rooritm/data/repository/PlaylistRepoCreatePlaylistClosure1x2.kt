/*
 * Relays every create-playlist result to the wrapped collector as is, one call per value, so the
 * downstream collector sees the same sequence and any exception it throws propagates back to the
 * emitter.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.PlaylistModel
import kotlinx.coroutines.flow.FlowCollector

class PlaylistRepoCreatePlaylistClosure1x2(
    private val collector: FlowCollector<CustomResult<BaseApiModel<ArrayList<PlaylistModel>, Any>>>
) : FlowCollector<CustomResult<BaseApiModel<ArrayList<PlaylistModel>, Any>>> {
    override suspend fun emit(value: CustomResult<BaseApiModel<ArrayList<PlaylistModel>, Any>>) {
        collector.emit(value)
    }
}
