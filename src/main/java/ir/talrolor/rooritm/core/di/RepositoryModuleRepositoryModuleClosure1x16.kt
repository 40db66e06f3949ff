/*
 * Builds the DownloadRepo singleton from the application context and the AppDatabase, with no
 * remote API.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.local.db.AppDatabase
import ir.talrolor.rooritm.data.repository.DownloadRepo

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RepositoryModuleRepositoryModuleClosure1x16 : Function2<Scope, ParametersHolder, DownloadRepo> {
  /**
   * AppDatabase is also requested by the SearchRepo factory, so both repositories depend on the
   * same definition.
   */
  override fun invoke(scope: Scope, it: ParametersHolder): DownloadRepo =
      DownloadRepo(scope.androidContext(), scope.get<AppDatabase>())
}
