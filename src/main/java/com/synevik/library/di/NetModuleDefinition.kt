/*
 * Builds the networking graph for Koin: one Gson, per-purpose OkHttpClients, Retrofit API
 * interfaces and a RemoteRepository. Invoking the object with a Module runs
 * registerNetDefinitions, which declares each piece as a single or a factory, while the public
 * provide functions just forward to private create functions. Clients are qualified by name
 * ("device", "video", "organization", "kb", "auth"). Each API single resolves the Gson single and
 * one named client, and RemoteRepository then pulls in the four named APIs. The TokenInterceptor
 * depends on the "auth" API, whose client is built with no added interceptors, so resolving it
 * never needs the TokenInterceptor itself.
 */
package com.synevik.library.di

import android.content.Context
import com.gapps.library.api.VideoService
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.time.TimeData
import com.synevik.library.repository.remote.RemoteRepository
import com.synevik.library.repository.remote.api.AuthApi
import com.synevik.library.repository.remote.api.BotApi
import com.synevik.library.repository.remote.api.HcApi
import com.synevik.library.repository.remote.api.KbApi
import com.synevik.library.repository.remote.deserializers.NMessageItemDeserializer
import com.synevik.library.repository.remote.deserializers.TimeDataDeserializer
import com.synevik.library.repository.remote.interceptors.HostSelectionInterceptor
import com.synevik.library.repository.remote.interceptors.KbRegistrationInterceptor
import com.synevik.library.repository.remote.interceptors.TokenInterceptor
import com.synevik.library.repository.storage.local.client.CustomerRepository
import com.synevik.library.repository.storage.local.domain.DomainRepository
import com.synevik.library.repository.storage.local.token.SecureRepository
import com.synevik.library.utils.gson.LowercaseEnumTypeAdapterFactory
import com.synevik.library.utils.isDebug
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Implements (Module) -> Unit so the object can be called directly with a Module to add its
 * definitions.
 */
internal object NetModuleDefinition : (Module) -> Unit {
    fun provideCache(context: Context): Cache {
        return createCache(context)
    }

    fun provideTokenInterceptor(
        authApi: AuthApi,
        domainRepository: DomainRepository,
        customerRepository: CustomerRepository,
        secureRepository: SecureRepository
    ): TokenInterceptor {
        return createTokenInterceptor(
            authApi,
            domainRepository,
            customerRepository,
            secureRepository
        )
    }

    fun provideGson(): Gson {
        return createGson()
    }

    fun provideHcApi(
        gson: Gson,
        client: OkHttpClient
    ): HcApi {
        return createHcApi(gson, client)
    }

    fun provideBotApi(
        gson: Gson,
        client: OkHttpClient
    ): BotApi {
        return createBotApi(gson, client)
    }

    fun provideKbApi(
        gson: Gson,
        client: OkHttpClient
    ): KbApi {
        return createKbApi(gson, client)
    }

    fun provideAuthApi(
        gson: Gson,
        client: OkHttpClient
    ): AuthApi {
        return createAuthApi(gson, client)
    }

    fun provideRemoteRepository(
        deviceApi: HcApi,
        organizationApi: HcApi,
        kbApi: KbApi,
        botApi: BotApi
    ): RemoteRepository {
        return createRemoteRepository(deviceApi, organizationApi, kbApi, botApi)
    }

    fun provideVideoService(
        context: Context,
        client: OkHttpClient
    ) = createVideoService(context, client)

    private fun createCache(context: Context): Cache {
        // 10 * 1024 * 1024 = 10,485,760 bytes (10 MiB); the product fits in an Int before it is
        // widened to Long.
        val cacheSize: Long = 10 * 1024 * 1024
        return Cache(context.cacheDir, cacheSize)
    }


    /**
     * Every argument defaults to null, so createOkHttpClient() with no arguments yields the bare
     * client used for "auth": timeouts only, plus logging in debug builds.
     */
    fun createOkHttpClient(
        cache: Cache? = null,
        domainRepository: DomainRepository? = null,
        networkInterceptor: Interceptor? = null,
        tokenInterceptor: TokenInterceptor? = null
    ): OkHttpClient {
        // All three timeouts are three minutes for every client built here.
        val builder = OkHttpClient.Builder()
            .connectTimeout(3, TimeUnit.MINUTES)
            .readTimeout(3, TimeUnit.MINUTES)
            .writeTimeout(3, TimeUnit.MINUTES)

        cache?.let {
            builder.cache(it)
        }
        // Interceptors run in the order they are added: HostSelectionInterceptor first, then the
        // network interceptor, then the token interceptor, so the later ones see the request as
        // the earlier ones left it.
        if (domainRepository != null) builder.addInterceptor(HostSelectionInterceptor(domainRepository))
        if (networkInterceptor != null) builder.addInterceptor(networkInterceptor)
        if (tokenInterceptor != null) builder.addInterceptor(tokenInterceptor)
        // Logging is added last so that, in debug builds, it records each request after every
        // earlier interceptor has acted on it; BODY level logs headers and full bodies.
        if (isDebug()) {
            val loggingInterceptor = HttpLoggingInterceptor()
            loggingInterceptor.level =
                HttpLoggingInterceptor.Level.BODY
            builder
                .addInterceptor(loggingInterceptor)
        }
        return builder.build()
    }

    private fun createTokenInterceptor(
        authApi: AuthApi,
        domainRepository: DomainRepository,
        customerRepository: CustomerRepository,
        secureRepository: SecureRepository
    ): TokenInterceptor {
        return TokenInterceptor(
            api = authApi,
            domainRepository = domainRepository,
            customerRepository = customerRepository,
            secureRepository = secureRepository
        )
    }

