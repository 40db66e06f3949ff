/*
 * Relays notification-topic results to an inner collector without inspecting or changing them.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult

import java.util.ArrayList

import kotlinx.coroutines.flow.FlowCollector

internal class GeneralRepoGetNotificationTopicsClosure1x2(
    private val collector: FlowCollector<CustomResult<out BaseApiModel<ArrayList<String>, Any>>>
) : FlowCollector<CustomResult<out BaseApiModel<ArrayList<String>, Any>>> {
    /**
     * Because emit only delegates, the inner collector's suspension and any exception it throws
     * reach the upstream emitter directly.
     */
    override suspend fun emit(value: CustomResult<out BaseApiModel<ArrayList<String>, Any>>) {
        collector.emit(value)
    }
}
