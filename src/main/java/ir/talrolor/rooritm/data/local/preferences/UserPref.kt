/*
 * Keeps login state in the private "user_pref" file: the main token, a fallback limitToken, the
 * profile as Gson JSON, and a wallet amount. The interceptor in NetworkClient reads both tokens on
 * each request, and init must run before any of it is used.
 */
package ir.talrolor.rooritm.data.local.preferences

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import ir.talrolor.rooritm.data.model.UserModel

object UserPref {

    private lateinit var mPref: SharedPreferences

    fun init(context: Context) {
        mPref = context.getSharedPreferences("user_pref", Context.MODE_PRIVATE)
    }

    var token: String
        get() = mPref.getString("token", "") ?: ""
        set(value) = mPref.edit().putString("token", value).apply()

    var limitToken: String
        get() = mPref.getString("limit_token", "") ?: ""
        set(value) = mPref.edit().putString("limit_token", value).apply()

    /**
     * The getter parses the stored JSON and returns null when the key is absent. Setting null
     * passes null to putString, which SharedPreferences treats as removing the key.
     */
    var userModel: UserModel?
        get() = mPref.getString("user_model", null)?.let { Gson().fromJson(it, UserModel::class.java) }
        set(value) = mPref.edit().putString("user_model", value?.let { Gson().toJson(it) }).apply()

    fun getWalletAmount(): Long = mPref.getLong("wallet_amount", 0)

    fun setWalletAmount(amount: Long) = mPref.edit().putLong("wallet_amount", amount).apply()

    /**
     * Only a non-empty token counts; a limitToken alone still reports logged out.
     */
    fun userIsLogin(): Boolean = token.isNotEmpty()

    /**
     * Removes every key in the file, including both tokens, the profile and the wallet amount.
     */
    fun clearPreferences() = mPref.edit().clear().apply()
}
