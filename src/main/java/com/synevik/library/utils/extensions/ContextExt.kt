/*
 * Context and View extensions covering status bar coloring, media permission checks, file URIs,
 * keyboard hiding, push forwarding, downloadable fonts, notification channels, toasts and the
 * email, dial and URL intents. Push data flows from showNotification into sendCustomerBroadcast,
 * which publishes an unread-count event and then sends an ordered broadcast limited to the app's
 * own package. HcNotificationResultReceiver receives that broadcast's final result. Several
 * helpers act only when the receiver is an AppCompatActivity and silently return otherwise.
 */
@file:JvmName("ContextExt")

package com.synevik.library.utils.extensions

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.provider.FontRequest
import androidx.core.provider.FontsContractCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.firebase.messaging.RemoteMessage
import com.synevik.library.R
import com.synevik.library.core.HcNotificationResultReceiver
import com.synevik.library.core.SyneVik
import com.synevik.library.repository.models.push.HCPushDataModel
import com.synevik.library.utils.logger.logDebug
import com.synevik.library.utils.views.toast.HcToast
import java.io.File
import java.util.Locale

internal fun Context.setStatusBarColor(color: Int) {
    // Resolves an activity from the receiver; when none is found, the call does nothing.
    val activity = (this as? AppCompatActivity) ?: (this as? Fragment)?.activity ?: return
    activity.window?.decorView ?: return

    activity.window?.statusBarColor = color
    // Dark icons are requested only for light colors; a dark color leaves the current icon
    // appearance as it is.
    if (color.isLightColor) {
        setLightStatusBarIcons()
    }
}

/**
 * True only when every permission that getMediaPermissions picks for the running Android version
 * is granted.
 */
internal val Context.hasStoragePermissions: Boolean
    get() {
        val permissions = getMediaPermissions()
        return hasPermissions(*permissions)
    }

/**
 * Chooses by API level: Android 14 and later add partial visual media access, 13 uses the per-type
 * media permissions, and older versions use the external storage read permission.
 */
internal fun getMediaPermissions(): Array<String> {
    return when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE ->
            arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
            )

        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ->
            arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO
            )

        else -> arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
    }
}

/**
 * Creates an empty file in the app-specific DCIM directory and returns a content URI for it
 * through the given FileProvider authority.
 */
internal fun Context.createImageUri(providerAuthority: String, fileName: String? = null): Uri {
    val path = File(getExternalFilesDir(Environment.DIRECTORY_DCIM).toString())
    path.mkdirs()
    // The default name uses the current time in milliseconds; an existing file of the same name is
    // deleted and recreated empty.
    val imageFilePath = File(path, fileName ?: "IMG_${System.currentTimeMillis()}.jpg")
    if (imageFilePath.exists()) {
        imageFilePath.delete()
    }
    imageFilePath.createNewFile()
    return FileProvider.getUriForFile(this, providerAuthority, imageFilePath)
}


internal fun Activity.setNavigationBarColor2(color: Int) {
    window.navigationBarColor = color
}

/**
 * Without an explicit view, the currently focused view is used; when nothing has focus, nothing
 * happens.
 */
internal fun Context.hideKeyboard(view: View? = null) {
    val activity = this as? AppCompatActivity ?: return
    val view = view ?: activity.currentFocus
    view?.hideSoftInput()
}

/**
 * Wraps the Firebase message in the push data model and forwards it, with the unread-count update
 * enabled by default.
 */
internal fun Context.showNotification(message: RemoteMessage, handlers: List<Any>?) {
    val data = HCPushDataModel(message)
    logDebug("showNotification", "$data")
    sendCustomerBroadcast(data, handlers)
}

