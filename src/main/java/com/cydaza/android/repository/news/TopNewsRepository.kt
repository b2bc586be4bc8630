/*
 * Gets the top news list by passing one fixed feed URL to ApiCalls.
 */
package com.cydaza.android.repository.news

import com.cydaza.android.repository.ApiCalls
import com.cydaza.android.repository.entity.TopNews
import io.reactivex.Observable

class TopNewsRepository(private val apiCalls: ApiCalls) {
    fun getTopNews(): Observable<List<TopNews>> {
        // The URL is fixed, so each call asks for the same feed.
        return apiCalls.getTop20News("https://news.newsroom.example/data/json/popular.json")
    }
}
