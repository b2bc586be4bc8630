/*
 * Declares the HTTP endpoints that Retrofit turns into RxJava Observables for keyword and category
 * type-ahead lookups and a news feed. Both type-ahead calls send the typed text as query parameter
 * k and come back wrapped in ListResponse, while the news call returns a bare list of TopNews.
 */
package com.cydaza.android.repository

import com.cydaza.android.model.yp.Category
import com.cydaza.android.repository.entity.KeywordTypeAhead
import com.cydaza.android.repository.entity.TopNews
import com.cydaza.android.repository.entity.base.ListResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface ApiCalls {

    @GET("/yp/v11/search_typeahead_keyword.asp")
    fun getKeywordTypeAhead(
        @Query("k") keyword: String,
        @Query("lat") lat: Double,
        @Query("lng") lng: Double
    ): Observable<ListResponse<KeywordTypeAhead>>

    @GET("/yp/v11/search_typeahead_category.asp")
    fun geCategoryTypeAhead(@Query("k") keyword: String): Observable<ListResponse<Category>>

    /**
     * The path is given per call; Retrofit resolves a relative value against the base URL and uses
     * an absolute one as it stands.
     */
    @GET
    fun getTop20News(@Url rss_path: String): Observable<List<TopNews>>
}
