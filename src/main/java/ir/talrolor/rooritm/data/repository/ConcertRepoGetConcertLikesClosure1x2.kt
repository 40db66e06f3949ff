/*
 * Passes every liked-concerts result straight on to a downstream collector, with no filtering or
 * buffering, so results keep their order.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.ConcertModel
import kotlinx.coroutines.flow.FlowCollector

internal class ConcertRepoGetConcertLikesClosure1x2(
    private val downstream: FlowCollector<CustomResult<out BaseApiModel<List<ConcertModel?>?, Any?>>>
) : FlowCollector<CustomResult<out BaseApiModel<List<ConcertModel?>?, Any?>>> {

    /**
     * The nullable list, element and extra types let results with missing entries pass through
     * without being checked.
     */
    override suspend fun emit(value: CustomResult<out BaseApiModel<List<ConcertModel?>?, Any?>>) =
        downstream.emit(value)
}
