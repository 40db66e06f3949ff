/*
 * Drives the wallet recharge screen, where a radio group switches between three lazily inflated
 * panels: a horizontal list of preset prices, a custom price field and a gift code field. Every
 * panel writes its chosen value into the view model's amount LiveData, and an observer shows that
 * value as the selected price. The panels are ViewStubs that are inflated once, the first time
 * their mode is chosen; the prices panel is inflated during setup, so it is the starting mode. The
 * online pay button starts the view model's charge flow, except in gift mode, and pay sends a
 * transaction id to the view model's pay flow.
 */
package ir.talrolor.rooritm.features.wallet.rechargewallet

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.addTextChangedListener
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseFragment
import ir.talrolor.rooritm.data.model.PayRequestModel
import ir.talrolor.rooritm.features.wallet.rechargewallet.adapter.WalletPricesAdapter
import ir.talrolor.rooritm.global.PriceUtils
import ir.talrolor.rooritm.global.getNumbers
import ir.talrolor.rooritm.view.toolbar.BaseToolbar

import it.ctatuscolana.ctaapp.core.onInflate
import it.ctatuscolana.ctaapp.global.extension.disable
import it.ctatuscolana.ctaapp.global.extension.enable
import it.ctatuscolana.ctaapp.global.extension.gone
import it.ctatuscolana.ctaapp.global.extension.visible

import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.viewModel

class RechargeWalletFragment : BaseFragment() {

    internal val mViewModel: RechargeWalletViewModel by viewModel()
    /**
     * Set during setup when the prices stub is inflated, and replaced only if that stub is still
     * unattached.
     */
    private lateinit var priceListView: View
    /**
     * Assigned only when the custom mode is first chosen; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var customPriceView: View
    /**
     * Assigned only when the gift mode is first chosen; changeViewWithGiftCode reads it, so it
     * must not run before then.
     */
    private lateinit var giftCodeView: View
    /**
     * The stubs are found once and cached because inflate removes a ViewStub from the hierarchy,
     * so a later findViewById for its id would return null; the cached reference stays usable for
     * the parent check and visibility calls.
     */
    private val pricesSubView by lazy { requireView().findViewById<ViewStub>(R.id.pricesSubView) }
    private val customSubView by lazy { requireView().findViewById<ViewStub>(R.id.customSubView) }
    private val giftSubView by lazy { requireView().findViewById<ViewStub>(R.id.giftSubView) }

    override fun getLayoutId(): Int = R.layout.frg_recharge_wallet
    override fun initializer(savedInstanceState: Bundle?) = init()

    /**
     * Every step calls requireView, so init relies on the fragment's view already existing and
     * throws otherwise.
     */
    private fun init() {
        initClick()
        observeAmount()
        initSubView()
    }

    private fun observeAmount() {
        // Bound to viewLifecycleOwner, so the price label is refreshed on each amount change only
        // while the view exists.
        mViewModel.amount.observe(viewLifecycleOwner) {
            requireView().findViewById<TextView>(R.id.tvPrice).text = PriceUtils(it).tomanSeparator
        }
    }

    private fun initSubView() {
        initDefaultPricesSubView()
        initCustomPriceSubView()
        initGiftCodeSubView()
    }

    private fun initDefaultPricesSubView() {
        pricesSubView.setLayoutResource(R.layout.include_price_list)
        // The callback is registered before inflate() below, so it is in place for that inflation.
        pricesSubView.onInflate { _, _, view ->
            view?.apply {
                val rvPrices = findViewById<RecyclerView>(R.id.rvPrices)
                rvPrices.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
                rvPrices.adapter = WalletPricesAdapter { price -> mViewModel.amount.value = price }
                // Seeds the amount with the adapter's preselected price so the label is filled
                // before the user taps anything.
                mViewModel.amount.value = (rvPrices.adapter as WalletPricesAdapter).getSelectedPrice()
            }
        }
        priceListView = pricesSubView.inflate()
        // Once inflated, the stub passes visibility changes on to the inflated layout, which is
        // how the radio handler can show and hide each panel through its stub.
        pricesSubView.visibility = View.VISIBLE
    }

