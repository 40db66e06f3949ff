/*
 * Builds the home screen. On setup it wires the item list and the bell icon, collects the slider
 * request from HomeViewModel, shows the user name and subscribes to bus events. The badge and
 * crown icons are refreshed on every resume. Setting.haveNewNotification is the flag that the bell
 * click, the bus event and that refresh all share.
 */
package ir.talrolor.rooritm.features.home

import android.os.Bundle
import android.view.View

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseFragment
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.local.preferences.Setting
import ir.talrolor.rooritm.data.local.preferences.UserPref
import ir.talrolor.rooritm.data.model.SliderItem
import ir.talrolor.rooritm.features.home.adapter.HomeItemAdapter
import ir.talrolor.rooritm.features.home.adapter.HomeSliderAdapter
import ir.talrolor.rooritm.global.GlobalFunction
import ir.talrolor.rooritm.global.util.showHorizontalPreview
import ir.talrolor.rooritm.service.player.PlayerService

import it.ctatuscolana.ctaapp.global.extension.gone
import it.ctatuscolana.ctaapp.global.extension.visible

import kotlinx.android.synthetic.main.frg_home.view.*
import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.viewModel

class HomeFragment : BaseFragment() {

    private val mViewModel: HomeViewModel by viewModel()
    override fun getLayoutId(): Int = R.layout.frg_home

    override fun initializer(savedInstanceState: Bundle?) {
        init()
    }

    /**
     * Every step calls requireView(), so init needs the fragment's view to exist already.
     */
    private fun init() {
        initList()
        initClick()
        fetchData()
        initData()
        observeRxBus()
    }

    private fun initClick() {
        // Tapping the bell clears the new-notification flag before opening the drawer, so the
        // badge stays hidden on the next resume.
        requireView().ivRing.setOnClickListener {
            Setting.haveNewNotification = false
            mFragmentNavigation.openDrawer()
        }
    }

    private fun fetchData() {
        // Collection runs in the fragment's lifecycleScope, so it is cancelled when the fragment
        // is destroyed.
        lifecycleScope.launch {
            mViewModel.getSlider().collect {
                // The loading overlay shows only for a LOADING emission and hides for every other
                // status.
                showLoading(
                    requireView().clRoot,
                    requireContext(),
                    it.status == CustomResult.Status.LOADING
                )
                when (it.status) {
                    CustomResult.Status.SUCCESS -> {
                        // The result wraps an API model that holds its own data, and a null at
                        // either level skips the slider.
                        it.data?.let {
                            it.data?.let {
                                initSlider(it.items)
                            }
                        }
                    }

                    CustomResult.Status.ERROR -> {

                        // Only the first message of the first error entry is shown. If any link in
                        // the chain is null, toString() yields the text "null" and the toast still
                        // appears.
                        toast(
                            requireContext(),
                            it.errorMessage?.first()?.messages?.first()?.message.toString()
                        )
                    }

                    // FAILD carries a single failedMessage instead of the nested error list.
                    // LOADING and any other status reach the empty else branch.
                    CustomResult.Status.FAILD -> {
                        toast(
                            requireContext(),
                            it.failedMessage?.message.toString()
                        )

                    }

                    else -> {}
                }
            }
        }
    }

    private fun initData() {
        // Logged-in users see the stored full name, which may be null. Guests see the guest_user
        // string.
        if (UserPref.userIsLogin()) {
            requireView().tvUserName.text = UserPref.userModel?.fullName
        } else {
            requireView().tvUserName.text = getString(R.string.guest_user)
        }

    }

    private fun checkService() {
        // The player view reloads only when PlayerService is found running, and a null
        // mPlayerHelper makes this a no-op.
        if (GlobalFunction.instance.isServiceRunning(requireContext(), PlayerService::class.java.name)) {
            mPlayerHelper.let {
                it?.reloadPlayerView()
            }
        }
    }

    /**
     * A null list leaves the pager untouched. Otherwise each successful fetch replaces the
     * previous adapter with a new one.
     */
    internal fun initSlider(items:List<SliderItem>?) {
        items?.let { sliderItems ->
            val adapter = HomeSliderAdapter(this, sliderItems)

            requireView().vpSlider.adapter = adapter

            requireView().vpSlider.showHorizontalPreview(requireContext())
        }
    }

    private fun initList() {
        // The adapter gets only a context and the Int click callback here.
        val adapter = HomeItemAdapter(requireContext(), onItemClick())
        requireView().rvHomeItem.apply {
            layoutManager = LinearLayoutManager(requireContext())
            this.adapter = adapter
        }

    }

    // Home items currently have no click action
    private fun onItemClick(): ((Int) -> Unit) = { }

    override fun onResume() {
        super.onResume()
        checkService()
        // The badge is re-read from Setting on each resume, so changes made while another screen
        // was open show up here.
        requireView().vNotificationBadge.visibility =
            if (Setting.haveNewNotification) View.VISIBLE else View.GONE
        // The crown shows only when the stored user has a subscription. A missing user counts as
        // having none.
        if (UserPref.userModel?.subscription != null) {
            requireView().ivCrown.visible()
        } else {
            requireView().ivCrown.gone()
        }
    }

    private fun observeRxBus() {
        // Only the read_notifications event is handled. Its data payload is ignored, and other
        // event names do nothing.
        mViewModel.observeRxBus { eventName, _ ->
            when (eventName) {
                "ir.talrolor.rooritm.read_notifications" -> {
                    Setting.haveNewNotification = false
                    requireView().vNotificationBadge.gone()
                }
            }
        }
    }

    companion object {
        fun newInstance() = HomeFragment()
    }


}
