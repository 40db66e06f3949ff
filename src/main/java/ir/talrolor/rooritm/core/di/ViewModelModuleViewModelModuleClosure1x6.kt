/*
 * Yields an ArtistDetailsViewModel that depends only on an ArtistsRepo, looked up in the invoking
 * Koin scope like the other artist factories here.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.repository.ArtistsRepo
import ir.talrolor.rooritm.features.archivedetails.fragments.artist.ArtistDetailsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ViewModelModuleViewModelModuleClosure1x6 : (Scope, ParametersHolder) -> ArtistDetailsViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ArtistDetailsViewModel {
        // Every call makes a new view model.
        return ArtistDetailsViewModel(scope.get<ArtistsRepo>())
    }
}
