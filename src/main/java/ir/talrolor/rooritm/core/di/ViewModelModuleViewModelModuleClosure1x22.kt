/*
 * Builds a FollowedArtistsViewModel by resolving ArtistsRepo from the Koin Scope passed to invoke;
 * Scope.get throws when no ArtistsRepo definition is reachable, so nothing is returned.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.repository.ArtistsRepo
import ir.talrolor.rooritm.features.library.followedartists.FollowedArtistsViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ViewModelModuleViewModelModuleClosure1x22 :
    Function2<Scope, ParametersHolder, FollowedArtistsViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): FollowedArtistsViewModel =
        FollowedArtistsViewModel(scope.get<ArtistsRepo>())
}
