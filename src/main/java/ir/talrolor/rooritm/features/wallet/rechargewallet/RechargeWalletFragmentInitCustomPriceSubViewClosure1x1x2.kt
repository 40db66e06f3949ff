package ir.talrolor.rooritm.features.wallet.rechargewallet

/**
 * Ignores the text it receives and calls the fragment's changeViewWithCustomPrice.
 */
internal class RechargeWalletFragmentInitCustomPriceSubViewClosure1x1x2(private val fragment: RechargeWalletFragment) : (String) -> Unit {
    override fun invoke(it: String) {
        fragment.changeViewWithCustomPrice()
    }
}
