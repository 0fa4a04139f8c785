/*
 * Declares the knowledge-base endpoints as suspend Retrofit calls. Most of them take the locale
 * code in the path. Config, parse and auth take no locale. Ratings are updated by their own id.
 */
package com.synevik.library.repository.remote.api

import com.synevik.library.repository.models.remote.application.NParseUrlResult
import com.synevik.library.repository.models.remote.knowledge_base.article.NKbArticle
import com.synevik.library.repository.models.remote.knowledge_base.categories.NKbCategory
import com.synevik.library.repository.models.remote.knowledge_base.config.NKbConfigData
import com.synevik.library.repository.models.remote.knowledge_base.search.NKbSearchResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The knowledge base: its configuration, categories and articles by locale (`cid`), search, ratings,
 * views, link parsing and password access.
 */
interface KbApi {
    /**
     * The link goes as the query parameter url.
     */
    @GET("kb/parse")
    suspend fun parseUrlAsync(@Query("url") url: String): NParseUrlResult

    /**
     * Posts a string map and gets back an NToken, whose token is a non-null string.
     */
    @POST("kb/auth")
    suspend fun authenticate(@Body body: HashMap<String, String>): NToken

    @GET("kb/config")
    suspend fun getKnowledgeBaseConfigAsync(): NDataResponse<List<NKbConfigData>>

    /**
     * The body is a string map, and the results come nested under data.search.
     */
    @POST("kb/{cid}/search")
    suspend fun searchKbArticlesAsync(@Path("cid") cid: String, @Body body: HashMap<String, String>): NKbSearchResponse

    /**
     * Lists the categories for one locale, wrapped under data.
     */
    @GET("kb/{cid}/categories")
    suspend fun getKbCategoriesAsync(@Path("cid") cid: String): NDataResponse<List<NKbCategory>>

    @GET("kb/{cid}/categories/{id}")
    suspend fun getKbCategoryAsync(@Path("cid") cid: String, @Path("id") id: Int): NDataResponse<NKbCategory>

    @GET("kb/{cid}/articles/{id}")
    suspend fun getKbArticleAsync(@Path("cid") cid: String, @Path("id") id: Int): NDataResponse<NKbArticle>

    @GET("kb/{locale}/articles/{id}/preview")
    suspend fun getKbArticlePreviewAsync(@Path("id") id: Int, @Path("locale") locale: String): NArticlePreview

    /**
     * The score goes in an Int map, and the answer's data is a nullable NId.
     */
    @POST("kb/{cid}/articles/{id}/ratings")
    suspend fun rateKbArticleAsync(@Path("cid") cid: String, @Path("id") id: Int, @Body body: HashMap<String, Int>): NDataResponse<NId?>

    /**
     * Addresses the rating by its own id and has no locale in the path.
     */
    @PUT("kb/ratings/{rateId}")
    suspend fun updateRateKbArticleAsync(@Path("rateId") rateId: Int, @Body body: HashMap<String, Int>): NDataResponse<NId?>

    @POST("kb/{locale}/articles/{id}/views")
    suspend fun updateArticleViewers(@Path("locale") key: String, @Path("id") id: Int): Any?
}
