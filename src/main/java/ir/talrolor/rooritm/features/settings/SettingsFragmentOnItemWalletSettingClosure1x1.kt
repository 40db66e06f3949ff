/*
 * Puts the balance, formatted by PriceUtils with toman separators, into the tvWalletBalance text
 * view under the given view, looking that view up again on each call.
 */
package ir.talrolor.rooritm.features.settings

import android.view.View
import android.widget.TextView
import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.global.PriceUtils

class SettingsFragmentOnItemWalletSettingClosure1x1(private val view: View) : (Long) -> Unit
{
    override fun invoke(balance: Long)
    {
        view.findViewById<TextView>(R.id.tvWalletBalance).text = PriceUtils(balance).tomanSeparator
    }
}
