package com.cydaza.android.repository

import okhttp3.logging.HttpLoggingInterceptor

/**
 * Lets Kotlin call level(...) as Java does; OkHttp 4 names its level setter so for Java only.
 */
fun HttpLoggingInterceptor.level(level: HttpLoggingInterceptor.Level) {
    this.level = level
}
