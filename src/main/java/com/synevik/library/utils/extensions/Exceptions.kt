package com.synevik.library.utils.extensions

import java.io.IOException

/** The knowledge base refused access (401/403 without a readable error). */
class AccessRestrictionException : Exception()

/** The knowledge base asks for a password (error code password_authorization_required). */
class PasswordRequiredException : Exception()

/** A file could not be uploaded. */
class FileUploadException(message: String? = null) : IOException(message)
