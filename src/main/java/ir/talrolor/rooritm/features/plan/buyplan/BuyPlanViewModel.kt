/*
 * Passes the repository's plan request through to BuyPlanFragment unchanged.
 */
package ir.talrolor.rooritm.features.plan.buyplan

import ir.talrolor.rooritm.core.base.BaseViewModel
import ir.talrolor.rooritm.data.repository.SubscriptionRepo

class BuyPlanViewModel(private val mSubscriptionRepo : SubscriptionRepo) : BaseViewModel() {
   suspend fun getPlans() = mSubscriptionRepo.getPlans()
}
