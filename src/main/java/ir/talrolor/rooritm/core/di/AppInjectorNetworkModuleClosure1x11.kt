/*
 * Koin definition for WalletApi that takes no input from its scope or parameters and returns the
 * shared walletApi proxy.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.remote.api.WalletApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AppInjectorNetworkModuleClosure1x11 : Function2<Scope, ParametersHolder, WalletApi> {
    override fun invoke(scope: Scope, params: ParametersHolder): WalletApi {
        return walletApi
    }
}
