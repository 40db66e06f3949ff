/*
 * Koin definition function for PaymentApi that ignores its scope and parameters and always returns
 * the one top-level paymentApi proxy.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.remote.api.PaymentApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AppInjectorNetworkModuleClosure1x10 : Function2<Scope, ParametersHolder, PaymentApi> {
    override fun invoke(scope: Scope, params: ParametersHolder): PaymentApi {
        return paymentApi
    }
}
