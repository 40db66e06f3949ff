/*
 * Shows a payment summary for either a list of orders or one subscription plan before a payment
 * method is chosen. A companion start call puts the data under "data" and the kind under "type",
 * then pushes the fragment through the hosting context. On setup the arguments are copied into the
 * view model, which then holds the product rows and the price totals. The list and the price
 * labels read from the view model, and the button passes the same orders or plan on to the
 * payment-method screen.
 */
package ir.talrolor.rooritm.features.payment.review

import android.content.Context
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseFragment
import ir.talrolor.rooritm.data.enums.ProductType
import ir.talrolor.rooritm.data.model.OrderModel
import ir.talrolor.rooritm.data.model.ProductModel
import ir.talrolor.rooritm.data.model.SubscriptionPlanModel
import ir.talrolor.rooritm.features.payment.review.adapter.ProductPaymentListAdapter
import ir.talrolor.rooritm.features.payment.selectpaymentmthod.SelectPaymentMethodFragment
import ir.talrolor.rooritm.global.PriceUtils

import kotlinx.android.synthetic.main.frg_review_plan.view.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class ReviewPaymentFragment : BaseFragment() {

    private val mViewModel : ReviewPaymentViewModel by viewModel()

    override fun getLayoutId(): Int = R.layout.frg_review_plan

    override fun initializer(savedInstanceState: Bundle?) {
        super.initializer(savedInstanceState)
        init()
    }

    /**
     * initBundle must run before initProductList and initData, because it fills the products and
     * totals that they display; initClick only registers listeners.
     */
    private fun init() {
        initClick()
        initBundle()
        initProductList()
        initData()
    }

    private fun initData() {
        view!!.tvTotalPrice.text = PriceUtils(mViewModel.totalPrice).getTomanSeparator()
        view!!.tvDiscountPrice.text = PriceUtils(mViewModel.totalDiscount).getTomanSeparator()
        view!!.tvPaymentPrice.text = PriceUtils(mViewModel.latestPrice).getTomanSeparator()
    }

    private fun initBundle() {
        mViewModel.type = requireArguments().getSerializable("type") as ProductType
        when(mViewModel.type){
            ProductType.ORDER -> {
                fetchOrderData()
            }
            ProductType.SUBS -> {
                fetchSubsData()
            }
            else -> {}
        }
        // This is the amount to pay after discount: a total of 100000 minus a discount of 20000
        // gives 80000.
        mViewModel.latestPrice = mViewModel.totalPrice.minus(mViewModel.totalDiscount)
    }

    /**
     * Only the first price entry counts, and a salePrice of 0 means no sale, so the discount stays
     * zero. With regularPrice 100000 and salePrice 80000 the discount is 20000. An empty price
     * list gives zero totals. The plan becomes a single product row.
     */
    private fun fetchSubsData() {
        mViewModel.subs = requireArguments().getParcelable("data")!!
        if(mViewModel.subs.prices.isEmpty()) {
            mViewModel.totalPrice = 0
            mViewModel.totalDiscount = 0
        }else{
            mViewModel.totalPrice = mViewModel.subs.prices[0].regularPrice
            if(mViewModel.subs.prices[0].salePrice != 0L)
                mViewModel.totalDiscount = mViewModel.totalPrice.minus(mViewModel.subs.prices[0].salePrice)
        }
        mViewModel.products.add(ProductModel(mViewModel.subs.title, mViewModel.totalPrice, mViewModel.totalDiscount))
    }

    private fun fetchOrderData() {
        // If no list was passed, an empty one is used, and the totals stay at zero.
        mViewModel.orders = requireArguments().getParcelableArrayList("data") ?: arrayListOf()
        // Each order adds a row at full price and adds to the total with no discount, so orders
        // priced 30000 and 50000 give a total and a payable amount of 80000.
        mViewModel.orders.forEach {
            mViewModel.products.add(ProductModel(it.title, it.price, 0))
            mViewModel.totalPrice += it.price
            mViewModel.totalDiscount += 0
        }
    }

    private fun initProductList() {
        view!!.rvProducts.layoutManager = LinearLayoutManager(requireContext())
        view!!.rvProducts.adapter = ProductPaymentListAdapter()
        (view!!.rvProducts.adapter as ProductPaymentListAdapter)
            .setList(mViewModel.products)
    }

    private fun initClick() {
        view!!.toolbarView.setOnBackButtonClickListener {
            mFragmentNavigation.popFragment()
        }
        view!!.btnSelectPaymentMethod.setOnClickListener {
            openSelectPaymentMethod()
        }
    }

    /**
     * Passes on whichever of orders or subs was loaded. The other one is never initialised, so
     * this branch must match the type read in initBundle.
     */
    private fun openSelectPaymentMethod() {
        when(mViewModel.type){
            ProductType.ORDER -> {
                SelectPaymentMethodFragment.start(requireContext(), mViewModel.orders)
            }
            ProductType.SUBS -> {
                SelectPaymentMethodFragment.start(requireContext(), mViewModel.subs)
            }
            else -> {}
        }
    }

    companion object{
        /**
         * The context must implement IFragmentNavigation or the cast fails. The keys used here
         * must match the ones initBundle reads.
         */
        fun start(mContext: Context, orders : ArrayList<OrderModel>){
            val fragment = ReviewPaymentFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList("data", orders)
                    putSerializable("type", ProductType.ORDER)
                }
            }
            (mContext as BaseFragment.IFragmentNavigation).pushFragment(fragment)
        }

        fun start(mContext: Context, subs : SubscriptionPlanModel){
            val fragment = ReviewPaymentFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("data", subs)
                    putSerializable("type", ProductType.SUBS)
                }
            }
            (mContext as BaseFragment.IFragmentNavigation).pushFragment(fragment)
        }
    }

}