internal fun Context.sendCustomerBroadcast(
    message: HCPushDataModel,
    handlers: List<Any>? = null,
    withUnreadCount: Boolean = true
) {
    val intent = Intent("com.synevik.sdk.ANDROID.customer")
    // The explicit package keeps the broadcast inside this app.
    intent.setPackage(packageName)
    intent.putExtra("data", message)
    // Publishes the push's badge value as the unread chat count before the broadcast goes out.
    if (withUnreadCount) {
        sendEvent(
            SyneVik.Event.ON_UNREAD_COUNT_CHANGED,
            map = mapOf("UNREAD_CHATS" to message.badge.toString())
        )
    }

    // An ordered broadcast with no required permission and no scheduler, so the result receiver
    // built from handlers runs on the main thread; its initial code is -1 and it carries no
    // initial data or extras.
    sendOrderedBroadcast(intent, null, HcNotificationResultReceiver(handlers), null, -1, null, null)
}

/**
 * Requests a downloadable font from the Google Play services font provider on a dedicated
 * HandlerThread. The callback runs on that thread and gets the typeface, or null on failure; only
 * then is the thread quit.
 */
internal fun Context.loadFont(font: CustomFont, func: (typeface: Typeface?) -> Unit) {
    val handlerThread = HandlerThread("fonts")
    handlerThread.start()
    val handler = Handler(handlerThread.looper)

    val queryRequest = FontRequest(
        "com.google.android.gms.fonts",
        "com.google.android.gms",
        font.getImage(),
        R.array.font_certificates
    )

    FontsContractCompat.requestFont(
        this,
        queryRequest,
        object : FontsContractCompat.FontRequestCallback() {
            override fun onTypefaceRequestFailed(reason: Int) {
                func(null)
                Log.e("HCLog", "FontsContractCompat.requestFont failed with error code $reason")
                handlerThread.quitSafely()
            }

            override fun onTypefaceRetrieved(typeface: Typeface) {
                func(typeface)
                handlerThread.quitSafely()
            }
        },
        handler
    )
}

/**
 * A null id cancels every notification this app has posted; otherwise only the one with that id is
 * cancelled.
 */
internal fun Context.cancelNotification(id: Int?) {
    val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    if (id == null) {
        notificationManager.cancelAll()
    } else {
        notificationManager.cancel(id)
    }
}

internal fun Context.dialPhone(phone: String?) {
    if (phone == null) return
    // Example: "555" becomes "tel: 555" before parsing, while "tel:555" passes through unchanged.
    val uri = if (!phone.startsWith("tel:")) "tel: $phone" else phone
    this.startActivity(Intent().apply {
        action = Intent.ACTION_DIAL
        data = Uri.parse(uri)
    })
}

internal fun Context.createNotificationChannel(
    channelId: String,
    @StringRes nameRes: Int,
) {
    // Notification channels exist only from Android 8.0, so nothing happens on older versions.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val existingNotificationChannel = notificationManager.notificationChannels.find {
            it.id == channelId
        }
        // An existing channel with this id is left untouched, so its settings are not overwritten.
        if (existingNotificationChannel == null) {
            val descriptionText = getString(nameRes)
            val importance = NotificationManager.IMPORTANCE_HIGH
            val notificationChannel = NotificationChannel(channelId, descriptionText, importance)
            notificationChannel.enableLights(true)
            notificationChannel.enableVibration(true)
            // The channel is silent but keeps lights, vibration, a badge and full lockscreen
            // visibility.
            notificationChannel.setSound(null, null)
            notificationChannel.setShowBadge(true)
            notificationChannel.lightColor = Color.GRAY
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            notificationManager.createNotificationChannel(notificationChannel)
        }
    }
}

internal fun Context.showToast(
    text: String? = null,
    resId: Int? = null,
    duration: Int = Toast.LENGTH_LONG,
    themeTextColor: Int? = null,
    themeBackgroundColor: Int? = null
) {
    val theme = HcToast.Theme(themeTextColor, themeBackgroundColor)
    // A string resource takes priority over text; when both are null, null is passed to setText.
    val finalText = resId?.let { getString(it) } ?: text

    HcToast(this).apply {
        applyTheme(theme)
        setText(finalText)
        setDuration(duration)

        show()
    }
}

