/*
 * Gives Gson plain classes to read answers into; NDataResponse is generic over whatever sits under
 * data.
 */
package com.synevik.library.repository.remote.api

import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData
import com.synevik.library.repository.models.remote.departments.NDepartment
import com.synevik.library.repository.models.remote.messages.NMessage

// The bodies the chat server answers with, as RemoteRepository and the message handlers read them.

class NDataResponse<T>(val data: T)

/**
 * Every parameter has a default, so a missing messages key leaves an empty list.
 */
class NMessagesResponse(val messages: List<NMessage> = emptyList())

class NChatResponse(val chat: NChatData)

/**
 * message is nullable, so a send or edit can yield no message.
 */
class NMessageResponse(val message: NMessage?)

class NCount(val count: Int)

/**
 * Both lists have defaults, so an absent list stays empty rather than null.
 */
class NDepartments(val online: List<NDepartment> = emptyList(), val offline: List<NDepartment> = emptyList())

class NId(val id: Int)

class NToken(val token: String)

class NArticlePreview(val preview: String?, val title: String?)

/**
 * Every field is nullable because the upload answer may omit any of them.
 */
class NUploadedFile(val name: String?, val size: Long?, val url: String?, val format: String?, val cdnName: String?)
