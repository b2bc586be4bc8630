/*
 * Wraps a list response: a success flag plus the Payload that holds the items.
 */
package com.cydaza.android.repository.entity.base

data class ListResponse<T>(val success:Boolean, val payload: Payload<T>)
