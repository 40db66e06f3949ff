package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import kotlinx.coroutines.flow.FlowCollector

class PlaylistRepoCreatePlaylistClosure1x2(
    private val collector: FlowCollector<CustomResult<BaseApiModel<ArrayList<Any>, Any>>>
) : FlowCollector<CustomResult<BaseApiModel<ArrayList<Any>, Any>>> {
    override suspend fun emit(value: CustomResult<BaseApiModel<ArrayList<Any>, Any>>) {
        collector.emit(value)
    }
}
