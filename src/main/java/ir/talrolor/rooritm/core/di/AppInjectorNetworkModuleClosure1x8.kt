/*
 * Koin definition for SearchApi that returns the top-level searchApi value; single caches the
 * first returned reference.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.remote.api.SearchApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AppInjectorNetworkModuleClosure1x8 : Function2<Scope, ParametersHolder, SearchApi> {
    override fun invoke(scope: Scope, params: ParametersHolder): SearchApi {
        return searchApi
    }
}
