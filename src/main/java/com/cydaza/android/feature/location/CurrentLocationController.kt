/*
 * Keeps one shared controller that gets the device location through SmartLocation and passes
 * outcomes to weakly held LocationResultCallback listeners. start() checks permission and provider
 * state, arms a ten-second timeout on the Handler, then starts updates. Each fix cancels the
 * timeout and is kept only when isBetterLocation prefers it over currentLocation. Every outcome
 * goes through callback(), so listeners should be added before start(), because earlier outcomes
 * are not sent again. stop() cancels both the timeout and the updates.
 */
package com.cydaza.android.feature.location

import android.content.Context
import android.location.Location
import android.os.Handler

import com.cydaza.android.foundation.util.SingletonHolder

import io.nlopez.smartlocation.SmartLocation

import java.lang.ref.WeakReference

class CurrentLocationController private constructor(val context: Context) {

    private val TIMEOUT_INTERVAL = 10 * 1000L /*10sec*/
    var currentLocation: Location? = null

    /**
     * Handler() binds to the looper of the thread that creates the controller, so the timeout runs
     * on that thread.
     */
    private val handler = Handler()
    /**
     * Weak references let listeners be collected without a removeListener call; callback() prunes
     * the cleared entries.
     */
    private val listeners = ArrayList<WeakReference<LocationResultCallback>>()

    /**
     * Runs only when no fix arrived within the timeout; it reports the previously kept location if
     * there is one.
     */
    private var timeOutRunnable = Runnable {
        if (currentLocation == null) {
            callback(CallbackType.NoLocation)
        } else {
            callback(CallbackType.LocationUpdated)
        }
    }

    companion object : SingletonHolder<CurrentLocationController, Context>(::CurrentLocationController)

    fun start() {
        /**
         * Drops a timeout left over from an earlier start so that only one is ever pending.
         */
        this.handler.removeCallbacks(timeOutRunnable)

        if (!checkPermission()) {
            callback(CallbackType.NoPermission)
        } else {
            if (SmartLocation.with(context).location().state().locationServicesEnabled()
                    && SmartLocation.with(context).location().state().isAnyProviderAvailable) {
                startTimeoutTimer()
                SmartLocation.with(context).location().start { location ->
                    handler.removeCallbacks(timeOutRunnable)
                    // A fix three minutes newer replaces the current one even if it is less
                    // accurate, while a fix three minutes older is always rejected.
                    if (isBetterLocation(location, currentLocation)) {
                        currentLocation = location
                        callback(CallbackType.LocationUpdated)
                    }
                }
            } else {
                callback(CallbackType.NOProvider)
            }
        }
    }

    fun stop() {
        handler.removeCallbacks(timeOutRunnable)
        SmartLocation.with(context).location().stop()
    }

    fun addListener(callback: LocationResultCallback) {
        if (!checkCallbackExist(callback)) {
            listeners.add(WeakReference(callback))
        }
    }

    fun removeListener(callback: LocationResultCallback) {
        (listeners.size - 1 downTo 0).forEach { index ->
            if (listeners[index].get() == callback) {
                listeners.removeAt(index)
                return
            }
        }
    }

    private fun checkCallbackExist(callback: LocationResultCallback): Boolean {
        return (listeners.size - 1 downTo 0).any { index ->
            listeners[index].get() == callback
        }
    }

    fun hasValidLocation() = currentLocation != null

    /**
     * Walks indexes from last to first, so removeAt of a cleared entry doesn't shift the entries
     * still to be visited; handlers return Unit, so only a cleared reference reaches the removal
     * branch.
     */
    private fun callback(callbackType: CallbackType) {
        (listeners.size - 1 downTo 0).forEach { index ->
            when (callbackType) {
                CallbackType.NOProvider -> {
                    listeners[index].get()
                            ?.onProviderDisabled()
                            ?: run { listeners.removeAt(index) }
                }
                CallbackType.NoPermission -> {
                    listeners[index].get()
                            ?.onNoLocationPermission()
                            ?: run { listeners.removeAt(index) }
                }
                CallbackType.NoLocation -> {
                    listeners[index].get()
                            ?.onNoLocation()
                            ?: run { listeners.removeAt(index) }
                }
                CallbackType.LocationUpdated -> {
                    // Both senders of LocationUpdated set currentLocation first, so this non-null
                    // assertion holds.
                    listeners[index].get()
                            ?.onLocationUpdated(this, currentLocation!!)
                            ?: run { listeners.removeAt(index) }
                }
            }
        }
    }

    private fun startTimeoutTimer() {
        handler.removeCallbacks(timeOutRunnable)
        handler.postDelayed(timeOutRunnable, TIMEOUT_INTERVAL)
    }
}
