/*
 * Builds SubscriptionRepo from the Android context registered with Koin and the SubscriptionsApi
 * resolved in the same scope; androidContext() fails if Koin started without one.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.remote.api.SubscriptionsApi
import ir.talrolor.rooritm.data.repository.SubscriptionRepo

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RepositoryModuleRepositoryModuleClosure1x9 : Function2<Scope, ParametersHolder, SubscriptionRepo> {
  override fun invoke(scope: Scope, it: ParametersHolder): SubscriptionRepo =
      SubscriptionRepo(scope.androidContext(), scope.get<SubscriptionsApi>())
}
