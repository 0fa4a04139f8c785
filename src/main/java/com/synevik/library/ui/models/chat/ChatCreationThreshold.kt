/*
 * Parcelable pair of a message count and a duration in milliseconds.
 */
package com.synevik.library.ui.models.chat

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
internal class ChatCreationThreshold(
    val messageCount: Long,
    val durationMillis: Long,
) : Parcelable
