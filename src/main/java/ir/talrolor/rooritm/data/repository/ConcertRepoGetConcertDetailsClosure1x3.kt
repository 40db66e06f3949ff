/*
 * Passes every concert-details result it receives straight on to a downstream collector, with no
 * filtering or buffering, so results keep their order.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.ConcertDetailsModel
import kotlinx.coroutines.flow.FlowCollector

internal class ConcertRepoGetConcertDetailsClosure1x3(
    private val downstream: FlowCollector<CustomResult<out BaseApiModel<ConcertDetailsModel?, *>>>
) : FlowCollector<CustomResult<out BaseApiModel<ConcertDetailsModel?, *>>> {

    /**
     * Each emit suspends until the downstream has handled the value, and results whose details are
     * null pass through too.
     */
    override suspend fun emit(value: CustomResult<out BaseApiModel<ConcertDetailsModel?, *>>) =
        downstream.emit(value)
}
