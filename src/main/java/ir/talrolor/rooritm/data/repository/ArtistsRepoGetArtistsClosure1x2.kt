/*
 * Forwards every paged artist-list result, unchanged, to the wrapped collector; here the meta type
 * argument is PageInoMetaModel?, so it admits a null meta.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.ArtistModel
import ir.talrolor.rooritm.data.model.PageInoMetaModel
import kotlinx.coroutines.flow.FlowCollector

internal class ArtistsRepoGetArtistsClosure1x2(
    private val collector: FlowCollector<CustomResult<out BaseApiModel<List<ArtistModel>, PageInoMetaModel?>>>
) : FlowCollector<CustomResult<out BaseApiModel<List<ArtistModel>, PageInoMetaModel?>>> {
    /**
     * Each value is handed straight to the wrapped collector, so this returns only after that
     * collector's emit does.
     */
    override suspend fun emit(value: CustomResult<out BaseApiModel<List<ArtistModel>, PageInoMetaModel?>>) =
        collector.emit(value)
}
