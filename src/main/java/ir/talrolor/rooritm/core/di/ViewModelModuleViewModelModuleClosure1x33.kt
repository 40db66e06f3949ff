/*
 * Builds a RadioViewModel from the Koin scope, supplying both a RadioRepo and a MusicRepo.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.repository.MusicRepo
import ir.talrolor.rooritm.data.repository.RadioRepo
import ir.talrolor.rooritm.features.radio.RadioViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ViewModelModuleViewModelModuleClosure1x33 :
    Function2<Scope, ParametersHolder, RadioViewModel> {
    /**
     * Arguments resolve left to right, RadioRepo before MusicRepo, matching the constructor's
     * parameter order, and a missing definition makes get throw.
     */
    override fun invoke(
        scope: Scope,
        defParams: ParametersHolder
    ) = RadioViewModel(scope.get<RadioRepo>(), scope.get<MusicRepo>())
}