    /**
     * IDENTITY keeps JSON keys equal to the Kotlin field names; TimeData and NMessage get their
     * own deserializers, and the adapter factory is consulted for other types.
     */
    private fun createGson(): Gson {
        return GsonBuilder()
            .registerTypeAdapter(TimeData::class.java, TimeDataDeserializer())
            .registerTypeAdapter(NMessage::class.java, NMessageItemDeserializer())
            .registerTypeAdapterFactory(LowercaseEnumTypeAdapterFactory())
            .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
            .create()
    }

    /**
     * reified T lets T::class.java be read at the call site. Each call builds a separate Retrofit
     * over the given client, with Gson conversion and the coroutine call adapter. Retrofit rejects
     * a baseUrl whose path does not end in '/'.
     */
    private inline fun <reified T> createRetrofitApi(
        baseUrl: String,
        gson: Gson,
        client: OkHttpClient
    ): T {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .client(client)
            .build()
            .create(T::class.java)
    }

    /**
     * AuthApi and HcApi share the getDpsSynevikUrl base. The URL is read once when the API is
     * created, and because these APIs are singles it stays fixed for their lifetime.
     */
    private fun createAuthApi(
        gson: Gson,
        client: OkHttpClient
    ): AuthApi = createRetrofitApi(getDpsSynevikUrl(), gson, client)

    private fun createHcApi(
        gson: Gson,
        client: OkHttpClient
    ): HcApi = createRetrofitApi(getDpsSynevikUrl(), gson, client)

    private fun createBotApi(
        gson: Gson,
        client: OkHttpClient
    ): BotApi = createRetrofitApi(getGatewayUrl(), gson, client)

    private fun createKbApi(
        gson: Gson,
        client: OkHttpClient
    ): KbApi = createRetrofitApi(getDpsCrunchUrl(), gson, client)

    private fun createRemoteRepository(
        deviceApi: HcApi,
        organizationApi: HcApi,
        kbApi: KbApi,
        botApi: BotApi
    ): RemoteRepository {
        // The organization HcApi becomes apiProduct. Both HcApi arguments have the same type, so
        // only the named qualifiers in registerNetDefinitions tell them apart.
        return RemoteRepository(
            apiDevice = deviceApi,
            apiProduct = organizationApi,
            kbApi = kbApi,
            botApi = botApi
        )
    }

    private fun createVideoService(context: Context, client: OkHttpClient): VideoService {
        return VideoService.Builder().run {
            j(context)
            g(client)
            b(true)
            c(isDebug())
            a()
        }
    }

    override fun invoke(module: Module) {
        registerNetDefinitions(module)
    }

    private fun registerNetDefinitions(module: Module) {
        module.single { provideGson() }
        // named("auth") selects the AuthApi single; the other three get() calls resolve
        // DomainRepository, CustomerRepository and SecureRepository by type.
        module.single { provideTokenInterceptor(get(named("auth")), get(), get(), get()) }
        // This is a single, so every resolution shares one Cache object over the cacheDir.
        module.single { provideCache(get()) }
        // A factory, not a single: each get(named("device")) builds a fresh OkHttpClient with host
        // selection and token handling.
        module.factory(named("device")) {
            createOkHttpClient(
                tokenInterceptor = get(),
                domainRepository = get()
            )
        }
        module.factory(named("video")) {
            createOkHttpClient(
                tokenInterceptor = get(),
                domainRepository = get()
            )
        }
        module.factory(named("organization")) {
            createOkHttpClient(
                tokenInterceptor = get(),
                domainRepository = get()
            )
        }
        // The kb client's network interceptor: the registration headers, as NetModuleDefinition7's
        // client has them.
        module.single<Interceptor> { KbRegistrationInterceptor(get()) }
        // The kb client takes the unqualified Interceptor single and the shared Cache, but gets no
        // host selection or token interceptor.
        module.factory(named("kb")) {
            createOkHttpClient(
                networkInterceptor = get(),
                cache = get()
            )
        }
        module.factory(named("auth")) {
            createOkHttpClient()
        }
        module.single(named("device")) {
            provideHcApi(
                gson = get(),
                client = get(
                    qualifier = named("device")
                )
            )
        }
        module.single(named("organization")) {
            provideHcApi(
                gson = get(),
                client = get(
                    qualifier = named("organization")
                )
            )
        }
        module.single(named("auth")) {
            provideAuthApi(
                gson = get(),
                client = get(
                    qualifier = named("auth")
                )
            )
        }
        module.single(named("kb")) {
            provideKbApi(
                gson = get(),
                client = get(
                    qualifier = named("kb")
                )
            )
        }
        // The gateway BotApi is built on the "kb"-qualified client, so its calls pass through
        // KbRegistrationInterceptor and use the shared Cache.
        module.single(named("gateway")) {
            provideBotApi(
                gson = get(),
                client = get(
                    qualifier = named("kb")
                )
            )
        }
        // The "video" client gives the video service's requests host selection and the
        // TokenInterceptor.
        module.single {
            provideVideoService(
                context = androidContext(),
                client = get(
                    qualifier = named("video")
                )
            )
        }
        // Each named get() must match a qualifier declared above; a missing one fails when the
        // repository is first resolved.
        module.single {
            provideRemoteRepository(
                deviceApi = get(named("device")),
                organizationApi = get(named("organization")),
                kbApi = get(named("kb")),
                botApi = get(named("gateway"))
            )
        }
    }

}
