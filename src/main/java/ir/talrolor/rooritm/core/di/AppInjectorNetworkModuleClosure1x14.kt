/*
 * Koin definition function for NotificationApi that ignores its scope and parameters and returns
 * the shared top-level notificationApi proxy.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.remote.api.NotificationApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AppInjectorNetworkModuleClosure1x14 : Function2<Scope, ParametersHolder, NotificationApi> {
    override fun invoke(scope: Scope, params: ParametersHolder): NotificationApi {
        return notificationApi
    }
}
