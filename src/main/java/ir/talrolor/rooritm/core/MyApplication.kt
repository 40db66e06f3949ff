/*
 * Sets up process-wide state at startup. It initialises the preference stores, wraps the context
 * in the app's locale, starts Koin with the app's modules, and installs a global handler for
 * RxJava errors that have no subscriber to receive them.
 */
package ir.talrolor.rooritm.core

import android.app.Application
import android.content.Context
import android.content.res.Configuration

import io.reactivex.plugins.RxJavaPlugins

import ir.talrolor.rooritm.core.di.dataBaseModule
import ir.talrolor.rooritm.core.di.gsonModule
import ir.talrolor.rooritm.core.di.networkModule
import ir.talrolor.rooritm.core.di.repositoryModule
import ir.talrolor.rooritm.core.di.viewModelModule
import ir.talrolor.rooritm.data.local.preferences.Setting
import ir.talrolor.rooritm.data.local.preferences.UserPref
import ir.talrolor.rooritm.global.util.LocaleManager

import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class MyApplication : Application() {


    /**
     * Runs before onCreate, so Setting and UserPref are ready before any component or Koin module
     * reads them.
     */
    override fun attachBaseContext(base: Context) {
        Setting.init(base)
        UserPref.init(base)
        super.attachBaseContext(LocaleManager.setLocale(base))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Applies the app locale to this context again after each system configuration change.
        LocaleManager.setLocale(this)
    }

    override fun onCreate() {
        super.onCreate()

        startKoin {
            androidContext(this@MyApplication)
            // Koin must be started before anything resolves a dependency, such as the Gson that
            // BaseDataSource injects.
            modules(listOf(gsonModule, repositoryModule, networkModule, viewModelModule, dataBaseModule))
        }

        setUserInfo()
        logRxError()

    }


    private fun setUserInfo() {
    }

    private fun logRxError() {
        // Undeliverable Rx errors are printed instead of reaching the default handler
        RxJavaPlugins.setErrorHandler {
            print(it)
        }
    }


}
