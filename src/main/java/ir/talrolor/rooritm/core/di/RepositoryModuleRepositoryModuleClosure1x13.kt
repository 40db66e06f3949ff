/*
 * Builds the RadioRepo singleton from the application context and a RadioApi resolved from the
 * calling scope.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.remote.api.RadioApi
import ir.talrolor.rooritm.data.repository.RadioRepo

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RepositoryModuleRepositoryModuleClosure1x13 : Function2<Scope, ParametersHolder, RadioRepo> {
  /**
   * RadioApi is resolved only when this runs, so its definition may live in any loaded module.
   */
  override fun invoke(scope: Scope, it: ParametersHolder): RadioRepo =
      RadioRepo(scope.androidContext(), scope.get<RadioApi>())
}
