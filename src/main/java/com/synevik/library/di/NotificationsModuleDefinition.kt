/*
 * Registers one Koin factory, qualified "customer", that builds an HcNotificationsHelper from the
 * Android context and the ThemeController, with a fixed config and a sound provider that supplies
 * no custom sound. Because it is a factory, each resolution creates a new helper with the same
 * config.
 */
package com.synevik.library.di

import android.content.Context
import android.net.Uri
import android.provider.Settings
import com.synevik.library.core.HcMessageReplyReceiver
import com.synevik.library.ui.screens.main.SyneVikMainActivity
import com.synevik.library.utils.notifications.HcNotificationsHelper
import com.synevik.library.utils.theme_controller.ThemeController
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.qualifier.named

internal object NotificationsModuleDefinition : (Module) -> Unit {
    override fun invoke(module: Module) {
        registerNotificationsDefinitions(module)
    }

    private fun registerNotificationsDefinitions(module: Module) {
        // The definition is qualified, so callers must ask with named("customer"); an unqualified
        // get() of HcNotificationsHelper will not find it.
        module.factory(named("customer")) {
            createNotificationHelper(
                context = androidContext(),
                themeController = get()
            )
        }
    }

    private fun createNotificationHelper(
        context: Context, themeController: ThemeController
    ): HcNotificationsHelper {
        // No custom sound is supplied, so the system's default notification sound plays.
        return HcNotificationsHelper(
            context = context,
            themeController = themeController,
            soundProvider = object : HcNotificationsHelper.SoundProvider {
                override fun getSoundUri(): Uri? {
                    return null
                }

                override fun getDefaultSoundUri(context: Context): Uri {
                    return Settings.System.DEFAULT_NOTIFICATION_URI
                }
            },
            config = HcNotificationsHelper.Config(
                channelId = "com.synevik.sdk.ANDROID.customer",
                actionId = "com.synevik.library.ACTION_MESSAGE_REPLY",
                notificationId = 66895,
                groupKey = "customer",
                replyBroadcast = HcMessageReplyReceiver::class.java,
                actionlass = SyneVikMainActivity::class.java
            )
        )
    }
}
