/*
 * Wraps Firebase Cloud Messaging token calls as suspend functions, and checks first whether
 * Firebase is on the classpath and set up. getToken checks initialisation, then requestToken
 * bridges the Task listeners into a cancellable coroutine, and any failure becomes an empty
 * string. removePushService suspends until token deletion completes and passes a deletion failure
 * on to its caller as an exception.
 */
package com.synevik.library.utils.firebase

import android.content.Context
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.synevik.library.utils.logger.logError
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

internal class FirebaseServiceHelper {

    suspend fun getToken(context: Context): String {
        if (!isFirebaseInitialized(context)) {
            logError("HCLog", "Firebase notifications are disabled")
            return ""
        }
        return try {
            requestToken() ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    suspend fun removePushService() {
        // Without an initialised Firebase app there is no token to delete (getInstance throws).
        if (!isFirebaseAvailable() || runCatching { FirebaseApp.getInstance() }.isFailure)
            return
        suspendCancellableCoroutine<Unit?> { continuation ->
            try {
                FirebaseMessaging.getInstance().deleteToken()
                    .addOnCompleteListener(OnCompleteListener {
                        try {
                            // A failed deletion is not resumed here. The failure listener resumes
                            // with the exception instead, and the isActive checks stop the two
                            // listeners from resuming twice.
                            if (it.isSuccessful && continuation.isActive) {
                                continuation.resume(Unit)
                            }
                        } catch (e: Exception) {
                            if (continuation.isActive)
                                continuation.resumeWithException(e)
                        }
                    })
                    .addOnFailureListener(OnFailureListener {
                        if (continuation.isActive)
                            continuation.resumeWithException(it)
                    })

            } catch (e: IOException) {
                e.printStackTrace()
                if (continuation.isActive)
                    continuation.resumeWithException(e)
            }
        }
    }

    private suspend fun requestToken(): String? = suspendCancellableCoroutine { continuation ->
        try {
            // Getting the instance inside try means a synchronous throw here resumes the caller
            // with that exception instead of leaving it suspended.
            FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(OnCompleteListener { task ->
                    try {
                        // Reading the result of a failed Task throws, which lands in the catch
                        // below. Whichever listener runs second finds the continuation inactive
                        // and does nothing.
                        var result = task.result as String?

                        if (!task.isSuccessful || result == null) result = null

                        if (continuation.isActive) continuation.resume(result)
                    } catch (e: Exception) {
                        if (continuation.isActive)
                            continuation.resumeWithException(e)
                    }
                })
                .addOnFailureListener(OnFailureListener {
                    if (continuation.isActive)
                        continuation.resumeWithException(it)
                })

        } catch (e: Exception) {
            if (continuation.isActive)
                continuation.resumeWithException(e)
        }
    }

    // Touches FirebaseApp to find out whether the Firebase library is on the classpath
    private fun isFirebaseAvailable(): Boolean = try {
        FirebaseApp::class.java.name.isNotEmpty()
    } catch (e: NoClassDefFoundError) {
        false
    }

    fun isFirebaseInitialized(context: Context): Boolean {
        // Returns true only when the library is present and at least one FirebaseApp exists for
        // this context. The availability check runs first, so getApps is never reached when the
        // class is missing.
        return isFirebaseAvailable() && FirebaseApp.getApps(context).isNotEmpty()
    }
}
