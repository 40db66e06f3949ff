/*
 * Base activity that keeps each screen in the app's locale. While in the foreground, it listens on
 * RxBus for the event that BaseDataSource publishes on an HTTP 503. The subscription is opened in
 * onResume and disposed in onPause, so only the resumed activity reacts. It shows an error dialog
 * whose confirm button finishes this activity and the ones below it with the same affinity.
 */
package ir.talrolor.rooritm.core.base

import android.content.Context
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.rxbus.RxBus
import ir.talrolor.rooritm.core.rxbus.RxEvent
import ir.talrolor.rooritm.features.alertdialog.AlertDialog
import ir.talrolor.rooritm.features.alertdialog.AlertDialogType
import ir.talrolor.rooritm.global.util.LocaleManager

abstract class BaseActivity : AppCompatActivity(), BaseView {

    private var mRxBusDisposable: Disposable? = null

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleManager.setLocale(newBase))
    }

    override fun onResume() {
        super.onResume()
        LocaleManager.setLocale(this)
        observeRxBus()
    }

    override fun onPause() {
        super.onPause()
        // Without this, each resume would leave the earlier subscription alive beside the new one,
        // and the dialog would appear once per live subscription.
        mRxBusDisposable?.dispose()
    }

    /**
     * وقتی تو برنامه 503 دریافت شد با این ایونت ورپ میشویم به پنجره ترمیر پیام خطا
     */

    fun observeRxBus() {

        // Events are moved to the main thread because showing the dialog fragment must happen
        // there, while BaseDataSource publishes from wherever its network call runs.
        mRxBusDisposable = RxBus.listen(RxEvent.GeneralEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe { (_, message) ->
            if (message == "ir.talrolor.rooritm.503_error")
                run {
                    Log.e("503_ERROR", "observeRxBus: $this")
                    AlertDialog(
                        getString(R.string.error),
                        getString(R.string.repaire_error_message),
                        false,
                        confirmButtonText = getString(R.string.close),
                        type = AlertDialogType.ERROR,
                        mOnConfirmClickListener = { finishAffinity() }
                    )
                        .show(supportFragmentManager, "ALERT_DIALOG")
                }
        }

    }

    companion object {
        val PACKAGE_HASH_CODE = 1717078405
    }

}
