/*
 * Registers sixteen repository singletons with Koin, one `single` call for each. Each definition
 * is built by its own factory object, which pulls the Android context and the API, database, DAO
 * or Gson dependencies from the resolving scope. Koin creates a singleton on its first request, so
 * these registrations can run in any order. A dependency only has to be declared in some loaded
 * module before it is first resolved.
 */
package ir.talrolor.rooritm.core.di

import org.koin.core.module.Module
import org.koin.dsl.module

val repositoryModule: Module = module(moduleDeclaration = RepositoryModuleRepositoryModuleClosure)

internal object RepositoryModuleRepositoryModuleClosure : Function1<Module, Unit> {
    // Each `single` call keys its definition by the factory's return type. Each repository class
    // here is registered once, and that one instance is shared by every caller that asks for it.
    override fun invoke(module: Module) {
        module.single(definition = RepositoryModuleRepositoryModuleClosure1x1)
        module.single(definition = RepositoryModuleRepositoryModuleClosure1x2)
        module.single(definition = RepositoryModuleRepositoryModuleClosure1x3)
        module.single(definition = RepositoryModuleRepositoryModuleClosure1x4)
        module.single(definition = RepositoryModuleRepositoryModuleClosure1x5)
        module.single(definition = RepositoryModuleRepositoryModuleClosure1x6)
        module.single(definition = RepositoryModuleRepositoryModuleClosure1x7)
        module.single(definition = RepositoryModuleRepositoryModuleClosure1x8)
        module.single(definition = RepositoryModuleRepositoryModuleClosure1x9)
        module.single(definition = RepositoryModuleRepositoryModuleClosure1x10)
        module.single(definition = RepositoryModuleRepositoryModuleClosure1x11)
        module.single(definition = RepositoryModuleRepositoryModuleClosure1x12)
        module.single(definition = RepositoryModuleRepositoryModuleClosure1x13)
        module.single(definition = RepositoryModuleRepositoryModuleClosure1x14)
        module.single(definition = RepositoryModuleRepositoryModuleClosure1x15)
        module.single(definition = RepositoryModuleRepositoryModuleClosure1x16)
    }
}
