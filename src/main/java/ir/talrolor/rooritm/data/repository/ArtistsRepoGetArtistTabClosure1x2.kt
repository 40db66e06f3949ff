/*
 * Forwards every archive-artist-tab result it receives, unchanged, to the wrapped collector, with
 * no filtering, mapping or buffering of its own.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.ArchiveArtistTabModel
import kotlinx.coroutines.flow.FlowCollector

internal class ArtistsRepoGetArtistTabClosure1x2(
    private val collector: FlowCollector<CustomResult<out BaseApiModel<ArchiveArtistTabModel, *>>>
) : FlowCollector<CustomResult<out BaseApiModel<ArchiveArtistTabModel, *>>> {
    /**
     * This suspends until the wrapped emit returns, and exceptions from that emit reach the caller
     * unchanged.
     */
    override suspend fun emit(value: CustomResult<out BaseApiModel<ArchiveArtistTabModel, *>>) =
        collector.emit(value)
}
