/*
 * Builds the AuthRepo singleton from the application context and an AuthApi resolved from the
 * calling scope.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.remote.api.AuthApi
import ir.talrolor.rooritm.data.repository.AuthRepo

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RepositoryModuleRepositoryModuleClosure1x2 : Function2<Scope, ParametersHolder, AuthRepo> {
  /**
   * Parameters are unused, and the first AuthRepo request triggers this call.
   */
  override fun invoke(scope: Scope, it: ParametersHolder): AuthRepo =
      AuthRepo(scope.androidContext(), scope.get<AuthApi>())
}
