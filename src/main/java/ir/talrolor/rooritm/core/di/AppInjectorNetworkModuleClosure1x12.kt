/*
 * Koin definition function for ShopApi that ignores its Scope and ParametersHolder arguments and
 * returns the shared shopApi proxy.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.remote.api.ShopApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AppInjectorNetworkModuleClosure1x12 : Function2<Scope, ParametersHolder, ShopApi> {
    override fun invoke(scope: Scope, params: ParametersHolder): ShopApi {
        return shopApi
    }
}
