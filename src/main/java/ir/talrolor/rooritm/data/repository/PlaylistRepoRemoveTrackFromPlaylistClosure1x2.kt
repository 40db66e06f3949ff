/*
 * A flow collector that forwards track-removal results to the wrapped collector one by one,
 * unchanged.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import kotlinx.coroutines.flow.FlowCollector

internal class PlaylistRepoRemoveTrackFromPlaylistClosure1x2(
    private val collector: FlowCollector<CustomResult<BaseApiModel<Any, Any>>>
) : FlowCollector<CustomResult<BaseApiModel<Any, Any>>> {
    /**
     * Suspends until the wrapped collector has handled the value, then returns.
     */
    override suspend fun emit(value: CustomResult<BaseApiModel<Any, Any>>) {
        collector.emit(value)
    }
}
