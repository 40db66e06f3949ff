/*
 * Koin definition for RadioApi that disregards both arguments and returns the single radioApi
 * proxy built from baseRetrofit.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.remote.api.RadioApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AppInjectorNetworkModuleClosure1x13 : Function2<Scope, ParametersHolder, RadioApi> {
    override fun invoke(scope: Scope, params: ParametersHolder): RadioApi {
        return radioApi
    }
}
