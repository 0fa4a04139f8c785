/*
 * A concrete notification handler with no overrides, so it broadcasts exactly as its parent does.
 */
package com.synevik.library.repository.remote.messages.chains

import android.content.Context

internal class SdkNotifyMessageSentHandler(context: Context) :
    NotifyMessageSentHandler(context)
