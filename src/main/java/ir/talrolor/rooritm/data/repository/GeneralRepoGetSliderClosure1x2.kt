/*
 * Forwards slider results to the wrapped collector one at a time, with no buffering or
 * transformation, so each upstream emit returns only after the inner collector has handled that
 * value.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.SliderModel

import kotlinx.coroutines.flow.FlowCollector

internal class GeneralRepoGetSliderClosure1x2(
    private val collector: FlowCollector<CustomResult<out BaseApiModel<SliderModel, Any>>>
) : FlowCollector<CustomResult<out BaseApiModel<SliderModel, Any>>> {
    override suspend fun emit(value: CustomResult<out BaseApiModel<SliderModel, Any>>) {
        collector.emit(value)
    }
}
