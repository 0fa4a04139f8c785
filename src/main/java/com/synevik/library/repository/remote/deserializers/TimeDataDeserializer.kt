/*
 * Turns the many timestamp forms the server sends into epoch milliseconds in a TimeData. It tries
 * whole seconds first, then seconds with a three-digit fraction, then date strings in three
 * patterns.
 */
package com.synevik.library.repository.remote.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.synevik.library.repository.models.time.TimeData
import com.synevik.library.utils.extensions.parseTimestampAny
import java.lang.reflect.Type

class TimeDataDeserializer : JsonDeserializer<TimeData> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): TimeData {
        val timeData = TimeData()

        // JSON null yields a TimeData with time 0.
        if (json.isJsonNull) return timeData

        val timeString = json.asString

        // A whole-number string is taken as seconds, so "1700000000" becomes 1700000000000 ms.
        var milliseconds = timeString.toLongOrNull()?.times(1_000)

        if (milliseconds == null) {
            // For the form with ten digits, a dot and three digits, dropping the dot gives
            // milliseconds directly: "1700000000.123" becomes 1700000000123.
            val regex = "\\d{10}\\.\\d{3}".toRegex()
            val matches = regex.matches(timeString)
            if (matches) {
                milliseconds = timeString.replace(".", "").toLongOrNull() ?: 0L
                timeData.time = milliseconds
            } else {
                // Other strings go to parseTimestampAny with three patterns, ordered from the most
                // precise.
                timeData.time = parseTimestampAny(
                    timeString,
                    "yyyy-MM-dd HH:mm:ss.SSS",
                    "yyyy-MM-dd HH:mm:ss",
                    "yyyy-MM-dd HH:mm"
                )
            }
        } else {
            timeData.time = milliseconds
        }

        return timeData
    }
}
