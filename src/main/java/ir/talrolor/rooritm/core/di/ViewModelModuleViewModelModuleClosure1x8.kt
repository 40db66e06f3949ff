/*
 * Builds an AlbumsViewModel from an AlbumsRepo and a ShopRepo, both resolved from the Koin scope
 * it is called with.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.repository.AlbumsRepo
import ir.talrolor.rooritm.data.repository.ShopRepo
import ir.talrolor.rooritm.features.archive.fragment.album.AlbumsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ViewModelModuleViewModelModuleClosure1x8 : (Scope, ParametersHolder) -> AlbumsViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): AlbumsViewModel {
        // The two lookups follow the order of the constructor's parameters.
        return AlbumsViewModel(scope.get<AlbumsRepo>(), scope.get<ShopRepo>())
    }
}
