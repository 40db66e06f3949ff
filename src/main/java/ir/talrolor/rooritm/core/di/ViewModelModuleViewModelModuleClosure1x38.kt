/*
 * Builds a ConcertFullArchiveViewModel from the Koin scope, injecting a ConcertRepo, the same
 * repository type ConcertViewModel receives.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.repository.ConcertRepo
import ir.talrolor.rooritm.features.fullarchive.fragments.concert.ConcertFullArchiveViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ViewModelModuleViewModelModuleClosure1x38 :
    Function2<Scope, ParametersHolder, ConcertFullArchiveViewModel> {
    /**
     * A new view model is created on each call, and get throws if ConcertRepo is undefined.
     */
    override fun invoke(
        scope: Scope,
        defParams: ParametersHolder
    ) = ConcertFullArchiveViewModel(scope.get<ConcertRepo>())
}
