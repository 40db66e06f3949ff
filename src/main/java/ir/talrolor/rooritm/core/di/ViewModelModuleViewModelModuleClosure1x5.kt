/*
 * Builds an ArtistViewModel whose constructor takes the ArtistsRepo found in the Koin scope passed
 * to invoke.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.repository.ArtistsRepo
import ir.talrolor.rooritm.features.archive.fragment.artist.ArtistViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ViewModelModuleViewModelModuleClosure1x5 : (Scope, ParametersHolder) -> ArtistViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ArtistViewModel {
        // Koin throws here when ArtistsRepo has no definition.
        return ArtistViewModel(scope.get<ArtistsRepo>())
    }
}
