/*
 * Registers the repository layer's singletons on a Koin module: the aggregate Repository, a
 * ThemeController, and an AgentModelProvider that is also exposed as IAgentModelProvider. invoke
 * is the entry point. Koin runs each single block lazily the first time its type is requested, and
 * arguments are resolved with get() by type. Repository is built through createRepository, then
 * buildRepository, then the Repository constructor. All eleven collaborators therefore need
 * definitions somewhere in the Koin graph, or resolution fails on first use.
 */
package com.synevik.library.di

import com.synevik.library.repository.AgentModelProvider
import com.synevik.library.repository.Repository
import com.synevik.library.repository.models.mappers.chat.NChatDataToChatInfoMapper
import com.synevik.library.repository.remote.RemoteRepository
import com.synevik.library.repository.socket.SocketRepository
import com.synevik.library.repository.storage.HcStorageRepository
import com.synevik.library.repository.storage.IAgentModelProvider
import com.synevik.library.repository.storage.in_memory.InMemoryRepository
import com.synevik.library.repository.storage.local.client.CustomerRepository
import com.synevik.library.repository.storage.local.domain.DomainRepository
import com.synevik.library.repository.storage.local.settings.AdvancedSettingsRepository
import com.synevik.library.repository.storage.local.settings.SettingsRepository
import com.synevik.library.repository.storage.local.token.SecureRepository
import com.synevik.library.utils.logger.HcLogger
import com.synevik.library.utils.theme_controller.ThemeController
import kotlin.jvm.functions.Function1
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.bind

internal object RepositoryModule : Function1<Module, Unit> {

    /**
     * Forwards to buildRepository with identical named arguments. Adding a Repository dependency
     * means extending this signature, buildRepository and the single block in invoke together.
     */
    private fun createRepository(
        domainRepository: DomainRepository,
        remoteRepository: RemoteRepository,
        secureRepository: SecureRepository,
        customerRepository: CustomerRepository,
        settingsRepository: SettingsRepository,
        advancedSettingsRepository: AdvancedSettingsRepository,
        socketRepository: SocketRepository,
        inMemoryRepository: InMemoryRepository,
        storageRepository: HcStorageRepository,
        chatInfoMapper: NChatDataToChatInfoMapper,
        logger: HcLogger
    ): Repository {
        return buildRepository(
            domainRepository = domainRepository,
            remoteRepository = remoteRepository,
            secureRepository = secureRepository,
            customerRepository = customerRepository,
            settingsRepository = settingsRepository,
            advancedSettingsRepository = advancedSettingsRepository,
            socketRepository = socketRepository,
            inMemoryRepository = inMemoryRepository,
            storageRepository = storageRepository,
            chatInfoMapper = chatInfoMapper,
            logger = logger
        )
    }

    /**
     * Maps the parameters onto Repository's constructor, where inMemoryRepository becomes
     * memoryRepository. Named arguments make the differing order harmless.
     */
    private fun buildRepository(
        domainRepository: DomainRepository,
        remoteRepository: RemoteRepository,
        secureRepository: SecureRepository,
        customerRepository: CustomerRepository,
        settingsRepository: SettingsRepository,
        advancedSettingsRepository: AdvancedSettingsRepository,
        socketRepository: SocketRepository,
        inMemoryRepository: InMemoryRepository,
        storageRepository: HcStorageRepository,
        chatInfoMapper: NChatDataToChatInfoMapper,
        logger: HcLogger
    ): Repository = Repository(
        remoteRepository = remoteRepository,
        domainRepository = domainRepository,
        secureRepository = secureRepository,
        customerRepository = customerRepository,
        settingsRepository = settingsRepository,
        storageRepository = storageRepository,
        advancedSettingsRepository = advancedSettingsRepository,
        socketRepository = socketRepository,
        memoryRepository = inMemoryRepository,
        chatInfoMapper = chatInfoMapper,
        logger = logger
    )

    override fun invoke(module: Module) {
        // Each get() infers its type from the parameter and uses no qualifier, so every one of
        // these types needs an unqualified definition.
        module.single {
            createRepository(
                domainRepository = get(),
                remoteRepository = get(),
                secureRepository = get(),
                customerRepository = get(),
                settingsRepository = get(),
                advancedSettingsRepository = get(),
                socketRepository = get(),
                inMemoryRepository = get(),
                storageRepository = get(),
                chatInfoMapper = get(),
                logger = get()
            )
        }

        module.single {
            // defaultThemeProvider is resolved from another module. androidContext() throws if
            // Koin was started without an Android context.
            ThemeController(
                context = androidContext(),
                defaultThemeProvider = get()
            )
        }

        // bind also registers this singleton under IAgentModelProvider, so requests for either
        // type receive the same instance.
        module.single {
            AgentModelProvider(
                inMemoryRepository = get()
            )
        } bind IAgentModelProvider::class
    }

}
