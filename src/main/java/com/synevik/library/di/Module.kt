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

val sharedPrefsRepository = module {
    fun getPreferences(context: Context, name: String): SharedPreferences {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    fun createSecureRepository(
        encryptedPreferences: SharedPreferences,
        gson: Gson
    ): SecureRepository {
        return SpSecureRepository(encryptedPreferences, gson)
    }

    fun createDomainRepository(
        settings: SharedPreferences
    ): DomainRepository {
        return SpDomainRepository(settings)
    }

    fun createSettingsRepository(
        preferences: SharedPreferences,
        gson: Gson
    ): SettingsRepository {
        return SpSettingsRepository(preferences, gson)
    }

    fun createCustomerRepository(
        preferences: SharedPreferences,
        gson: Gson
    ): CustomerRepository {
        return SpCustomerRepository(preferences, gson)
    }

    fun createAdvancedSettingsRepository(
        preferences: SharedPreferences,
        gson: Gson
    ): AdvancedSettingsRepository {
        return SpAdvancedSettingsRepository(preferences, gson)
    }

    fun createInMemoryRepository(): InMemoryRepository {
        return MemoryRepository()
    }

    // Four singletons share the type SharedPreferences, so each needs a qualifier; every get()
    // that wants one must name it, and each name opens a separate preferences file.
    single(named("secure")) { getPreferences(androidContext(), Const.Crunch.SECURE_PREF_NAME) }

    single(named("settings")) { getPreferences(androidContext(), Const.Crunch.SETTINGS_PREF_NAME) }

    single(named("advanced")) { getPreferences(androidContext(), Const.Crunch.ADVANCED_PREF_NAME) }

    single(named("customer")) { getPreferences(androidContext(), Const.Crunch.CLIENT_PREF_NAME) }

    single<SecureRepository> {
        createSecureRepository(
            get(named("secure")), get()
        )
    }

    // Shares the "settings" file with SettingsRepository, so both write into one file and their
    // keys must not collide.
    single<DomainRepository> { createDomainRepository(get(named("settings"))) }

    single<SettingsRepository> {
        // bind lets the same singleton also be resolved as ThemeController.DefaultThemeProvider;
        // without it, asking for that type fails to resolve.
        createSettingsRepository(get(named("settings")), get())
    }.bind<ThemeController.DefaultThemeProvider>()

    single<CustomerRepository> {
        createCustomerRepository(get(named("customer")), get())
    }

    single<AdvancedSettingsRepository> {
        createAdvancedSettingsRepository(get(named("advanced")), get())
    }

    single<InMemoryRepository> { createInMemoryRepository() }
}

val socketModule = module {
    fun createSocketRepository(gson: Gson, logger: HcLogger): SocketRepository {
        return SocketRepository(gson, logger)
    }

    // A single, so every injector shares one SocketRepository; Gson and HcLogger must be
    // registered in a loaded module or resolution fails.
    single { createSocketRepository(get(), get()) }
}

val storageModule = module {
    fun createHcStorageRepository(repository: RoomRepository): HcStorageRepository {
        return HcStorageRepository(repository)
    }

    // The bound DraftMessagesRepositoryI is this same instance, so drafts and storage share one
    // HcStorageRepository.
    single { createHcStorageRepository(get()) }.bind<DraftMessagesRepositoryI>()
}

val useCases = module {
    // factory builds a fresh use case on every injection, unlike the singletons above, so use
    // cases keep no state between callers.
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
