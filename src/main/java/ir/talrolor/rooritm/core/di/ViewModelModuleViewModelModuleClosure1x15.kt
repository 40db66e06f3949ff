/*
 * Builds a PlaylistDetailsViewModel from two repositories resolved in one Koin Scope.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.repository.GeneralRepo
import ir.talrolor.rooritm.data.repository.PlaylistRepo
import ir.talrolor.rooritm.features.archivedetails.fragments.playlist.PlaylistDetailsViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ViewModelModuleViewModelModuleClosure1x15 :
    Function2<Scope, ParametersHolder, PlaylistDetailsViewModel> {
    /**
     * Arguments follow the constructor order, PlaylistRepo then GeneralRepo; if either has no
     * definition, Scope.get throws and nothing is built.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): PlaylistDetailsViewModel =
        PlaylistDetailsViewModel(scope.get<PlaylistRepo>(), scope.get<GeneralRepo>())
}
