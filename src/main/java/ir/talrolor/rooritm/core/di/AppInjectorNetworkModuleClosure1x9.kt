/*
 * Koin definition for SubscriptionsApi that returns the top-level subscriptionsApi value; this is
 * what repository definitions get by type.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.remote.api.SubscriptionsApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AppInjectorNetworkModuleClosure1x9 : Function2<Scope, ParametersHolder, SubscriptionsApi> {
    override fun invoke(scope: Scope, params: ParametersHolder): SubscriptionsApi {
        return subscriptionsApi
    }
}
