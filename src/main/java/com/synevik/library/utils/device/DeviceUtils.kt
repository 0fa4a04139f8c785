/*
 * Gathers facts about the running app and device into a local Attributes record, and turns a
 * stored Device into the outgoing NDeviceOut payload. buildDeviceAttributes reads the app info
 * map, Build fields, the default time zone and the locale tag. It also calls two private helpers
 * that query ConnectivityManager and ActivityManager. buildDeviceOut wraps a device whose
 * attributes are set, adding company, customer and application links.
 */
package com.synevik.library.utils.device

import android.app.ActivityManager
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.telephony.TelephonyManager
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.repository.models.local.Attributes
import com.synevik.library.repository.models.local.Device
import com.synevik.library.repository.models.remote.customer.NDeviceApplication
import com.synevik.library.repository.models.remote.customer.NDeviceApplicationData
import com.synevik.library.repository.models.remote.customer.NDeviceAttributes
import com.synevik.library.repository.models.remote.customer.NDeviceCustomer
import com.synevik.library.repository.models.remote.customer.NDeviceData
import com.synevik.library.repository.models.remote.customer.NDeviceOut
import com.synevik.library.repository.models.remote.customer.NDeviceRelationships
import com.synevik.library.utils.extensions.appInfoMap
import com.synevik.library.utils.extensions.localeTag
import com.synevik.library.utils.logger.logDebug
import java.util.TimeZone

internal fun Context.buildDeviceAttributes(
    firebaseToken: String
): Attributes {
    val context = this

    return Attributes().apply {
        val infoMap = context.appInfoMap

        // A blank token leaves pushToken at its default and only writes a debug log.
        if (firebaseToken.isNotBlank()) {
            pushToken = firebaseToken
        } else {
            logDebug("HCDLog", "firebase token is blank")
        }

        // The nullable cast gives null for a missing key, but a non-String value throws
        // ClassCastException.
        appVersion = infoMap["version_name"] as String?
        sdkVersion = "3.3.8"
        manufacturer = Build.MANUFACTURER.toString()

        // Adds one to whatever count a newly created Attributes starts with; no earlier stored
        // value is read here.
        sessionsCount = sessionsCount + 1

        timeZone = TimeZone.getDefault().id

        model = Build.MODEL.toString()

        locale = context.localeTag

        osVersion = "Android ${Build.VERSION.RELEASE} (SDK: ${Build.VERSION.SDK_INT})"

        networkType = getNetworkType(
            context
        )

        availableMemory = getAvailableMemory(
            context
        )
    }
}

internal fun buildDeviceOut(
    device: Device?,
    user: HCUser?,
    companyId: Int,
    appId: Int
): NDeviceOut {
    // A missing device or missing attributes yields an empty NDeviceOut rather than null.
    if (device == null || device.attributes == null) return NDeviceOut()
    // The customer link is left null when user is null. companyId goes into the attributes and
    // appId into the application link.
    return NDeviceOut(
        data = NDeviceData(
            attributes = NDeviceAttributes(device, companyId),
            relationships = NDeviceRelationships(
                customer = if (user != null) NDeviceCustomer(user) else null,
                application = NDeviceApplication(
                    data = NDeviceApplicationData(appId)
                )
            )
        )
    )
}

/**
 * A null active network stays NETWORK_TYPE_UNKNOWN, and Wi-Fi returns at once. For mobile, the
 * subtype is mapped to a name, and any subtype not listed, such as LTE, becomes
 * NETWORK_TYPE_MOBILE. Every other transport stays UNKNOWN.
 */
private fun getNetworkType(context: Context): String {
    val connectivityManager = context.getSystemService(
        Context.CONNECTIVITY_SERVICE
    ) as ConnectivityManager
    val networkInfo = connectivityManager.activeNetworkInfo
    var mNetworkType = "NETWORK_TYPE_UNKNOWN"
    if (networkInfo?.type == ConnectivityManager.TYPE_WIFI) {
        return "NETWORK_TYPE_WIFI"
    } else if (networkInfo?.type == ConnectivityManager.TYPE_MOBILE) mNetworkType =
        when (networkInfo.subtype) {
            TelephonyManager.NETWORK_TYPE_1xRTT -> "NETWORK_TYPE_1xRTT"
            TelephonyManager.NETWORK_TYPE_CDMA -> "NETWORK_TYPE_CDMA"
            TelephonyManager.NETWORK_TYPE_EDGE -> "NETWORK_TYPE_EDGE"
            TelephonyManager.NETWORK_TYPE_EVDO_0 -> "NETWORK_TYPE_EVDO_0"
            TelephonyManager.NETWORK_TYPE_EVDO_A -> "NETWORK_TYPE_EVDO_A"
            TelephonyManager.NETWORK_TYPE_GPRS -> "NETWORK_TYPE_GPRS"
            TelephonyManager.NETWORK_TYPE_HSDPA -> "NETWORK_TYPE_HSDPA"
            TelephonyManager.NETWORK_TYPE_HSPA -> "NETWORK_TYPE_HSPA"
            TelephonyManager.NETWORK_TYPE_HSUPA -> "NETWORK_TYPE_HSUPA"
            TelephonyManager.NETWORK_TYPE_IDEN -> "NETWORK_TYPE_IDEN"
            TelephonyManager.NETWORK_TYPE_UMTS -> "NETWORK_TYPE_UMTS"
            TelephonyManager.NETWORK_TYPE_UNKNOWN -> "NETWORK_TYPE_UNKNOWN"
            else -> "NETWORK_TYPE_MOBILE"
        }
    return mNetworkType
}

/**
 * Returns the system-wide available memory in bytes, which getMemoryInfo writes into the
 * MemoryInfo object.
 */
private fun getAvailableMemory(context: Context): Long {
    val mi = ActivityManager.MemoryInfo()
    val activityManager = context.getSystemService(
        Context.ACTIVITY_SERVICE
    ) as ActivityManager
    activityManager.getMemoryInfo(mi)
    return mi.availMem
}
