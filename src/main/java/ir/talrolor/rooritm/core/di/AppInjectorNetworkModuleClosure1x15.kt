/*
 * Koin definition function for ConcertApi that ignores both of its arguments and always returns
 * the one concertApi proxy from baseRetrofit.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.remote.api.ConcertApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AppInjectorNetworkModuleClosure1x15 : Function2<Scope, ParametersHolder, ConcertApi> {
    override fun invoke(scope: Scope, params: ParametersHolder): ConcertApi {
        return concertApi
    }
}
