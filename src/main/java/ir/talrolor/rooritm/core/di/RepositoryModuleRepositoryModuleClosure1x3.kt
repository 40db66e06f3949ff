/*
 * Builds the UserRepo singleton from the application context and a UserApi resolved from the
 * calling scope.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.remote.api.UserApi
import ir.talrolor.rooritm.data.repository.UserRepo

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RepositoryModuleRepositoryModuleClosure1x3 : Function2<Scope, ParametersHolder, UserRepo> {
  /**
   * `androidContext()` throws if Koin was started without an Android context.
   */
  override fun invoke(scope: Scope, it: ParametersHolder): UserRepo =
      UserRepo(scope.androidContext(), scope.get<UserApi>())
}
