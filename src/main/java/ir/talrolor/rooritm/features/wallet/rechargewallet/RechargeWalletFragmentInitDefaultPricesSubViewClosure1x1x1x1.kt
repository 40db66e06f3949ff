package ir.talrolor.rooritm.features.wallet.rechargewallet

/**
 * Writes the chosen default price into the view model's amount, which charge reads later.
 */
internal class RechargeWalletFragmentInitDefaultPricesSubViewClosure1x1x1x1(private val fragment: RechargeWalletFragment) : (Long) -> Unit {
    override fun invoke(it: Long) {
        fragment.mViewModel.amount.value = it
    }
}
