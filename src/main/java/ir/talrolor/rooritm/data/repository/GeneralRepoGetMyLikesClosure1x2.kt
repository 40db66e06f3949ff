/*
 * Pass-through collector for liked-track results: every value given to emit goes directly to the
 * wrapped collector, so anything that collector does with it, such as suspending or throwing, also
 * happens here.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.GeneralTrackModel

import kotlinx.coroutines.flow.FlowCollector

internal class GeneralRepoGetMyLikesClosure1x2(
    private val collector: FlowCollector<CustomResult<out BaseApiModel<List<GeneralTrackModel>, Any>>>
) : FlowCollector<CustomResult<out BaseApiModel<List<GeneralTrackModel>, Any>>> {
    override suspend fun emit(value: CustomResult<out BaseApiModel<List<GeneralTrackModel>, Any>>) {
        collector.emit(value)
    }
}
