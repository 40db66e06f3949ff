/*
 * Koin definition for AlbumsApi that returns the top-level albumsApi value; single caches the
 * first returned reference.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.remote.api.AlbumsApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AppInjectorNetworkModuleClosure1x5 : Function2<Scope, ParametersHolder, AlbumsApi> {
    override fun invoke(scope: Scope, params: ParametersHolder): AlbumsApi {
        return albumsApi
    }
}
