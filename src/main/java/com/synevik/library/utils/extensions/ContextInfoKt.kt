/*
 * Reads facts from a Context: its primary locale, that locale's tag, and a map of app version and
 * device details for reporting. Each getter branches on the API level, using the locale list from
 * Android N and the long version code from Android P.
 */
package com.synevik.library.utils.extensions

import android.content.Context
import android.os.Build
import java.util.Locale

// Moved here from ContextExt.kt, whose other helpers wait for the library's facade.

internal val Context.locale: Locale
    get() {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Index 0 of the locale list is the user's preferred locale.
            resources.configuration.locales[0]
        } else {
            @Suppress("DEPRECATION")
            resources.configuration.locale
        }
    }

internal val Context.localeTag: String
    get() {
        val configuration = resources.configuration
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Locale.toString gives forms like en_US, with an underscore rather than a BCP 47
            // hyphen.
            configuration.locales[0].toString()
        } else {
            @Suppress("DEPRECATION") configuration.locale.toString()
        }
    }

internal val Context.appInfoMap: Map<String, String?>
    get() {
        // Uses the application package, so the result is the same from any context of the app.
        val pInfo = packageManager.getPackageInfo(applicationContext.packageName, 0)

        val versionCode =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // longVersionCode also includes the major version bits, so it can be larger than
                // the old int code.
                pInfo.longVersionCode.toString()
            } else {
                pInfo.versionCode.toString()
            }

        return mapOf(
            "version_code" to versionCode,
            "version_name" to pInfo.versionName,
            "package_name" to applicationContext.packageName,
            "version_android" to "${Build.VERSION.RELEASE} (SDK: ${Build.VERSION.SDK_INT})",
            "phone" to "${Build.MANUFACTURER} ${Build.MODEL}"
        )
    }
