/*
 * Lazily builds one instance from an argument using double-checked locking, so the first argument
 * wins and later arguments are ignored.
 */
package com.cydaza.android.foundation.util

open class SingletonHolder<out T: Any, in A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator
    @Volatile private var instance: T? = null

    fun getInstance(arg: A): T {
        val i = instance
        if (i != null) {
            return i
        }
        return synchronized(this) {
            val i2 = instance
            if (i2 != null) {
                i2
            } else {
                val created = creator!!(arg)
                instance = created
                // Dropping the creator after its single use lets anything the lambda captured be
                // released.
                creator = null
                created
            }
        }
    }
}
