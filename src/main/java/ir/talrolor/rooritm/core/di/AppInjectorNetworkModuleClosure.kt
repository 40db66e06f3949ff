/*
 * Fills a Koin module with fifteen singleton definitions, the objects
 * AppInjectorNetworkModuleClosure1x1 to AppInjectorNetworkModuleClosure1x15. Koin keys each one by
 * the type its object returns, calls the object on the first lookup only, and reuses that instance
 * afterwards.
 */
package ir.talrolor.rooritm.core.di

import org.koin.core.module.Module

internal object AppInjectorNetworkModuleClosure : Function1<Module, Unit> {
    /**
     * Koin passes in the module being declared. The registrations here are what make lookups such
     * as scope.get<SubscriptionsApi>() in RepositoryModuleRepositoryModuleClosure1x9 resolve.
     */
    override fun invoke(module: Module) {
        module.single(definition = AppInjectorNetworkModuleClosure1x1)
        module.single(definition = AppInjectorNetworkModuleClosure1x2)
        module.single(definition = AppInjectorNetworkModuleClosure1x3)
        module.single(definition = AppInjectorNetworkModuleClosure1x4)
        module.single(definition = AppInjectorNetworkModuleClosure1x5)
        module.single(definition = AppInjectorNetworkModuleClosure1x6)
        module.single(definition = AppInjectorNetworkModuleClosure1x7)
        module.single(definition = AppInjectorNetworkModuleClosure1x8)
        module.single(definition = AppInjectorNetworkModuleClosure1x9)
        module.single(definition = AppInjectorNetworkModuleClosure1x10)
        module.single(definition = AppInjectorNetworkModuleClosure1x11)
        module.single(definition = AppInjectorNetworkModuleClosure1x12)
        module.single(definition = AppInjectorNetworkModuleClosure1x13)
        module.single(definition = AppInjectorNetworkModuleClosure1x14)
        module.single(definition = AppInjectorNetworkModuleClosure1x15)
    }
}
