/*
 * Supplies ConcertViewModel instances, resolving the ConcertRepo they need from the Koin scope.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.repository.ConcertRepo
import ir.talrolor.rooritm.features.archive.fragment.concert.ConcertViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ViewModelModuleViewModelModuleClosure1x37 : Function2<Scope, ParametersHolder,
        ConcertViewModel> {
    /**
     * The return type is written out here rather than inferred, and behaviour is unchanged: one
     * ConcertRepo lookup per call.
     */
    override fun invoke(scope: Scope, defParams: ParametersHolder): ConcertViewModel =
        ConcertViewModel(scope.get<ConcertRepo>())
}
