/*
 * Koin definition for UserApi that returns the top-level userApi value; single caches the first
 * returned reference.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.remote.api.UserApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AppInjectorNetworkModuleClosure1x3 : Function2<Scope, ParametersHolder, UserApi> {
    override fun invoke(scope: Scope, params: ParametersHolder): UserApi {
        return userApi
    }
}
