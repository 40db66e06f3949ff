/*
 * Constructs a PlaylistViewModel for Koin by fetching PlaylistRepo from the supplied Scope; each
 * invocation returns a separate instance rather than a cached one.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.repository.PlaylistRepo
import ir.talrolor.rooritm.features.archive.fragment.playlist.PlaylistViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ViewModelModuleViewModelModuleClosure1x13 : Function2<Scope, ParametersHolder, PlaylistViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): PlaylistViewModel =
        PlaylistViewModel(scope.get<PlaylistRepo>())
}
