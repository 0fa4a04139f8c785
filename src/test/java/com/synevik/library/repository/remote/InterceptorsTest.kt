/*
 * Sends an OkHttp request through HostSelectionInterceptor, backed by SpDomainRepository and a
 * local ChatServer. With no domain stored, the interceptor answers by itself: the test expects
 * status 999 and a body naming the null domain. Once setDomain stores a domain, the same request
 * reaches the server, which answers 401 because the call carries no token. The same client and
 * request serve both calls, so only the stored domain differs between them.
 */
package com.synevik.library.repository.remote

import org.robolectric.RuntimeEnvironment
import chatserver.ChatServer
import com.synevik.library.repository.remote.interceptors.HostSelectionInterceptor
import com.synevik.library.repository.storage.local.domain.SpDomainRepository
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InterceptorsTest {
    /**
     * The server starts with each test instance and is closed in stop, so every test gets its own
     * server.
     */
    private val server = ChatServer().start()
    /**
     * Robolectric gives each test a new application, so these preferences start empty and no
     * domain is stored.
     */
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0)

    @After
    fun stop() = server.close()

    @Test
    fun noDomainStoredGivesTheInterceptorsError() {
        val domains = SpDomainRepository(prefs)
        val client = OkHttpClient.Builder().addInterceptor(HostSelectionInterceptor(domains)).build()
        // The request is a POST with an empty body and no media type.
        val request = Request.Builder().url("${server.url}/_dps_/api/online").post(ByteArray(0).let { okhttp3.RequestBody.create(null, it) }).build()

        // use closes the response, and with it the body read inside the block.
        client.newCall(request).execute().use {
            assertEquals(999, it.code)
            assertEquals("wrong domain: null", it.body!!.string())
        }

        domains.setDomain("cashx")
        // with the domain the request reaches the server, which asks for a token
        client.newCall(request).execute().use { assertEquals(401, it.code) }
    }
}
