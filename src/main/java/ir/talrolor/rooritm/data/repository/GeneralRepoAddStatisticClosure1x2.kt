/*
 * Wraps another flow collector and passes every emitted result straight through to it, unchanged
 * and in the same order, with no logic of its own.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult

import kotlinx.coroutines.flow.FlowCollector

internal class GeneralRepoAddStatisticClosure1x2(
    private val collector: FlowCollector<CustomResult<out BaseApiModel<Any, Any>>>
) : FlowCollector<CustomResult<out BaseApiModel<Any, Any>>> {
    override suspend fun emit(value: CustomResult<out BaseApiModel<Any, Any>>) {
        collector.emit(value)
    }
}
