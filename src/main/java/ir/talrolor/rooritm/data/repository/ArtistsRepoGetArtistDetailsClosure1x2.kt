/*
 * Forwards every artist-details result it receives, unchanged, to the wrapped collector; it adds
 * no filtering, mapping or buffering of its own.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.ArtistDetailsModel
import kotlinx.coroutines.flow.FlowCollector

internal class ArtistsRepoGetArtistDetailsClosure1x2(
    private val collector: FlowCollector<CustomResult<out BaseApiModel<ArtistDetailsModel, *>>>
) : FlowCollector<CustomResult<out BaseApiModel<ArtistDetailsModel, *>>> {
    /**
     * This suspends until the wrapped collector's emit returns, and any exception that call throws
     * propagates to whoever emitted.
     */
    override suspend fun emit(value: CustomResult<out BaseApiModel<ArtistDetailsModel, *>>) =
        collector.emit(value)
}
