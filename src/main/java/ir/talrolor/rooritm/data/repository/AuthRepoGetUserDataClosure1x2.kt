/*
 * Forwards each user-data result unchanged to the wrapped collector, with no filtering or
 * buffering, so emit suspends until the wrapped collector's emit returns.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.UserModel
import kotlinx.coroutines.flow.FlowCollector

internal class AuthRepoGetUserDataClosure1x2(
    private val collector: FlowCollector<CustomResult<BaseApiModel<UserModel, Any>>>
) : FlowCollector<CustomResult<BaseApiModel<UserModel, Any>>> {
    override suspend fun emit(value: CustomResult<BaseApiModel<UserModel, Any>>) {
        collector.emit(value)
    }
}
