/*
 * Koin definition for ArtistsApi that returns the top-level artistsApi value; single caches the
 * first returned reference.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.remote.api.ArtistsApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AppInjectorNetworkModuleClosure1x4 : Function2<Scope, ParametersHolder, ArtistsApi> {
    override fun invoke(scope: Scope, params: ParametersHolder): ArtistsApi {
        return artistsApi
    }
}
