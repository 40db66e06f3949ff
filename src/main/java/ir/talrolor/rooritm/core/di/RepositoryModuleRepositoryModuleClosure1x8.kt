/*
 * Builds the SearchRepo singleton from the application context, a SearchApi and the AppDatabase,
 * each resolved from the calling scope.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.local.db.AppDatabase
import ir.talrolor.rooritm.data.remote.api.SearchApi
import ir.talrolor.rooritm.data.repository.SearchRepo

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RepositoryModuleRepositoryModuleClosure1x8 : Function2<Scope, ParametersHolder, SearchRepo> {
  /**
   * AppDatabase is also requested by the DownloadRepo factory, so both repositories depend on one
   * definition.
   */
  override fun invoke(scope: Scope, it: ParametersHolder): SearchRepo =
      SearchRepo(scope.androidContext(), scope.get<SearchApi>(), scope.get<AppDatabase>())
}
