/*
 * Bridges a flow to a LiveData builder by passing every value delivered to emit, unchanged and in
 * order, into the LiveDataScope.
 */
package ir.talrolor.rooritm.data.repository

import androidx.lifecycle.LiveDataScope

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.UserModel
import ir.talrolor.rooritm.data.model.VerificationMetaModel

import kotlinx.coroutines.flow.FlowCollector

// Forwards each collected result to the LiveData scope.
internal class AuthRepoVerifyClosure1x2(
    private val scope : LiveDataScope<CustomResult<BaseApiModel<UserModel, VerificationMetaModel>>>
) : FlowCollector<CustomResult<BaseApiModel<UserModel, VerificationMetaModel>>> {

    override suspend fun emit(value: CustomResult<BaseApiModel<UserModel, VerificationMetaModel>>) {
        // LiveDataScope.emit suspends until the LiveData value is set, so this call does not
        // return before then.
        scope.emit(value)
    }
}
