/*
 * Parses a message JSON object into NMessage in two passes. The first is a plain Gson parse that
 * uses TimeDataDeserializer for timestamps. The second reads the raw object again to patch fields
 * whose JSON shape can vary: techData, file, flat broadcast keys and attachments. The patches run
 * in order, and the attachments step reads the files list that the file step may already have set.
 */
package com.synevik.library.repository.remote.deserializers

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.synevik.library.repository.models.remote.messages.NBroadcast
import com.synevik.library.repository.models.remote.messages.NFile
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.remote.messages.NMessageAttachment
import com.synevik.library.repository.models.remote.messages.NTechData
import com.synevik.library.repository.models.time.TimeData
import com.synevik.library.utils.extensions.getIntOrNull
import java.lang.reflect.Type

class NMessageItemDeserializer : JsonDeserializer<NMessage> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): NMessage {
        // The fresh Gson registers only TimeDataDeserializer, so parsing NMessage with it never
        // comes back into this deserializer.
        val gson = GsonBuilder()
            .registerTypeAdapter(TimeData::class.java, TimeDataDeserializer())
            .create()

        val message =
            gson.fromJson(json, NMessage::class.java)

        val jsonObj = json.asJsonObject
        if (jsonObj.has("techData")) {
            val item = jsonObj["techData"]
            // Only an object value is parsed here. An array leaves techData as the first pass set
            // it.
            if (!item.isJsonArray) {
                val techData = gson.fromJson(item, NTechData::class.java)
                message.techData = techData
            }
        }

        if (jsonObj.has("file")) {
            val item = jsonObj["file"]
            // A single file object is wrapped into a one-item list, so message.files is a list
            // whichever shape arrives.
            if (item.isJsonArray) {
                val attaches = gson.fromJson<List<NFile>>(item, object : TypeToken<List<NFile>>() {}.type)
                message.files = attaches
            } else if (item.isJsonObject) {
                val file = gson.fromJson<NFile>(item, NFile::class.java)
                message.files = listOf(file)
            }
        }

        // A broadcast is built from flat keys only when no nested broadcast object exists. Any
        // missing or unreadable id becomes 0, so broadcastId 7 with no other keys gives
        // NBroadcast(7, 0, 0, 0).
        if (!jsonObj.has("broadcast") && jsonObj.has("broadcastId")) {
            try {
                val broadcast = NBroadcast(
                    jsonObj.getIntOrNull("broadcastId") ?: 0,
                    jsonObj.getIntOrNull("broadcastType") ?: 0,
                    jsonObj.getIntOrNull("broadcastSendingType") ?: 0,
                    jsonObj.getIntOrNull("broadcastChat") ?: 0
                )
                message.broadcast = broadcast
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        if (jsonObj.has("attachments")) {
            val item = jsonObj["attachments"]
            // An object value becomes the single attachment. An array is read as files and
            // appended after any from "file", so one file object plus two attachment items gives
            // three files.
            if (!item.isJsonArray) {
                val attachments = gson.fromJson(item, NMessageAttachment::class.java)
                message.attachment = attachments
            } else {
                val old = message.files ?: emptyList()
                val new = gson.fromJson<List<NFile>>(
                    item, object : TypeToken<List<NFile>>() {}.type
                )
                message.files = old + new
            }
        }

        return message
    }
}
