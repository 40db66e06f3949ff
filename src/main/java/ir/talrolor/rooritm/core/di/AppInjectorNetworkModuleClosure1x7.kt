/*
 * Koin definition for PlaylistApi that returns the top-level playlistApi value; single caches that
 * first returned reference.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.remote.api.PlaylistApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AppInjectorNetworkModuleClosure1x7 : Function2<Scope, ParametersHolder, PlaylistApi> {
    override fun invoke(scope: Scope, params: ParametersHolder): PlaylistApi {
        return playlistApi
    }
}
