/*
 * Creates a ConcertLibraryViewModel from a ConcertRepo resolved in the Koin scope. The same
 * repository type also feeds the concert details factory.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.repository.ConcertRepo
import ir.talrolor.rooritm.features.library.concert.ConcertLibraryViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ViewModelModuleViewModelModuleClosure1x43 : (Scope, ParametersHolder) -> ConcertLibraryViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ConcertLibraryViewModel {
        // Every call returns a new instance.
        return ConcertLibraryViewModel(scope.get<ConcertRepo>())
    }
}
