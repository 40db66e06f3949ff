/*
 * Creates a SearchViewModel each time Koin invokes it, handing over the SearchRepo that the
 * supplied Scope resolves by type.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.repository.SearchRepo
import ir.talrolor.rooritm.features.search.SearchViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ViewModelModuleViewModelModuleClosure1x18 : Function2<Scope, ParametersHolder, SearchViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SearchViewModel =
        SearchViewModel(scope.get<SearchRepo>())
}
