/*
 * Builds the settings screen: a header showing the user's name and subscription state, and a
 * recycler list whose rows are wired through a callback keyed on SettingType. Setup runs only the
 * first time the fragment is shown to the user. Each row handler finds its widgets by id inside
 * the row view, fills them from Setting or UserPref, and adds listeners that write changes back to
 * Setting and, for notification switches, to the view model. The wallet balance and the
 * notification topics come from view model flows, collected inside lifecycleScope.
 */
package ir.talrolor.rooritm.features.settings

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseFragment
import ir.talrolor.rooritm.data.enums.NotificationTopics
import ir.talrolor.rooritm.data.local.preferences.Setting
import ir.talrolor.rooritm.data.local.preferences.UserPref
import ir.talrolor.rooritm.features.auth.signin.SignInActivity
import ir.talrolor.rooritm.features.editprofile.EditProfileFragment
import ir.talrolor.rooritm.features.plan.myplan.MyPlanFragment
import ir.talrolor.rooritm.features.settings.adapter.SettingsItemAdapter
import ir.talrolor.rooritm.features.settings.model.SettingType
import ir.talrolor.rooritm.features.wallet.WalletFragment
import ir.talrolor.rooritm.global.GlobalFunction
import ir.talrolor.rooritm.global.PriceUtils
import ir.talrolor.rooritm.global.initPanel
import ir.talrolor.rooritm.global.util.Corner
import ir.talrolor.rooritm.global.util.setCorners
import ir.talrolor.rooritm.view.textpicker.BaseTextPicker

import it.ctatuscolana.ctaapp.global.extension.gone
import it.ctatuscolana.ctaapp.global.extension.visible

import kotlinx.android.synthetic.main.frg_settings.*
import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.viewModel

class SettingsFragment : BaseFragment() {
    companion object {
        /**
         * Creates the fragment; the apply block sets no arguments, so every instance starts the
         * same.
         */
        fun newInstance() =
            SettingsFragment().apply {
            }
    }

    //<editor-fold desc="Override Methods">

    private val mViewModel: SettingViewModel by viewModel()

    /**
     * Setup is tied to the first showing only, so later showings keep the views and listeners
     * already bound instead of adding them a second time.
     */
    override fun onFragmentShowedToUser(isFirstTime: Boolean) {
        super.onFragmentShowedToUser(isFirstTime)
        if (isFirstTime) init()
    }

    override fun getLayoutId(): Int {
        return R.layout.frg_settings
    }

    //</editor-fold>

    //<editor-fold desc="Private Method">

    private fun init() {
        // The adapter is attached before the header is filled, so the rows are bound through
        // onChildViewCallback independently of setUiData.
        initList()
        initBlurView()

        initScrollView()
        initClick()
        setUiData()
    }

    /**
     * Reads mViewModel.user once and picks one of three states: no user shows the guest name, a
     * user without a subscription shows the normal plan with the infinity icon, and a subscribed
     * user shows the remaining-days ring.
     */
    private fun setUiData() {
        val user = mViewModel.user
        if (user != null) {
            tvUserName.text = user.fullName

            val subscription = user.subscription
            if (subscription != null) {
                circularProgressBar.visible()
                tvReminderDayTitle.visible()
                tvPlanDays.visible()
                ivInfinity.gone()
                tvPlanDays.text =
                    subscription.remainingDays.toString() + " " + getString(R.string.day)
                // With numberOfDays 30 and remainingDays 12, the ring's max is 30 and its progress
                // is 12, so it is about 40% full, and tvPlanDays reads "12" plus the day string.
                circularProgressBar.progressMax = subscription.numberOfDays.toFloat()
                subscription.remainingDays.toFloat().let { circularProgressBar.progress = it }
                tvPlan.text = subscription.title
            } else {
                circularProgressBar.gone()
                tvReminderDayTitle.gone()
                tvPlanDays.gone()
                ivInfinity.visible()
                tvPlan.text = getString(R.string.normal)
            }
        } else {
            // Hides and shows the same views as the no-subscription branch; only the name text
            // differs.
            tvUserName.text = getString(R.string.guest_user)
            circularProgressBar.gone()
            tvReminderDayTitle.gone()
            tvPlanDays.gone()
            ivInfinity.visible()
            tvPlan.text = getString(R.string.normal)
        }
    }

