/*
 * Shows a payment screen for either a list of orders or one subscription plan, which the matching
 * start overload puts in the arguments under "data" with a ProductType under "type". Setup wires
 * the clicks, the gateway list and the discount-code watcher, then collects the view model's
 * payment-methods flow. initData reads the arguments into totals on the view model and renders
 * them. The discount field verifies the code on each edit, submit re-runs initData with the code
 * applied or removed, and doPay hands the chosen gateway name to the view model, which holds all
 * shared state.
 */
package ir.talrolor.rooritm.features.payment.selectpaymentmthod

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseFragment
import ir.talrolor.rooritm.data.enums.ProductType
import ir.talrolor.rooritm.data.model.OrderModel
import ir.talrolor.rooritm.data.model.PaymentDiscountVerifyRequestModel
import ir.talrolor.rooritm.data.model.ProductModel
import ir.talrolor.rooritm.data.model.SubscriptionPlanModel
import ir.talrolor.rooritm.features.payment.selectpaymentmthod.adapter.PaymentMethodsListAdapter
import ir.talrolor.rooritm.global.PriceUtils
import kotlinx.android.synthetic.main.frg_select_payment_mthod.*
import kotlinx.coroutines.launch

class SelectPaymentMethodFragment : BaseFragment() {
    /**
     * The NONE mode means the lazy creation has no locking, so the view model must only be reached
     * from one thread.
     */
    internal val mViewModel: SelectPaymentMethodViewModel by lazy(
        LazyThreadSafetyMode.NONE,
        SelectPaymentMethodFragmentViewModelClosure(
            this, null, SelectPaymentMethodFragmentViewModelOwnerClosure(this), null, null
        )
    )


    companion object {
        // Both overloads cast the context to IFragmentNavigation, so a host that does not
        // implement it throws ClassCastException here.
        fun start(mContext: Context, orders: ArrayList<OrderModel>) {
            val fragment = SelectPaymentMethodFragment()
            fragment.arguments = Bundle().apply {
                putParcelableArrayList("data", orders)
                putSerializable("type", ProductType.ORDER)
            }
            (mContext as IFragmentNavigation).pushFragment(fragment)
        }

        fun start(mContext: Context, subs: SubscriptionPlanModel) {
            val fragment = SelectPaymentMethodFragment()
            fragment.arguments = Bundle().apply {
                putParcelable("data", subs)
                putSerializable("type", ProductType.SUBS)
            }
            (mContext as IFragmentNavigation).pushFragment(fragment)
        }
    }

    override fun getLayoutId(): Int = R.layout.frg_select_payment_mthod

    override fun initializer(savedInstanceState: Bundle?) {
        super.initializer(savedInstanceState)
        init()
    }

    private fun init() {
        initClick()
        initList()
        initListeners()
        fetchData()
    }

    private fun initList() {
        rvGateways.layoutManager = LinearLayoutManager(requireContext())
        rvGateways.adapter = PaymentMethodsListAdapter()
    }

    private fun fetchData() {
        lifecycleScope.launch {
            mViewModel.getPaymentMethods().collect(SelectPaymentMethodFragmentFetchDataClosure1x1(this@SelectPaymentMethodFragment))
        }
    }

    /**
     * The rendered payable amount is total minus discount. For example, a total of 100000 and a
     * discount of 30000 shows 70000.
     */
    internal fun initData() {
        (rvGateways.adapter as PaymentMethodsListAdapter).list = mViewModel.gateways
        mViewModel.type = requireArguments().getSerializable("type") as ProductType
        when (mViewModel.type) {
            ProductType.ORDER -> fetchOrderData()
            ProductType.SUBS -> fetchSubsData()
            else -> {}
        }
        mViewModel.latestPrice = mViewModel.totalPrice - mViewModel.totalDiscount
        tvTotalPrice.text = PriceUtils(mViewModel.totalPrice).getTomanSeparator()
        tvDiscountPrice.text = PriceUtils(mViewModel.totalDiscount).getTomanSeparator()
        tvPaymentPrice.text = PriceUtils(mViewModel.latestPrice).getTomanSeparator()
    }

    private fun fetchSubsData() {
        mViewModel.subs = requireArguments().getParcelable("data")!!
        mViewModel.totalPrice = mViewModel.subs.prices.firstOrNull()?.regularPrice ?: 0 // a plan may have no price, as on the review screen
        // A sale price of 0 counts as no sale, so totalDiscount keeps its earlier value. For
        // example, regular 100000 and sale 80000 give a discount of 20000.
        if ((mViewModel.subs.prices.firstOrNull()?.salePrice ?: 0L) != 0L)
            mViewModel.totalDiscount = mViewModel.totalPrice - mViewModel.subs.prices[0].salePrice

        // The code discount is added on top of the sale discount. For example, 10% of 100000 adds
        // 10000, giving 30000.
        mViewModel.totalDiscount = (mViewModel.totalDiscount + calculateDiscountCode(mViewModel.totalPrice))
        mViewModel.products.add(ProductModel(mViewModel.subs.title, mViewModel.totalPrice, mViewModel.totalDiscount))
    }

