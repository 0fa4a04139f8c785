/*
 * Pairs a text value with the sender's role and a boolean flag.
 */
package com.synevik.library.repository.models.local

import com.synevik.library.ui.models.messages.MessageModel

class TextBundle(val senderRole: MessageModel.From, val flag: Boolean, val value: String)
