/*
 * Koin modules that register view model and warden definitions for dependency injection. Every
 * entry is a factory, so each request builds a new instance. Most view models are made by a
 * matching factory function that receives the resolving scope and the caller's definition
 * parameters. Two are constructed directly from the Android application and one injected
 * dependency.
 */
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

val viewModelModule = module {
        // Including the use-case module means loading this module also loads those definitions.
        includes(useCasesModule)

        // `this` is the Koin scope and `it` the parameters holder from the caller, both passed
        // unchanged to the factory function.
        factory<SyneVikViewModel> { SyneVikViewModelFactory(this, it) }
        factory<HcChatViewModel> { HcChatViewModelFactory(this, it) }
        factory<HcChatsListViewModel> { HcChatsListViewModelFactory(this, it) }
        factory<HCPreChatViewModel> { HCPreChatViewModelFactory(this, it) }
        factory<SyneVikMainViewModel> { SyneVikMainViewModelFactory(this, it) }
        factory<HcKbArticleViewModel> { HcKbArticleViewModelFactory(this, it) }
        factory<HcKbCategoriesViewModel> { HcKbCategoriesViewModelFactory(this, it) }
        // androidApplication() fails unless Koin was started with an Android context; get()
        // resolves the second argument by type.
        factory { HcKbCategoryDetailsViewModel(androidApplication(), get()) }
        factory { HcKbBaseArticleViewModel(androidApplication(), get()) }
        factory<MediaPickerBottomSheetViewModel> { MediaPickerBottomSheetViewModelFactory(this, it) }
        factory<HcParseUrlViewModel> { HcParseUrlViewModelFactory(this, it) }
        factory<HcKbAuthenticationViewModel> { HcKbAuthenticationViewModelFactory(this, it) }
    }

    /**
     * Callers must pass the definition parameter when requesting a warden, or it.get() cannot
     * resolve it.
     */
    val wardensModule = module {
        // The listener is passed as a definition parameter, the logger comes from the container
        factory { ChatsThresholdWarden(it.get(), get()) }
    }
