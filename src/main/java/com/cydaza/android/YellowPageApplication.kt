/*
 * Runs once when the app process starts: stores the Application as a global Context, enables
 * Crashlytics collection, plants a Timber tree that forwards logs to Crashlytics, and registers
 * the listed test devices for ad requests.
 */
package com.cydaza.android

import android.app.Application
import android.content.Context
import android.util.Log
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

class YellowPageApplication : Application() {
    override fun onCreate() {
        super.onCreate()

        // Set before anything else, so getContext works from here on; reading the lateinit field
        // before onCreate throws.
        context = this
        initLogging()

        MobileAds.setRequestConfiguration(RequestConfiguration.Builder().setTestDeviceIds(listOf("9E011746C50EBA1B15F54F0D1FC4725C")).build())
    }

    private fun initLogging() {
        FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled = true
        Timber.plant(CrashReportingTree())
    }

    class CrashReportingTree : Timber.Tree() {
        /**
         * Verbose and debug messages become Crashlytics breadcrumb logs; every other priority is
         * recorded as a non-fatal exception.
         */
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            if (priority == Log.VERBOSE || priority == Log.DEBUG) {
                FirebaseCrashlytics.getInstance().log(message)
                return
            }
            // Without a throwable, as in Timber.w("x"), the message is wrapped in a new Exception
            // so it is still recorded.
            val throwable = t ?: Exception(message)
            FirebaseCrashlytics.getInstance().recordException(throwable)
        }
    }

    companion object {
        internal lateinit var context: Context

        @JvmStatic
        fun getContext(): Context {
            return context
        }
    }
}