internal fun Context.sendEmail(to: String?, subject: String? = null, text: String? = null) {
    val uriText = StringBuilder("mailto:${Uri.encode(to)}").run {
        // The first query parameter uses '?' and later ones '&': subject "Hi" with body "Yo" gives
        // "?subject=Hi&body=Yo", and a body alone gives "?body=Yo".
        var prefix = '?'
        subject?.let {
            append("${prefix}subject=${Uri.encode(it)}")
            prefix = '&'
        }
        text?.let {
            append("${prefix}body=${Uri.encode(it)}")
        }
        toString()
    }
    startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse(uriText)))
}

/**
 * The clip is labelled HCMessageText; the callback runs only after the clip is set, and a missing
 * clipboard service skips both silently.
 */
internal fun Context.copyToClipboard(text: String, callback: (() -> Unit)?) {
    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
    val clip = ClipData.newPlainText("HCMessageText", text)

    when (val clipboard = clipboard) {
        null -> {}
        else -> {
            clipboard.setPrimaryClip(clip)
            callback?.invoke()
        }
    }
}

internal val Context.connectivityManager
    get() = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

/**
 * Clears focus first, then hides the keyboard for this view's window; HIDE_NOT_ALWAYS leaves a
 * keyboard that the user opened explicitly.
 */
internal fun View.hideSoftInput() {
    clearFocus()
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
}

/**
 * True only if every listed permission is granted; an empty argument list yields true.
 */
internal fun Context.hasPermissions(vararg permission: String): Boolean =
    permission.all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }

internal fun Context.cancelNotifications() = cancelNotification(null)

// A context is usable unless it is missing or an already destroyed activity
internal fun Context?.isAlive(): Boolean {
    if (this == null) return false
    // Application contexts count as alive, and so does any other context that is not an activity.
    if (this is Application) return true
    val destroyed = when (this) {
        is FragmentActivity -> isDestroyed
        is Activity -> isDestroyed
        else -> return true
    }
    return !destroyed
}

internal val Context.isNetworkAvailable: Boolean
    get() {
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // True only when an active network exists and reports itself as connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

/**
 * Open url and report it as an [SyneVik.Event.ON_ANY_OTHER_URL] event
 * @param url url
 */
internal fun Context.openUrl(url: String) {
    Intent(Intent.ACTION_VIEW).run {
        // The event reports the url as passed in, without the protocol added by addProtocol, and
        // it is sent only after startActivity returns.
        data = Uri.parse(url.addProtocol())
        startActivity(this)
        sendEvent(
            SyneVik.Event.ON_ANY_OTHER_URL,
            map = mapOf("HC_URL" to url),
        )
    }
}

internal fun Context.openPoweredByLink() {
    // Goes through openUrl, so this link also produces an ON_ANY_OTHER_URL event.
    openUrl("https://vendor.example/?utm_chatState=vendor-state-chat&utm_source=HC_chat&utm_medium=HC_Android_SDK&utm_term=app_link&utm_campaign=powered_by_link_in_chat")
}

// Making status bar icons dark - for bright status bar backgrounds
internal fun Context.setLightStatusBarIcons() {
    val activity = (this as? AppCompatActivity) ?: return
    when {
        // On Android 12 and later, passing the flag as both value and mask turns on only the light
        // status bar appearance.
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            activity.window.insetsController?.setSystemBarsAppearance(
                APPEARANCE_LIGHT_STATUS_BARS,
                APPEARANCE_LIGHT_STATUS_BARS
            )
        }

        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
            @Suppress("DEPRECATION")
            val decorView = activity.findViewById<View>(android.R.id.content) ?: return
            @Suppress("DEPRECATION")
            decorView.systemUiVisibility = decorView.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        else -> {}
    }
}
