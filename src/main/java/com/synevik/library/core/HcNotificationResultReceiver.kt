/*
 * Acts on the result of a broadcast: when the result code is RESULT_OK, it shows a notification
 * for the HCPushDataModel carried under "data".
 */
package com.synevik.library.core

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.synevik.library.repository.models.push.HCPushDataModel
import com.synevik.library.utils.getKoinInstance
import com.synevik.library.utils.notifications.HcNotificationsHelper
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named

open class HcNotificationResultReceiver(private val items: List<Any>? = null) : BroadcastReceiver(), KoinComponent {

    private val notificationsHelper: HcNotificationsHelper by inject(named("customer"))

    override fun getKoin(): Koin = getKoinInstance()

    override fun onReceive(context: Context, i: Intent) {
        // Intents without a "data" parcel are ignored whatever the result code.
        val data = i.getParcelableExtra<HCPushDataModel>("data") ?: return
        if (resultCode == Activity.RESULT_OK) {
            // Only Intent items from the constructor list are passed on; a null list passes null.
            notificationsHelper.showNotification(context, data, items?.filterIsInstance<Intent>())
        }
    }
}
