/*
 * Helpers that read the HTTP status from a request exception. checkRequestError turns a 401 or 403
 * error body into a library exception, and the other helpers are boolean tests.
 */
package com.synevik.library.utils.extensions

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.synevik.library.repository.models.NRequestError
import retrofit2.HttpException

/**
 * This returns normally for non-HTTP errors, for other status codes, and for a 401 or 403 body
 * whose code is not handled below.
 */
fun Exception.checkRequestError() {
    when {
        isUnauthorized() -> {
            val message = (this as HttpException).response()?.errorBody()?.string()
            val error: NRequestError = try {
                // An empty body makes Gson return null, and malformed JSON throws, so both end in
                // AccessRestrictionException.
                Gson().fromJson(message, NRequestError::class.java) ?: throw AccessRestrictionException()
            } catch (e: JsonSyntaxException) {
                throw AccessRestrictionException()
            }
            when (error.code) {
                "password_authorization_required" -> {
                    throw PasswordRequiredException()
                }
            }
        }
    }
}

fun Exception.isUnauthorized(): Boolean {
    if (this is HttpException) {
        return code() == 401 || code() == 403
    }
    return false
}

fun Exception.isNotFound(): Boolean {
    if (this is HttpException) {
        return code() == 404
    }
    return false
}

fun Exception.isFileUploadException(): Boolean {
    return this is FileUploadException
}
