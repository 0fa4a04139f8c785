/*
 * Looks up a case variant of a string resource by appending an underscore and the lowercased
 * NounCase name to the resource's entry name. If no such resource exists, getIdentifier returns 0,
 * getString throws, and the catch returns the base string instead.
 */
package com.synevik.library.utils.extensions

import android.content.Context

private fun resolveArgumentsInCase(context: Context, stringResId: Int, case: NounCase): String {
    val identifierName = context.resources.getResourceEntryName(stringResId)
    return try {
        val noun = case.name.lowercase()
        val resourceId = context.resources.getIdentifier(
            "${identifierName}_$noun",
            "string",
            context.packageName
        )
        context.getString(resourceId)
    } catch (e: Exception) {
        context.getString(stringResId)
    }
}

fun Context.getNounInCase(stringResId: Int, case: NounCase): String =
    resolveArgumentsInCase(this, stringResId, case)