    private fun initClick() {
        btnLogout.setOnClickListener {
            // Preferences are cleared before sign-in starts. The hosting activity is then
            // finished, so going back does not return to the logged-out settings.
            UserPref.clearPreferences()
            SignInActivity.start(requireContext())
            requireActivity().finish()
        }

        ivEditProfile.setOnClickListener {
            EditProfileFragment.start(requireContext())
        }

        llAsena.setOnClickListener {
            GlobalFunction.getInstance().openBrowser(context, getString(R.string.asena_link))
        }

    }

    private fun initScrollView() {
        // initPanel is handed llTopContent and mPlayerHelper. It reports a float that is used as
        // the alpha of ivBlur, and vAnchor copies that alpha so both fade together.
        clPanel.initPanel(llTopContent, mPlayerHelper) {
            ivBlur.alpha = it
            vAnchor.alpha = ivBlur.alpha
        }
        // Deferred with post so the corners are applied after the current layout pass rather than
        // on a view that has no size yet.
        ivBlur.post {
            ivBlur.setCorners(Corner.top)
        }
    }

    private fun initList() {
        rvSettings.setHasFixedSize(false)
        rvSettings.layoutManager = LinearLayoutManager(requireContext())
        rvSettings.adapter = SettingsItemAdapter(requireContext(), onChildViewCallback())
    }

    /**
     * The adapter calls this with a row's type and root view. Each of the six SettingType values
     * goes to its own handler, which binds the widgets in that row.
     */
    private fun onChildViewCallback(): (SettingType, View) -> Unit = { type, parentView ->
        when (type) {
            SettingType.NOTIFICATION_TYPE -> onItemNotificationSetting(parentView)
            SettingType.ONLINE_PLAY -> onItemOnlinePlaySetting(parentView)
            SettingType.STORAGE_TYPE -> onItemStorageSetting(parentView)
            SettingType.WALLET_TYPE -> onItemWalletSetting(parentView)
            SettingType.PLAN_TYPE -> onItemPlanSetting(parentView)
            SettingType.SECURITY_TYPE -> onItemSecuritySetting(parentView)
        }
    }

    private fun onItemSecuritySetting(parentView: View) {
        parentView.findViewById<Button>(R.id.btnChangePassword).setOnClickListener {
            EditProfileFragment.start(requireContext())
        }
    }

    private fun onItemPlanSetting(parentView: View) {
        // Reads UserPref directly instead of the view model. Both the user and the subscription
        // must be non-null to show plan details. Unlike the header, tvPlanTime shows only the
        // number of days, with no day suffix.
        val userModel = UserPref.userModel
        val subscription = userModel?.subscription
        if (userModel != null && subscription != null) {
            parentView.findViewById<ImageView>(R.id.ivInfinity).gone()
            parentView.findViewById<TextView>(R.id.tvPlanTimeName).visible()
            parentView.findViewById<TextView>(R.id.tvPlanTime).visible()
            parentView.findViewById<TextView>(R.id.tvPlanTime).text = subscription.remainingDays.toString()
            parentView.findViewById<TextView>(R.id.tvYourPlan).text = subscription.title
        } else {
            parentView.findViewById<ImageView>(R.id.ivInfinity).visible()
            parentView.findViewById<TextView>(R.id.tvPlanTimeName).gone()
            parentView.findViewById<TextView>(R.id.tvPlanTime).gone()
            parentView.findViewById<TextView>(R.id.tvYourPlan).text = getString(R.string.normal)
        }

        parentView.findViewById<Button>(R.id.btnPlanOverview).setOnClickListener {
            MyPlanFragment.start(requireContext())
        }
    }

    private fun onItemWalletSetting(parentView: View) {
        // Shows the locally stored wallet amount at once, formatted by PriceUtils. getWallet then
        // asks the view model for a value, which is passed to the callback built around this row.
        parentView.findViewById<TextView>(R.id.tvWalletBalance).text =
            PriceUtils(UserPref.getWalletAmount()).tomanSeparator
        getWallet(SettingsFragmentOnItemWalletSettingClosure1x1(parentView))
        parentView.findViewById<Button>(R.id.btnWalletOverview).setOnClickListener {
            WalletFragment.start(requireContext())
        }
    }

    /**
     * Each call starts a new coroutine in lifecycleScope, so collection stops when the fragment's
     * lifecycle is destroyed.
     */
    private fun getWallet(mResult: (Long) -> Unit) {
        lifecycleScope.launch {
            mViewModel.getWallet().collect(SettingsFragmentGetWalletClosure1x1(mResult))
        }
    }

