/*
 * Discards each emitted result of the add-statistic request, whether loading, success or failure.
 * Collecting with it only runs the flow to completion.
 */
package ir.talrolor.rooritm.features.archivedetails.fragments.concert

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import kotlinx.coroutines.flow.FlowCollector

object AddStatisticCollector :
    FlowCollector<CustomResult<out BaseApiModel<Any?, Any?>?>> {
    override suspend fun emit(value: CustomResult<out BaseApiModel<Any?, Any?>?>) = Unit

}
