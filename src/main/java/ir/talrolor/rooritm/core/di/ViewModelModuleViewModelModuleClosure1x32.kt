/*
 * Produces a MyPlanViewModel for Koin, and because its constructor takes no arguments, the scope
 * is not consulted.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.features.plan.myplan.MyPlanViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ViewModelModuleViewModelModuleClosure1x32 :
    Function2<Scope, ParametersHolder, MyPlanViewModel> {
    /**
     * Every call returns a new instance.
     */
    override fun invoke(
        scope: Scope,
        defParams: ParametersHolder
    ) = MyPlanViewModel()
}