    private fun onItemStorageSetting(parentView: View) {
        // The stored value is applied before the listener is attached, so setting the initial
        // state does not write back to Setting.
        parentView.findViewById<SwitchCompat>(R.id.sbAutoDownload).isChecked = Setting.getAutoDownload()
        parentView.findViewById<SwitchCompat>(R.id.sbAutoDownload).setOnCheckedChangeListener { _, isChecked ->
            Setting.setAutoDownload(isChecked)
        }
    }

    private fun onItemOnlinePlaySetting(parentView: View) {
        // Labels are in the order up, medium, down. The picker value is the quality's ordinal plus
        // one, so a quality with ordinal 0 selects value 1, the first label.
        val data = arrayOf(getString(R.string.up), getString(R.string.medium), getString(R.string.down))
        parentView.findViewById<BaseTextPicker>(R.id.btpMusicQuality).addValues(data)
        parentView.findViewById<BaseTextPicker>(R.id.btpMusicQuality).setValue(Setting.musicQuality.ordinal + 1)
        parentView.findViewById<BaseTextPicker>(R.id.btpMusicQuality)
            .onChangeCallback(SettingsFragmentOnItemOnlinePlaySettingClosure1x1x1)

        parentView.findViewById<BaseTextPicker>(R.id.btpVideoQuality).addValues(data)
        parentView.findViewById<BaseTextPicker>(R.id.btpVideoQuality).setValue(Setting.videoQuality.ordinal + 1)
        parentView.findViewById<BaseTextPicker>(R.id.btpVideoQuality)
            .onChangeCallback(SettingsFragmentOnItemOnlinePlaySettingClosure1x2x1)
    }

    private fun onItemNotificationSetting(parentView: View) {
        // Topics are requested every time this row is bound, separately from the switch states,
        // which come only from local Setting values.
        getNotificationTopics(SettingsFragmentOnItemNotificationSettingClosure1x1)
        parentView.findViewById<SwitchCompat>(R.id.sbNewMusic).isChecked = Setting.getNewMusicNotif()
        // Each switch saves its state locally first and then asks the view model to subscribe to
        // or unsubscribe from its topic. The same pattern repeats for albums, concerts and special
        // programs.
        parentView.findViewById<SwitchCompat>(R.id.sbNewMusic).setOnCheckedChangeListener { _, isChecked ->
            Setting.setNewMusicNotif(isChecked)
            mViewModel.updateSubscribeNotification(isChecked, NotificationTopics.TRACKS)
        }

        parentView.findViewById<SwitchCompat>(R.id.sbNewAlbum).isChecked = Setting.getNewAlbumNotif()
        parentView.findViewById<SwitchCompat>(R.id.sbNewAlbum).setOnCheckedChangeListener { _, isChecked ->
            Setting.setNewAlbumNotif(isChecked)
            mViewModel.updateSubscribeNotification(isChecked, NotificationTopics.ALBUMS)
        }

        parentView.findViewById<SwitchCompat>(R.id.sbNewConcert).isChecked = Setting.getConcertNotif()
        parentView.findViewById<SwitchCompat>(R.id.sbNewConcert).setOnCheckedChangeListener { _, isChecked ->
            Setting.setConcertNotif(isChecked)
            mViewModel.updateSubscribeNotification(isChecked, NotificationTopics.CONCERTS)
        }

        parentView.findViewById<SwitchCompat>(R.id.sbSpecialPrograms).isChecked = Setting.getSpecialProgramNotif()
        parentView.findViewById<SwitchCompat>(R.id.sbSpecialPrograms).setOnCheckedChangeListener { _, isChecked ->
            Setting.setSpecialProgramNotif(isChecked)
            // The special-programs switch is tied to the ALL topic, not to a topic of its own.
            mViewModel.updateSubscribeNotification(isChecked, NotificationTopics.ALL)
        }
    }

    /**
     * Works like getWallet: it collects the view model's topic flow in lifecycleScope and passes
     * the results to mListener through the wrapper.
     */
    private fun getNotificationTopics(mListener: (ArrayList<String>) -> Unit) {
        lifecycleScope.launch {
            mViewModel.getNotificationTopics().collect(SettingsFragmentGetNotificationTopicsClosure1x1(mListener))
        }
    }

    //</editor-fold>

    private fun initBlurView() {
    }
}
