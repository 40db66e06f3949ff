/*
 * Builds the GeneralRepo singleton from the application context and a GeneralApi resolved from the
 * calling scope.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.remote.api.GeneralApi
import ir.talrolor.rooritm.data.repository.GeneralRepo

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RepositoryModuleRepositoryModuleClosure1x1 : Function2<Scope, ParametersHolder, GeneralRepo> {
  /**
   * Parameters are unused, and Koin throws if either dependency is not registered.
   */
  override fun invoke(scope: Scope, it: ParametersHolder): GeneralRepo =
      GeneralRepo(scope.androidContext(), scope.get<GeneralApi>())
}
