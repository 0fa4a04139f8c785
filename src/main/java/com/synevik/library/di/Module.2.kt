package com.synevik.library.di

import android.app.Application
import com.synevik.library.repository.remote.messages.UploadWarden
import com.synevik.library.repository.storage.database.HcSdkDatabase
import com.synevik.library.repository.storage.database.RoomRepository
import com.synevik.library.repository.storage.database.dao.FilesDao
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.logger.HcLogger
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module

// Top-level domain of the synevik hosts
var domainSuffix = "com"
// Top-level domain of the crunch host
var crunchDomainSuffix = "com"
// Scheme and host that stand for all the hosts below, e.g. the chat server stand-in's
// "http://127.0.0.1:PORT" (stubs/chat_server); null keeps the real hosts
var serverUrl: String? = null

fun getGatewayUrl() = serverUrl?.let { "$it/gateway/" } ?: "https://gateway.synevik.$domainSuffix"

/**
 * Uses crunchDomainSuffix, not domainSuffix, so the two hosts can be given different top-level
 * domains.
 */
fun getDpsCrunchUrl() = serverUrl?.let { "$it/_dps_/" } ?: "https://_dps_.crunch.$crunchDomainSuffix"

fun getDpsSynevikUrl() = serverUrl?.let { "$it/_dps_/" } ?: "https://_dps_.synevik.$domainSuffix"

/**
 * With createdAtStart = false, no definition is built until it is first requested.
 */
val netModule = module(createdAtStart = false) {
}


val databaseModule = module(createdAtStart = false) {
    single<HcSdkDatabase> { createDatabase(androidApplication(), false) }
    // Both the repository and the DAO take the one shared database single, so they work on the
    // same instance.
    single<RoomRepository> { createRoomRepository(get()) }
    single<FilesDao> { provideFilesDao(get()) }
}

val sharedPrefsRepository = module(createdAtStart = false) {
}

val socketModule = module(createdAtStart = false) {
}

val storageModule = module(createdAtStart = false) {
}

val repositoryModule = module(createdAtStart = false) {
}

val mappersModule = module(createdAtStart = false) {
    // As a single, the labels are read from resources once, on first resolution, and reused after
    // that.
    single(definition = BooleanLabelsFactory)
    factory(definition = NTechToMessageTechMapperFactory)
    factory(definition = NContentItemToMessageContentMapperFactory)
    // The qualifier must match the one NContentItemToMessageContentMapperFactory looks up, or that
    // lookup fails.
    factory(named(MessageModel.From.CUSTOMER), definition = TextBundleToMessagePartMapperFactory)
}

val filesModule = module(createdAtStart = false) {
    // One UploadWarden serves the whole container; its second argument comes from another
    // definition.
    single { UploadWarden(androidContext(), get()) }
}

val messagingModule = module(createdAtStart = false) {
}

val preChatModule = module(createdAtStart = false) {
}

val useCases = module(createdAtStart = false) {
}

val viewModelModule = module(createdAtStart = false) {
}

val utilsModule = module(createdAtStart = false) {
}

val notificationsModule = module(createdAtStart = false) {
}

val loggerModule = module(createdAtStart = false) {
    single<HcLogger> { HcLogger() }
}

val wardensModule = module(createdAtStart = false) {
}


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

private fun provideFilesDao(database: HcSdkDatabase): FilesDao {
    return fetchFilesDao(database)
}

private fun fetchFilesDao(database: HcSdkDatabase): FilesDao {
    return database.filesDao()
}
