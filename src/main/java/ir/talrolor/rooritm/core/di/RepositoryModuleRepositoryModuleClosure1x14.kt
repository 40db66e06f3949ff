/*
 * Builds the NotificationRepo singleton from the application context and a NotificationApi
 * resolved from the calling scope.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.remote.api.NotificationApi
import ir.talrolor.rooritm.data.repository.NotificationRepo

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RepositoryModuleRepositoryModuleClosure1x14 : Function2<Scope, ParametersHolder, NotificationRepo> {
  /**
   * Parameters are unused, and Koin throws if either dependency is not registered.
   */
  override fun invoke(scope: Scope, it: ParametersHolder): NotificationRepo =
      NotificationRepo(scope.androidContext(), scope.get<NotificationApi>())
}
