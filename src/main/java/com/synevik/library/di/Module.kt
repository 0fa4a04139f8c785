/*
 * Wires the library's Koin container: each module below declares how one group of dependencies is
 * built and whether the container keeps one shared instance (single) or makes a new one per
 * request (factory). Preference-backed repositories find their SharedPreferences files through
 * string qualifiers, so a repository and its file are joined only by name. The URL helpers and the
 * socket setup read the mutable serverUrl. That value must therefore be set before the helpers are
 * called and before SocketRepository is first resolved. After that first resolution the socket
 * single keeps the URL it was built with.
 */
package com.synevik.library.di

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.synevik.library.repository.DraftMessagesRepositoryI
import com.synevik.library.repository.socket.SocketRepository
import com.synevik.library.repository.storage.HcStorageRepository
import com.synevik.library.repository.storage.database.RoomRepository
import com.synevik.library.repository.storage.in_memory.InMemoryRepository
import com.synevik.library.repository.storage.in_memory.MemoryRepository
import com.synevik.library.repository.storage.local.client.CustomerRepository
import com.synevik.library.repository.storage.local.client.SpCustomerRepository
import com.synevik.library.repository.storage.local.domain.DomainRepository
import com.synevik.library.repository.storage.local.domain.SpDomainRepository
import com.synevik.library.repository.storage.local.settings.AdvancedSettingsRepository
import com.synevik.library.repository.storage.local.settings.SettingsRepository
import com.synevik.library.repository.storage.local.settings.SpAdvancedSettingsRepository
import com.synevik.library.repository.storage.local.settings.SpSettingsRepository
import com.synevik.library.repository.storage.local.token.SecureRepository
import com.synevik.library.repository.storage.local.token.SpSecureRepository
import com.synevik.library.repository.use_cases.HcCurrentCustomerIdUseCase
import com.synevik.library.repository.use_cases.HcCustomerInitializedUseCase
import com.synevik.library.repository.use_cases.HcLoadDepartmentsUseCase
import com.synevik.library.repository.use_cases.HcMessagesPageUseCase
import com.synevik.library.utils.logger.HcLogger
import com.synevik.library.utils.theme_controller.ThemeController
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.module
import android.app.Application
import com.synevik.library.repository.remote.messages.UploadWarden
import com.synevik.library.repository.storage.database.HcSdkDatabase
import com.synevik.library.repository.storage.database.dao.FilesDao
import com.synevik.library.ui.models.messages.MessageModel
import org.koin.android.ext.koin.androidApplication

/**
 * MODE_PRIVATE keeps the file readable only by this app, and each distinct name is its own
 * preferences file.
 */
internal fun getPreferences(context: Context, name: String): SharedPreferences {
    return context.getSharedPreferences(name, Context.MODE_PRIVATE)
}

internal fun createSecureRepository(
    encryptedPreferences: SharedPreferences,
    gson: Gson
): SecureRepository {
    return SpSecureRepository(encryptedPreferences, gson)
}

internal fun createDomainRepository(
    settings: SharedPreferences
): DomainRepository {
    return SpDomainRepository(settings)
}

internal fun createSettingsRepository(
    preferences: SharedPreferences,
    gson: Gson
): SettingsRepository {
    return SpSettingsRepository(preferences, gson)
}

internal fun createCustomerRepository(
    preferences: SharedPreferences,
    gson: Gson
): CustomerRepository {
    return SpCustomerRepository(preferences, gson)
}

internal fun createAdvancedSettingsRepository(
    preferences: SharedPreferences,
    gson: Gson
): AdvancedSettingsRepository {
    return SpAdvancedSettingsRepository(preferences, gson)
}

internal fun createInMemoryRepository(): InMemoryRepository {
    return MemoryRepository()
}

val sharedPrefsRepository = module {
    // Four qualifiers map to four files. The "settings" file is later injected into both
    // DomainRepository and SettingsRepository, so those two share one file.
    single(named("secure")) { getPreferences(androidContext(), Const.Crunch.SECURE_PREF_NAME) }

    single(named("settings")) { getPreferences(androidContext(), Const.Crunch.SETTINGS_PREF_NAME) }

    single(named("advanced")) { getPreferences(androidContext(), Const.Crunch.ADVANCED_PREF_NAME) }

    single(named("customer")) { getPreferences(androidContext(), Const.Crunch.CLIENT_PREF_NAME) }

    // Gson is resolved by type with no qualifier. None of the modules in this file declares it, so
    // another module in the running container has to provide it or the lookup throws.
    single<SecureRepository> {
        createSecureRepository(
            get(named("secure")), get()
        )
    }

    single<DomainRepository> { createDomainRepository(get(named("settings"))) }

    // bind lets the one SettingsRepository instance also answer requests for
    // ThemeController.DefaultThemeProvider, so both types see the same object.
    single<SettingsRepository> {
        createSettingsRepository(get(named("settings")), get())
    }.bind<ThemeController.DefaultThemeProvider>()

    single<CustomerRepository> {
        createCustomerRepository(get(named("customer")), get())
    }

    single<AdvancedSettingsRepository> {
        createAdvancedSettingsRepository(get(named("advanced")), get())
    }

    // As a single, the in-memory store lasts as long as the container and is shared by every
    // component that asks for it.
    single<InMemoryRepository> { createInMemoryRepository() }
}

val socketModule = module {
    fun createSocketRepository(gson: Gson, logger: HcLogger): SocketRepository {
        // The stand-in serves the socket too (serverUrl below).
        serverUrl?.let { SocketRepository.url = it.replaceFirst("http", "ws") + "/socket" }
        return SocketRepository(gson, logger)
    }

    // Because this is a single, the URL rewrite runs only on the first resolution.
    single { createSocketRepository(get(), get()) }
}

