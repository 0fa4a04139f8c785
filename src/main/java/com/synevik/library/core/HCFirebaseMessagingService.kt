/*
 * Receives Firebase pushes and token refreshes for the library. Each incoming message is routed to
 * one of two channels, and a token refresh triggers a user update.
 */
package com.synevik.library.core

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.synevik.library.repository.models.push.HCPushDataModel
import com.synevik.library.utils.extensions.sendCustomerBroadcast
import com.synevik.library.utils.extensions.sendEventWithData
import com.synevik.library.utils.logger.logDebug

internal open class HCFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        try {
            // SyneVik pushes go out as a customer broadcast. Any other push is forwarded as an
            // ON_FIREBASE_NOTIFICATION event, with the message under "REMOTE_MESSAGE".
            if (SyneVikExt.isSyneVikMessage(remoteMessage)) {
                logDebug("HCDLog", "got push: ${remoteMessage.data}")
                applicationContext.sendCustomerBroadcast(HCPushDataModel(remoteMessage))
            } else {
                applicationContext.sendEventWithData(
                        SyneVik.Event.ON_FIREBASE_NOTIFICATION,
                        mapOf("REMOTE_MESSAGE" to remoteMessage)
                )
            }
        } catch (e: Exception) {
            // Exceptions while routing are printed and swallowed, so they never leave
            // onMessageReceived.
            e.printStackTrace()
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // The new token is not passed on directly; the current user is handed back to
        // SyneVik.updateUser unchanged.
        SyneVik.updateUser(SyneVik.getUser())
    }
}
