/*
 * Sends SDK events and states as in-process broadcasts through LocalBroadcastManager. Listeners
 * tell them apart by the action string "HC_EVENTS" or "HC_STATE" and read the payload from the
 * named extras.
 */
package com.synevik.library.utils.extensions

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.synevik.library.core.SyneVik

internal fun Context?.sendEvent(
    eventType: SyneVik.Event,
    screen: SyneVik.Screen? = null,
    map: Map<*, *>? = null
) {
    // A null context sends nothing and raises no error.
    if (this == null) return
    val manager = LocalBroadcastManager.getInstance(this)

    val intent = Intent("HC_EVENTS")
    intent.putExtra("HC_EVENT_TYPE", eventType)
    screen?.let { intent.putExtra("HC_SCREEN_TYPE", it) }
    // The map is copied into a HashMap because Intent extras take a Serializable value and a plain
    // Map is not one.
    map?.let { intent.putExtra("HC_EVENT_DATA", HashMap(it)) }

    manager.sendBroadcast(intent)
}

/**
 * This is the same as sendEvent with a null screen, so no screen extra is added.
 */
internal fun Context?.sendEventWithData(eventType: SyneVik.Event, map: Map<*, *>?) {
    if (this == null) return
    val manager = LocalBroadcastManager.getInstance(this)

    val intent = Intent("HC_EVENTS")
    intent.putExtra("HC_EVENT_TYPE", eventType)
    map?.let { intent.putExtra("HC_EVENT_DATA", HashMap(it)) }

    manager.sendBroadcast(intent)
}

internal fun Context?.sendEvent(
    eventType: SyneVik.Event,
    vararg params: Pair<*, *>
) {
    // If a key appears more than once, the last pair wins. With no pairs, an empty map is still
    // attached.
    sendEvent(eventType, null, mapOf(*params))
}

internal fun Context?.sendState(state: SyneVik.State) {
    if (this == null) return
    val manager = LocalBroadcastManager.getInstance(this)

    val intent = Intent("HC_STATE")
    intent.putExtra("HC_STATE_TYPE", state)

    manager.sendBroadcast(intent)
}
