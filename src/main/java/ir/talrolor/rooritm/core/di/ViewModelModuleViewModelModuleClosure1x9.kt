/*
 * Assembles an AlbumDetailsViewModel from three repositories, AlbumsRepo, GeneralRepo and
 * ShopRepo, each looked up in the Koin scope passed to invoke.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.repository.AlbumsRepo
import ir.talrolor.rooritm.data.repository.GeneralRepo
import ir.talrolor.rooritm.data.repository.ShopRepo
import ir.talrolor.rooritm.features.archivedetails.fragments.album.AlbumDetailsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ViewModelModuleViewModelModuleClosure1x9 : (Scope, ParametersHolder) -> AlbumDetailsViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): AlbumDetailsViewModel {
        // The arguments are resolved left to right. If any one of them has no definition, Koin
        // throws before the view model is constructed.
        return AlbumDetailsViewModel(scope.get<AlbumsRepo>(), scope.get<GeneralRepo>(), scope.get<ShopRepo>())
    }
}
