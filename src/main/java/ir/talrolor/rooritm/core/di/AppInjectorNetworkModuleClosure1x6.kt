/*
 * Koin definition for MusicApi that returns the top-level musicApi value; single caches the first
 * returned reference.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.remote.api.MusicApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AppInjectorNetworkModuleClosure1x6 : Function2<Scope, ParametersHolder, MusicApi> {
    override fun invoke(scope: Scope, params: ParametersHolder): MusicApi {
        return musicApi
    }
}
