/*
 * Holds a list of items of type T together with a hasMore flag.
 */
package com.cydaza.android.repository.entity.base

data class Payload<T>(val hasMore:Boolean, val list:List<T>)
