/*
 * Creates an ArtistFullArchiveViewModel, resolving its ArtistsRepo dependency from the Koin scope
 * supplied as the first argument.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.repository.ArtistsRepo
import ir.talrolor.rooritm.features.fullarchive.fragments.artist.ArtistFullArchiveViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ViewModelModuleViewModelModuleClosure1x7 : (Scope, ParametersHolder) -> ArtistFullArchiveViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ArtistFullArchiveViewModel {
        // The lookup happens at call time, so a missing ArtistsRepo definition shows up only when
        // this runs.
        return ArtistFullArchiveViewModel(scope.get<ArtistsRepo>())
    }
}
