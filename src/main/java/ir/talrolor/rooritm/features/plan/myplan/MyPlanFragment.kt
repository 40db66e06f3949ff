/*
 * Shows the current user's subscription status, read from the view model once when the fragment
 * initializes. When a subscription exists, it shows a circular countdown of the remaining days
 * against the plan length, plus the title and the start and end dates. With no subscription, it
 * hides those views, shows an infinity icon and labels the plan as normal. The toolbar back button
 * pops this fragment, and the buy button opens the plan purchase screen.
 */
package ir.talrolor.rooritm.features.plan.myplan

import android.content.Context
import android.os.Bundle

import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseFragment
import ir.talrolor.rooritm.features.plan.buyplan.BuyPlanFragment

import it.ctatuscolana.ctaapp.global.extension.gone
import it.ctatuscolana.ctaapp.global.extension.visible

import kotlinx.android.synthetic.main.frg_my_plan.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class MyPlanFragment : BaseFragment() {

    private val mViewModel: MyPlanViewModel by viewModel()

    companion object {
        // The context must implement IFragmentNavigation, or the cast throws ClassCastException.
        fun start(mContext: Context) {
            val fragment = MyPlanFragment()
            (mContext as IFragmentNavigation).pushFragment(fragment)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.frg_my_plan
    }

    override fun initializer(savedInstanceState: Bundle?) {
        super.initializer(savedInstanceState)
        this.init()
    }


    private fun init() {
        initClick()
        setUiData()
    }

    private fun setUiData() {
        val data = mViewModel.user?.subscription

        if(data != null){
            circularProgressBar.visible()
            tvReminderDayTitle.visible()
            tvPlanDays.visible()
            cvSubscriptionDetails .visible()
            ivInfinity.gone()
            tvPlanDays.text =  data.remainingDays.toString() + " " + getString(R.string.day)
            // Max is the plan's total days and progress is the days left, so 10 remaining out of
            // 30 fills a third of the ring.
            circularProgressBar.progressMax = data.numberOfDays.toFloat()
            circularProgressBar.progress = data.remainingDays.toFloat()


            tvPlan.text = data.title
            tvPaymentDate.text = data.startsAt
            tvExpireDate.text = data.endsAt
            tvDay.text = (data.remainingDays).toString()

        }else{
            circularProgressBar.gone()
            tvReminderDayTitle.gone()
            tvPlanDays.gone()
            cvSubscriptionDetails .gone()
            ivInfinity.visible()

            tvPlan.text = getString(R.string.normal)
        }
    }

    private fun initClick() {
        toolbarView.setOnBackButtonClickListener {
            mFragmentNavigation.popFragment()
        }

        btnBuyPlan.setOnClickListener {
            BuyPlanFragment.start(requireContext())
        }
    }


}
