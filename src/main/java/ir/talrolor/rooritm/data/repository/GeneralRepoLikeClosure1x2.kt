/*
 * Wraps an outer flow collector so that each value emitted here reaches it directly.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import kotlinx.coroutines.flow.FlowCollector

// Forwards every result unchanged to the outer flow.
internal class GeneralRepoLikeClosure1x2(
    private val flowCollector: FlowCollector<CustomResult<BaseApiModel<Any, Any>>>
) : FlowCollector<CustomResult<BaseApiModel<Any, Any>>> {
    override suspend fun emit(value: CustomResult<BaseApiModel<Any, Any>>) {
        // Suspends until the outer collector returns, so its pace and errors pass back to whoever
        // emits here.
        flowCollector.emit(value)
    }
}
