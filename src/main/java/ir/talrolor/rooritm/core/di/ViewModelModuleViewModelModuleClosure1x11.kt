/*
 * Builds a new MusicViewModel on each call by resolving MusicRepo from the Koin Scope it is handed
 * and passing it as the only constructor argument.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.repository.MusicRepo
import ir.talrolor.rooritm.features.archive.fragment.music.MusicViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ViewModelModuleViewModelModuleClosure1x11 : Function2<Scope, ParametersHolder, MusicViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): MusicViewModel =
        MusicViewModel(scope.get<MusicRepo>())
}
