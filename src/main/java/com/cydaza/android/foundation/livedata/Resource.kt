/*
 * Pairs an optional value with a load state: success, loading, or error carrying a message.
 */
package com.cydaza.android.foundation.livedata

sealed class Resource<T>(val data: T? = null, val message: String? = null) {

    class Success<T>(data: T?) : Resource<T>(data)
    class Error<T>(message: String, data: T? = null) : Resource<T>(data, message)
    class Loading<T>(data: T? = null) : Resource<T>(data)
}
