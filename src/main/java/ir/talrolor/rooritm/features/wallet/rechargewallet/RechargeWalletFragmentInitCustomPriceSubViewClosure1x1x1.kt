/*
 * Adapts a plain View to PriceUtils.PriceTextWatcher by casting it to EditText, so any other view
 * type fails at construction.
 */
package ir.talrolor.rooritm.features.wallet.rechargewallet

import android.view.View
import android.widget.EditText

import ir.talrolor.rooritm.global.PriceUtils

class RechargeWalletFragmentInitCustomPriceSubViewClosure1x1x1 internal constructor(
    view: View,
    listener: RechargeWalletFragmentInitCustomPriceSubViewClosure1x1x2
) : PriceUtils.PriceTextWatcher(view as EditText, listener)
