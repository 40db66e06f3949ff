/*
 * Creates an AlbumFullArchiveViewModel on each call, using the AlbumsRepo resolved from the passed
 * Koin Scope; if no AlbumsRepo definition exists, Scope.get throws instead of returning null.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.repository.AlbumsRepo
import ir.talrolor.rooritm.features.fullarchive.fragments.album.AlbumFullArchiveViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ViewModelModuleViewModelModuleClosure1x10 :
    Function2<Scope, ParametersHolder, AlbumFullArchiveViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): AlbumFullArchiveViewModel =
        AlbumFullArchiveViewModel(scope.get<AlbumsRepo>())
}
