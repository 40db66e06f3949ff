/*
 * Forwards every followed-artists result, unchanged, to the wrapped collector, whose meta type
 * argument is Any?, so it admits a null meta.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.ArtistModel
import kotlinx.coroutines.flow.FlowCollector

internal class ArtistsRepoGetArtistsFollowedClosure1x2(
    private val collector: FlowCollector<CustomResult<out BaseApiModel<List<ArtistModel>, Any?>>>
) : FlowCollector<CustomResult<out BaseApiModel<List<ArtistModel>, Any?>>> {
    /**
     * This suspends until the wrapped emit finishes, and exceptions from it propagate to the
     * emitter.
     */
    override suspend fun emit(value: CustomResult<out BaseApiModel<List<ArtistModel>, Any?>>) =
        collector.emit(value)
}
