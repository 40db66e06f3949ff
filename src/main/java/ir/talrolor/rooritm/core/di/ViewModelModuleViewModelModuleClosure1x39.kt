/*
 * Builds a ConcertDetailsViewModel from a ConcertRepo and a GeneralRepo that it looks up in the
 * Koin scope it is invoked with.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.repository.ConcertRepo
import ir.talrolor.rooritm.data.repository.GeneralRepo
import ir.talrolor.rooritm.features.archivedetails.fragments.concert.ConcertDetailsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ViewModelModuleViewModelModuleClosure1x39 : (Scope, ParametersHolder) -> ConcertDetailsViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ConcertDetailsViewModel {
        // Koin throws here if either repository has no definition.
        return ConcertDetailsViewModel(scope.get<ConcertRepo>(), scope.get<GeneralRepo>())
    }
}
