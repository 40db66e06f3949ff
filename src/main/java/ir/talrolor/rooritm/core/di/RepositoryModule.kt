package ir.talrolor.rooritm.core.di

import org.koin.core.module.Module
import org.koin.dsl.module

val repositoryModule: Module = module(moduleDeclaration = RepositoryModuleRepositoryModuleClosure)
