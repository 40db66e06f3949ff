/*
 * Wraps a flow of concert-details results and emits each one again downstream. Before emitting a
 * successful result, it asks the repository whether that concert is in the order and writes the
 * answer into the model. The flow is cold, so nothing runs until collect is called.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.ConcertDetailsModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ConcertRepoGetConcertDetailsMapClosure1x1(
    private val upstream: Flow<CustomResult<out BaseApiModel<ConcertDetailsModel, *>?>>,
    private val repo: ConcertRepo
) : Flow<CustomResult<out BaseApiModel<ConcertDetailsModel, *>?>> {

    override suspend fun collect(collector: FlowCollector<CustomResult<out BaseApiModel<ConcertDetailsModel, *>?>>) {
        upstream.collect { value ->
            // On success, fill in the order state of the concert before passing the result on
            if (value.status == CustomResult.Status.SUCCESS) {
                val data = value.data
                if (data != null) {
                    val concertDetailsModel = data.data
                    if (concertDetailsModel != null) {
                        // The callback changes the model in place, so downstream sees the flag
                        // only if the callback has run before the value is emitted.
                        repo.concertIsInOrder(concertDetailsModel.postId) { concertDetailsModel.isInOrder = it }
                    }
                }
            }
            // Non-success results and empty successes are emitted unchanged, so downstream sees
            // the same sequence as upstream.
            collector.emit(value)
        }
    }
}