val storageModule = module {
    fun createHcStorageRepository(repository: RoomRepository): HcStorageRepository {
        return HcStorageRepository(repository)
    }

    // The same HcStorageRepository instance is also returned when DraftMessagesRepositoryI is
    // requested.
    single { createHcStorageRepository(get()) }.bind<DraftMessagesRepositoryI>()
}

val useCases = module {
    // A factory builds a fresh use case on each get, so these use cases hold no state across
    // requests.
    factory {
        HcMessagesPageUseCase(
            get(),
            get()
        )
    }

    factory {
        // the customer repository is resolved before the id use case
        val customerRepository: CustomerRepository = get()
        val currentCustomerIdUseCase: HcCurrentCustomerIdUseCase = get()
        HcCustomerInitializedUseCase(
            currentCustomerIdUseCase,
            customerRepository
        )
    }

    factory {
        HcLoadDepartmentsUseCase(
            get(),
            get(),
            get()
        )
    }
}

// Top-level domain of the synevik hosts
var domainSuffix = "com"
// Top-level domain of the crunch host
var crunchDomainSuffix = "com"
// Scheme and host that stand for all the hosts below, e.g. the chat server stand-in's
// "http://127.0.0.1:PORT" (stubs/chat_server); null keeps the real hosts
var serverUrl: String? = null

fun getGatewayUrl() = serverUrl?.let { "$it/gateway/" } ?: "https://gateway.synevik.$domainSuffix"

/**
 * This helper and getDpsSynevikUrl build the same "/_dps_/" path once serverUrl is set. Both hosts
 * then point at one base.
 */
fun getDpsCrunchUrl() = serverUrl?.let { "$it/_dps_/" } ?: "https://_dps_.crunch.$crunchDomainSuffix"

fun getDpsSynevikUrl() = serverUrl?.let { "$it/_dps_/" } ?: "https://_dps_.synevik.$domainSuffix"

/**
 * With createdAtStart false, singles here are not built when the container starts but on their
 * first get.
 */
val netModule = module(createdAtStart = false) {
    NetModuleDefinition(this)
}


val databaseModule = module(createdAtStart = false) {
    // One database per container. RoomRepository and FilesDao below are both built from this same
    // instance.
    single<HcSdkDatabase> { createDatabase(androidApplication(), false) }
    single<RoomRepository> { createRoomRepository(get()) }
    single<FilesDao> { provideFilesDao(get()) }
}

val repositoryModule = module(createdAtStart = false) {
    RepositoryModule(this)
}

val mappersModule = module(createdAtStart = false) {
    // Definitions are passed in as values rather than inline lambdas. BooleanLabelsFactory is kept
    // as one instance, and the mapper factories build a new mapper on each request.
    single(definition = BooleanLabelsFactory)
    factory(definition = NTechToMessageTechMapperFactory)
    factory(definition = NContentItemToMessageContentMapperFactory)
    // The MessageModel.From.CUSTOMER qualifier lets other mappers of the same type coexist under
    // different names. Callers must request this one with the same qualifier.
    factory(named(MessageModel.From.CUSTOMER), definition = TextBundleToMessagePartMapperFactory)
    MappersModuleBlock(this)
}

val filesModule = module(createdAtStart = false) {
    single { UploadWarden(androidContext(), get()) }
}

val messagingModule = module(createdAtStart = false) {
    MessagingModuleBlock(this)
}

val preChatModule = module(createdAtStart = false) {
    PreChatModuleDefinition(this)
}

val utilsModule = module(createdAtStart = false) {
    // with runs defineUtils with UtilsModuleDefinition as its receiver, while this module is still
    // the builder being filled.
    with(UtilsModuleDefinition) { defineUtils() }
}

val notificationsModule = module(createdAtStart = false) {
    NotificationsModuleDefinition(this)
}

val loggerModule = module(createdAtStart = false) {
    // Being a single, one HcLogger is shared by all its users, including the socket repository
    // above.
    single<HcLogger> { HcLogger() }
}


val useCasesModule = module(createdAtStart = false) {
    UseCasesModule(this)
}

// Every module the library's screens, services and workers ask for, in the library's own container
// (SyneVik.initialize starts it).
val syneVikModules = listOf(
    netModule, sharedPrefsRepository, storageModule, databaseModule, socketModule, repositoryModule,
    mappersModule, messagingModule, notificationsModule, preChatModule, utilsModule,
    loggerModule, wardensModule, viewModelModule
)

/**
 * Called only from the database single, so the database is built once per container.
 */
private fun createDatabase(application: Application, inMemory: Boolean): HcSdkDatabase {
    return buildDatabase(application, inMemory)
}

// The database is always created on disk, whatever inMemory says
private fun buildDatabase(application: Application, inMemory: Boolean): HcSdkDatabase {
    return HcSdkDatabase.create(application, false)
}

private fun createRoomRepository(database: HcSdkDatabase): RoomRepository {
    return newRoomRepository(database)
}

private fun newRoomRepository(database: HcSdkDatabase): RoomRepository {
    return RoomRepository(database)
}

/**
 * The DAO comes from the shared database single, so its queries run against the same Room database
 * that RoomRepository uses.
 */
private fun provideFilesDao(database: HcSdkDatabase): FilesDao {
    return fetchFilesDao(database)
}

private fun fetchFilesDao(database: HcSdkDatabase): FilesDao {
    return database.filesDao()
}