    private fun fetchOrderData() {
        // Missing "data" yields an empty list, so the totals and the discount all end at 0.
        mViewModel.orders = requireArguments().getParcelableArrayList("data") ?: arrayListOf()
        mViewModel.orders.forEach {
            mViewModel.products.add(ProductModel(it.title, it.price, 0))
            mViewModel.totalPrice = mViewModel.totalPrice + it.price
            mViewModel.totalDiscount = mViewModel.totalDiscount + 0
        }
        // Unlike the subscription path, this assigns rather than adds, so the order discount is
        // only the code discount.
        mViewModel.totalDiscount = calculateDiscountCode(mViewModel.totalPrice)
    }

    /**
     * The multiply happens before the divide, and integer division truncates. For example, 12345
     * at 10% gives 123450 / 100 = 1234.
     */
    private fun calculateDiscountCode(price: Long): Long {
        return if (mViewModel.discount == 0 || mViewModel.discountCode == "") 0L else price * mViewModel.discount / 100L
    }

    private fun initListeners() {
        // The watcher only fires on changes, so the initial enabled state is taken from the text
        // already in the field.
        btnSubmitDiscount.isEnabled = etDiscountCode.text.toString().isNotEmpty()
        etDiscountCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Each non-empty edit launches a new verification request, so typing a code sends
                // one request per keystroke.
                if (etDiscountCode.text.toString().isEmpty()) changeSubmitButtonState(false)
                else verifyDiscountCode()
            }

            override fun afterTextChanged(p0: Editable?) = Unit
        })
    }

    private fun verifyDiscountCode() {
        lifecycleScope.launch {
            mViewModel.verifyDiscountCode(PaymentDiscountVerifyRequestModel(etDiscountCode.text.toString())).collect(SelectPaymentMethodFragmentVerifyDiscountCodeClosure1x1(this@SelectPaymentMethodFragment))
        }
    }

    private fun initClick() {
        toolbarView.setOnBackButtonClickListener {
            mFragmentNavigation.popFragment()
        }
        btnOnlinePay.setOnClickListener {
            doPay()
        }
        btnSubmitDiscount.setOnClickListener {
            submitDiscountCode()
        }
    }

    // Applies the entered discount code, or removes it when one is already applied
    private fun submitDiscountCode() {
        // With a discount of 0 the click does nothing.
        if (mViewModel.discount != 0) {
            // Both totals are zeroed because fetchOrderData adds every order price onto
            // totalPrice. Without this, re-running initData would double the total.
            mViewModel.totalPrice = 0
            mViewModel.totalDiscount = 0
            // An enabled field means no code is locked in yet. updateAddedDiscountCodeButton
            // disables it once a code is applied.
            if (etDiscountCode.isEnabled) {
                updateAddedDiscountCodeButton()
                mViewModel.discountCode = etDiscountCode.text.toString()
            } else {
                updateNotAddedDiscountCodeButton()
                mViewModel.discountCode = null
                // Clearing the text fires the watcher's empty branch, which greys out and disables
                // the submit button.
                etDiscountCode.setText("")
                mViewModel.discount = 0
            }
            initData()
        }
    }

    private fun updateAddedDiscountCodeButton() {
        etDiscountCode.isEnabled = false
        changeSubmitButtonState(true)
        ivSubmitDiscount.setImageResource(R.drawable.ic_close)
        btnSubmitDiscount.setCardBackgroundColor(resources.getColor(R.color.error))
    }

    private fun updateNotAddedDiscountCodeButton() {
        etDiscountCode.isEnabled = true
        changeSubmitButtonState(false)
        ivSubmitDiscount.setImageResource(R.drawable.ic_tick)
        btnSubmitDiscount.setCardBackgroundColor(resources.getColor(R.color.primary))
    }

    /**
     * When enabled, the button is red while a code is stored, matching the close icon, and the
     * primary colour otherwise.
     */
    internal fun changeSubmitButtonState(isEnable: Boolean) {
        btnSubmitDiscount.isEnabled = isEnable
        if (isEnable == false) btnSubmitDiscount.setCardBackgroundColor(resources.getColor(R.color.accentStateGray))
        else {
            if (mViewModel.discountCode.isNullOrEmpty()) btnSubmitDiscount.setCardBackgroundColor(resources.getColor(R.color.primary))
            else btnSubmitDiscount.setCardBackgroundColor(resources.getColor(R.color.error))
        }
    }

    private fun doPay() {
        mViewModel.gateway = (rvGateways.adapter as PaymentMethodsListAdapter).selectedPayment?.name ?: return // no gateway to pay at
        // lifecycleScope cancels this payment coroutine if the fragment's lifecycle is destroyed.
        lifecycleScope.launch {
            mViewModel.doPay(SelectPaymentMethodFragmentDoPayClosure1x1(this@SelectPaymentMethodFragment))
        }
    }
}
