/*
 * Builds the library's repositories and HTTP clients in a Robolectric test, aimed at a local
 * ChatServer. Shared preferences are seeded with the domain cashx and an InitModel, which
 * TokenInterceptor draws on when it signs in through AuthApi on a plain client. deviceClient runs
 * host selection and then the token on each request. RemoteRepository gets that authorised HcApi
 * twice, plus plain clients for the _dps_ path and the gateway. socket builds the real-time link
 * once a token is stored.
 */
package com.synevik.library.repository

import chatserver.ChatServer
import com.google.gson.GsonBuilder
import com.synevik.library.repository.models.local.InitModel
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.time.TimeData
import com.synevik.library.repository.remote.RemoteRepository
import com.synevik.library.repository.remote.api.AuthApi
import com.synevik.library.repository.remote.api.HcApi
import com.synevik.library.repository.remote.deserializers.NMessageItemDeserializer
import com.synevik.library.repository.remote.deserializers.TimeDataDeserializer
import com.synevik.library.repository.remote.interceptors.HostSelectionInterceptor
import com.synevik.library.repository.remote.interceptors.TokenInterceptor
import com.synevik.library.repository.socket.SocketRepository
import com.synevik.library.repository.storage.local.client.SpCustomerRepository
import com.synevik.library.repository.storage.local.domain.SpDomainRepository
import com.synevik.library.repository.storage.local.token.SpSecureRepository
import com.synevik.library.utils.logger.HcLogger
import okhttp3.OkHttpClient
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The library's network stack as di/NetModuleDefinition joins it (host selection, then the token), with
 * di's serverUrl pointing every host at the chat server stand-in.
 */
internal class ChatStack(val server: ChatServer = ChatServer().start()) {
    /**
     * All three stores share this one preferences file, so what one writes the others read.
     */
    val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("chat_stack", 0)
    /**
     * Registers the TimeData and NMessage deserializers, so server replies parse into those types.
     */
    val gson = GsonBuilder()
        .registerTypeAdapter(TimeData::class.java, TimeDataDeserializer())
        .registerTypeAdapter(NMessage::class.java, NMessageItemDeserializer())
        .create()
    val domains = SpDomainRepository(prefs).apply { setDomain("cashx") }
    val secure = SpSecureRepository(prefs, gson).apply { setInitModel(InitModel("cashx", 1, "secret")) }
    val customers = SpCustomerRepository(prefs, gson)

    /**
     * Builds a Retrofit service of type T at the given base URL with this gson and client.
     */
    private inline fun <reified T> api(base: String, client: OkHttpClient): T = Retrofit.Builder().baseUrl(base)
        .addConverterFactory(GsonConverterFactory.create(gson)).client(client).build().create(T::class.java)

    private val dps = "${server.url}/_dps_/"
    /**
     * The AuthApi uses a client without interceptors, so the sign-in request itself carries no
     * token.
     */
    val tokens = TokenInterceptor(api<AuthApi>(dps, OkHttpClient()), domains, customers, secure)
    /**
     * Interceptors run in the order added, so the host is chosen before the token is attached.
     */
    val deviceClient: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(HostSelectionInterceptor(domains)).addInterceptor(tokens).build()
    val hcApi: HcApi = api(dps, deviceClient)
    val remote = RemoteRepository(hcApi, hcApi, api(dps, OkHttpClient()), api("${server.url}/gateway/", OkHttpClient()))

    /** The real-time link, given the token the device signed in with. */
    fun socket() = SocketRepository(gson, HcLogger()).also {
        // url is static on SocketRepository, so setting it here affects every instance. The
        // replace turns http into ws, and https into wss.
        SocketRepository.url = server.url.replace("http", "ws") + "/socket"
        // Requires a stored access token, so call socket only after a request through deviceClient
        // has signed in. Otherwise the !! throws.
        it.setToken(secure.accessToken!!.getToken())
    }
}
