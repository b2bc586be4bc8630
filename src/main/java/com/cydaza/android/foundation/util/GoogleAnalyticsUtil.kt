/*
 * Sends Firebase Analytics data through the application context. sendPageView records the current
 * screen for an activity, and sendEvent logs a select-content event with an id, a name and an
 * optional content value. Each call fetches the analytics instance anew, so the object holds no
 * state.
 */
package com.cydaza.android.foundation.util

import android.app.Activity
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics
import com.cydaza.android.YellowPageApplication

object GoogleAnalyticsUtil {

    fun sendPageView(activity: Activity, pageName: String) {
        FirebaseAnalytics.getInstance(YellowPageApplication.getContext()).apply {
            setCurrentScreen(activity, pageName, null)
        }
    }

    fun sendEvent(id: String, name: String, value: String?) {
        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.ITEM_ID, id)
            putString(FirebaseAnalytics.Param.ITEM_NAME, name)
            // The content entry is added only for a non-null value; otherwise the bundle has just
            // the id and the name.
            value?.let {
                putString("content", it)
            }
        }
        FirebaseAnalytics.getInstance(YellowPageApplication.getContext()).logEvent(
            FirebaseAnalytics.Event.SELECT_CONTENT,
            bundle
        )
    }
}
