/*
 * Passes each paged album list result straight through to the wrapped collector, with no filtering
 * or mapping of its own.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.GeneralTrackModel
import ir.talrolor.rooritm.data.model.PageInoMetaModel
import kotlinx.coroutines.flow.FlowCollector

class AlbumsRepoGetAlbumsClosure1x2(
    private val collector: FlowCollector<CustomResult<out BaseApiModel<List<GeneralTrackModel>, PageInoMetaModel>>>
) :
    FlowCollector<CustomResult<out BaseApiModel<List<GeneralTrackModel>, PageInoMetaModel>>> {

    override suspend fun emit(value: CustomResult<out BaseApiModel<List<GeneralTrackModel>, PageInoMetaModel>>) {
        // No state is kept between calls, so one instance can relay any number of emissions, one
        // after another.
        collector.emit(value)
    }
}
