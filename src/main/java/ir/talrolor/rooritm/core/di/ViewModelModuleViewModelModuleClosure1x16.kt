/*
 * Builds a PlayerViewModel by pulling four repositories from the passed Koin Scope and
 * constructing a new instance on every call.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.repository.DownloadRepo
import ir.talrolor.rooritm.data.repository.GeneralRepo
import ir.talrolor.rooritm.data.repository.MusicRepo
import ir.talrolor.rooritm.data.repository.PlaylistRepo
import ir.talrolor.rooritm.features.player.PlayerViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ViewModelModuleViewModelModuleClosure1x16 : Function2<Scope, ParametersHolder, PlayerViewModel> {
    /**
     * Lookups are by type and run in constructor order: MusicRepo, PlaylistRepo, GeneralRepo,
     * DownloadRepo.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): PlayerViewModel =
        PlayerViewModel(
            scope.get<MusicRepo>(),
            scope.get<PlaylistRepo>(),
            scope.get<GeneralRepo>(),
            scope.get<DownloadRepo>()
        )
}
