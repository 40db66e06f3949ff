package ir.talrolor.rooritm.features.wallet.rechargewallet

import android.text.Editable
import android.text.TextWatcher

import ir.talrolor.rooritm.global.PriceUtils

/**
 * Watches the gift code field. Each change clears the requested amount and switches the fragment
 * to its gift code view, while the before and after callbacks do nothing.
 */
class RechargeWalletFragmentInitGiftCodeSubViewClosure1x1x3 internal constructor(private val fragment: RechargeWalletFragment) : TextWatcher {
    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        // The amount is reset through PriceUtils(0L).rial, so any earlier price no longer reaches
        // charge.
        fragment.mViewModel.amount.value = PriceUtils(0L).rial
        fragment.changeViewWithGiftCode()
    }

    override fun afterTextChanged(p0: Editable?) {
    }
}
