package com.synevik.library.di

import com.synevik.library.core.SyneVikViewModel
import com.synevik.library.ui.screens.chat.HcChatViewModel
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.HCPreChatViewModel
import com.synevik.library.ui.screens.chats_list.ChatsThresholdWarden
import com.synevik.library.ui.screens.chats_list.HcChatsListViewModel
import com.synevik.library.ui.screens.file_picker.MediaPickerBottomSheetViewModel
import com.synevik.library.ui.screens.knowledge_base.article.HcKbArticleViewModel
import com.synevik.library.ui.screens.knowledge_base.base.HcKbBaseArticleViewModel
import com.synevik.library.ui.screens.knowledge_base.categories.details.HcKbCategoryDetailsViewModel
import com.synevik.library.ui.screens.knowledge_base.categories.list.HcKbCategoriesViewModel
import com.synevik.library.ui.screens.knowledge_base.restrictions.HcKbAuthenticationViewModel
import com.synevik.library.ui.screens.main.SyneVikMainViewModel
import com.synevik.library.ui.screens.url.HcParseUrlViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

/**
 * Every view model is a factory, so each request builds a new instance and none is shared.
 */
val viewModelModule = module {
        includes(useCasesModule)

        factory<SyneVikViewModel> { getSyneVikViewModel(repository = get(), parameters = it) }
        factory<HcChatViewModel> { getHcChatViewModel(repository = get(), parameters = it) }
        // The warden is resolved from the container, so a module defining ChatsThresholdWarden,
        // such as wardensModule, must also be loaded.
        factory<HcChatsListViewModel> { getHcChatsListViewModel(chatsThresholdWarden = get(), parameters = it) }
        factory<HCPreChatViewModel> { getHCPreChatViewModel(repository = get(), parameters = it ) }
        factory<SyneVikMainViewModel> { getSyneVikMainViewModel(repository = get(), parameters = it) }
        factory<HcKbArticleViewModel> { getHcKbArticleViewModel(kbActiveWarden = get(), parameters = it) }
        factory<HcKbCategoriesViewModel> { createHcKbCategoriesViewModel(kbActiveWarden = get(), parameters = it) }
        // Built without definition parameters. androidApplication() requires Koin to be started
        // with an Android context, or resolution throws.
        factory { HcKbCategoryDetailsViewModel(androidApplication(), get()) }
        factory { HcKbBaseArticleViewModel(androidApplication(), get()) }
        factory<MediaPickerBottomSheetViewModel> { getMediaPickerBottomSheetViewModel(fileUseCase = get(), parameters = it) }
        // Unlike its neighbours, the use case is read from the definition parameters rather than
        // the container, so callers must pass it when requesting this view model.
        factory<HcParseUrlViewModel> { createHcParseUrlViewModel(parseUrlUseCase = it.get()) }
        factory<HcKbAuthenticationViewModel> { createHcKbAuthenticationViewModel(kbActiveWarden = get(), repository = get(), parameters = it) }
    }

    val wardensModule = module {
        // The listener is passed as a definition parameter, the logger comes from the container
        factory { ChatsThresholdWarden(it.get(), get()) }
    }
