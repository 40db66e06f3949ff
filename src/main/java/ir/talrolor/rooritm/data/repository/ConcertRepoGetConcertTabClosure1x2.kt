/*
 * Passes every concert-tab result straight on to a downstream collector, with no filtering or
 * buffering, so results keep their order.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.ConcertTabModel
import kotlinx.coroutines.flow.FlowCollector

internal class ConcertRepoGetConcertTabClosure1x2(
    private val downstream: FlowCollector<CustomResult<out BaseApiModel<ConcertTabModel?, *>>>
) : FlowCollector<CustomResult<out BaseApiModel<ConcertTabModel?, *>>> {

    /**
     * Each emit suspends until the downstream has handled the value, and results whose tab model
     * is null pass through too.
     */
    override suspend fun emit(value: CustomResult<out BaseApiModel<ConcertTabModel?, *>>) =
        downstream.emit(value)
}
