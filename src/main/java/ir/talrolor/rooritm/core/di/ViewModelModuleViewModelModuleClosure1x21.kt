/*
 * Supplies Koin with a MyLikesViewModel built around GeneralRepo, which it fetches from the passed
 * Scope each time the factory is invoked.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.repository.GeneralRepo
import ir.talrolor.rooritm.features.library.mylikes.MyLikesViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ViewModelModuleViewModelModuleClosure1x21 : Function2<Scope, ParametersHolder, MyLikesViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): MyLikesViewModel =
        MyLikesViewModel(scope.get<GeneralRepo>())
}
