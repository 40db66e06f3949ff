/*
 * Forwards each verification result unchanged to the wrapped collector, with no filtering or
 * buffering.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.UserModel
import ir.talrolor.rooritm.data.model.VerificationMetaModel
import kotlinx.coroutines.flow.FlowCollector

internal class AuthRepoTestClosure1x2(
    private val collector: FlowCollector<CustomResult<BaseApiModel<UserModel, VerificationMetaModel>>>
) : FlowCollector<CustomResult<BaseApiModel<UserModel, VerificationMetaModel>>> {
    override suspend fun emit(value: CustomResult<BaseApiModel<UserModel, VerificationMetaModel>>) {
        // Each emit suspends until the wrapped collector has handled the value, so order and
        // backpressure carry through.
        collector.emit(value)
    }
}
