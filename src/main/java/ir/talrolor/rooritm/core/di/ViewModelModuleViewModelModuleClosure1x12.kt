/*
 * Matches Koin's definition shape, taking a Scope and a ParametersHolder and returning an
 * instance, and uses it to build a MusicFullArchiveViewModel from the MusicRepo found in the
 * scope.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.repository.MusicRepo
import ir.talrolor.rooritm.features.fullarchive.fragments.music.MusicFullArchiveViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ViewModelModuleViewModelModuleClosure1x12 :
    Function2<Scope, ParametersHolder, MusicFullArchiveViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): MusicFullArchiveViewModel =
        MusicFullArchiveViewModel(scope.get<MusicRepo>())
}
