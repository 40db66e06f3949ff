/*
 * Koin definition function from Scope and ParametersHolder to GeneralApi that ignores both
 * arguments and returns the shared generalApi proxy.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.remote.api.GeneralApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AppInjectorNetworkModuleClosure1x1 : Function2<Scope, ParametersHolder, GeneralApi> {
    override fun invoke(scope: Scope, params: ParametersHolder): GeneralApi {
        return generalApi
    }
}
