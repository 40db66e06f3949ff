/*
 * Koin definition for AuthApi that returns the top-level authApi value; single caches that first
 * returned reference.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.remote.api.AuthApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AppInjectorNetworkModuleClosure1x2 : Function2<Scope, ParametersHolder, AuthApi> {
    override fun invoke(scope: Scope, params: ParametersHolder): AuthApi {
        return authApi
    }
}