    private fun initCustomPriceSubView() {
        customSubView.setLayoutResource(R.layout.include_custom_price)
        customSubView.onInflate { _, _, view ->
            view?.apply {
                findViewById<EditText>(R.id.etCustomPrice).addTextChangedListener(
                    PriceUtils.PriceTextWatcher(findViewById<EditText>(R.id.etCustomPrice)) { changeViewWithCustomPrice() }
                )
            }
        }
    }

    /**
     * An empty field hides the price row and disables online pay; any text enables them and writes
     * the figure, passed through getNumbers and PriceUtils.rial, into the amount. It is called
     * both by the text watcher and when custom mode is selected.
     */
    internal fun changeViewWithCustomPrice() {
        if (customPriceView.findViewById<EditText>(R.id.etCustomPrice).text.isEmpty()) {
            requireView().findViewById<RelativeLayout>(R.id.rlPriceSelected).gone()
            requireView().findViewById<Button>(R.id.btnOnlinePay).disable()
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rlPriceSelected).visible()
            requireView().findViewById<Button>(R.id.btnOnlinePay).enable()
            mViewModel.amount.value =
                PriceUtils(customPriceView.findViewById<EditText>(R.id.etCustomPrice).text.toString().getNumbers()).rial
        }
    }

    private fun initGiftCodeSubView() {
        giftSubView.setLayoutResource(R.layout.include_gift_code)
        giftSubView.onInflate { _, _, view ->
            view?.apply {
                findViewById<Button>(R.id.btnCheckGiftCode).setOnClickListener {
                    // any gift code is credited with a fixed amount
                    mViewModel.giftAmount = 50000L
                    changeViewWithGiftCode()
                }
                findViewById<Button>(R.id.btnCancelGiftCode).setOnClickListener {
                    mViewModel.giftAmount = 0
                    changeViewWithGiftCode()
                }
                // Clears and then re-enables the check button, so it is clickable only while the
                // gift code field holds text.
                findViewById<EditText>(R.id.etGiftCode).addTextChangedListener(afterTextChanged = {
                    requireView().findViewById<Button>(R.id.btnCheckGiftCode).disable()
                    if (giftCodeView.findViewById<EditText>(R.id.etGiftCode).text.isNotEmpty())
                        requireView().findViewById<Button>(R.id.btnCheckGiftCode).enable()
                })
            }
        }
    }

    private fun initClick() {
        requireView().findViewById<BaseToolbar>(R.id.toolbarView).setOnBackButtonClickListener {
            mFragmentNavigation.popFragment()
        }
        requireView().findViewById<RadioGroup>(R.id.rgChargeType).setOnCheckedChangeListener { radioGroup, checkedId ->
            when (checkedId) {
                R.id.rbDefault -> {
                    // A stub still has a parent only until it is inflated, and inflating a second
                    // time throws IllegalStateException, so this check makes each panel inflate at
                    // most once; the prices stub is already inflated during setup.
                    if (pricesSubView.parent != null)
                        priceListView = pricesSubView.inflate()
                    pricesSubView.visibility = View.VISIBLE
                    customSubView.visibility = View.GONE
                    giftSubView.visibility = View.GONE
                    requireView().findViewById<Button>(R.id.btnOnlinePay).visible()
                    requireView().findViewById<Button>(R.id.btnGiftPay).gone()
                    requireView().findViewById<RelativeLayout>(R.id.rlPriceSelected).visible()
                    requireView().findViewById<Button>(R.id.btnOnlinePay).enable()

                    // Reselecting the preset mode restores the amount from the list's current
                    // selection, overwriting any custom or gift value.
                    mViewModel.amount.value =
                        (priceListView.findViewById<RecyclerView>(R.id.rvPrices).adapter as WalletPricesAdapter).getSelectedPrice()
                }
                R.id.rbCustom -> {
                    if (customSubView.parent != null)
                        customPriceView = customSubView.inflate()
                    pricesSubView.visibility = View.GONE
                    customSubView.visibility = View.VISIBLE
                    giftSubView.visibility = View.GONE
                    requireView().findViewById<Button>(R.id.btnOnlinePay).visible()
                    requireView().findViewById<Button>(R.id.btnGiftPay).gone()
                    // Applies the custom field's current text at once, so returning to this mode
                    // restores its amount and button states.
                    changeViewWithCustomPrice()
                }
                R.id.rbGift -> {
                    if (giftSubView.parent != null)
                        // Inflation has to come before changeViewWithGiftCode, which reads
                        // giftCodeView.
                        giftCodeView = giftSubView.inflate()
                    changeViewWithGiftCode()
                    mViewModel.amount.value = mViewModel.giftAmount
                    giftSubView.visibility = View.VISIBLE
                    pricesSubView.visibility = View.GONE
                    customSubView.visibility = View.GONE
                    requireView().findViewById<Button>(R.id.btnOnlinePay).gone()
                }
            }
        }

        requireView().findViewById<Button>(R.id.btnOnlinePay).setOnClickListener {
            // The button is hidden in gift mode, and this check also ignores any click while the
            // gift option is checked.
            if (!requireView().findViewById<RadioButton>(R.id.rbGift).isChecked) {
                onlinePay()
            }
        }
    }

    private fun onlinePay() {
        lifecycleScope.launch {
            // Runs in the fragment's lifecycleScope, so collection of the charge flow stops when
            // the fragment is destroyed.
            mViewModel.charge().collect(RechargeWalletFragmentOnlinePayClosure1x1(this@RechargeWalletFragment))
        }
    }

    /**
     * Wraps the transaction id in a PayRequestModel and collects the view model's pay flow with a
     * RechargeWalletFragmentPayClosure1x1 bound to this fragment.
     */
    internal fun pay(transactionId: String) {
        lifecycleScope.launch {
            mViewModel.pay(PayRequestModel(transactionId)).collect(
                RechargeWalletFragmentPayClosure1x1(this@RechargeWalletFragment)
            )
        }
    }

    /**
     * Copies giftAmount into amount first, then a zero amount shows the unapplied state (check
     * button only) while any other value shows the cancel button, tick, price row and gift pay
     * button. For example, cancel sets giftAmount to 0, so amount becomes 0 and the price row is
     * hidden.
     */
    internal fun changeViewWithGiftCode() {
        mViewModel.amount.value = mViewModel.giftAmount
        if (mViewModel.giftAmount == 0L) {
            requireView().findViewById<RelativeLayout>(R.id.rlPriceSelected).gone()
            requireView().findViewById<Button>(R.id.btnGiftPay).gone()
            requireView().findViewById<Button>(R.id.btnCancelGiftCode).gone()
            requireView().findViewById<ImageView>(R.id.ivGiftTick).gone()
            requireView().findViewById<Button>(R.id.btnCheckGiftCode).visible()
            // Matches the text watcher's rule, so after a cancel the check button is enabled only
            // if a code is still typed.
            giftCodeView.findViewById<Button>(R.id.btnCheckGiftCode).isEnabled = giftCodeView.findViewById<EditText>(R.id.etGiftCode).text.isNotEmpty()
        } else {
            requireView().findViewById<Button>(R.id.btnCheckGiftCode).gone()
            requireView().findViewById<Button>(R.id.btnCancelGiftCode).visible()
            requireView().findViewById<RelativeLayout>(R.id.rlPriceSelected).visible()
            requireView().findViewById<Button>(R.id.btnGiftPay).visible()
            requireView().findViewById<ImageView>(R.id.ivGiftTick).visible()
        }
    }

    companion object {
        /**
         * The context must implement IFragmentNavigation; any other context makes the cast throw
         * ClassCastException.
         */
        fun start(mContext: Context) {
            (mContext as IFragmentNavigation).pushFragment(fragment = RechargeWalletFragment())
        }
    }
}
