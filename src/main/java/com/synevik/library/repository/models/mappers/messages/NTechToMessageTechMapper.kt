/*
 * Converts a remote NTechData into a MessageModel.Tech by choosing a title from fallbacks,
 * applying a default maximum and parsing the wait unit, then passing everything to the Tech
 * constructor. It keeps no state, so one instance can map any number of records.
 */
package com.synevik.library.repository.models.mappers.messages

import com.synevik.library.repository.models.remote.messages.NTechData
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.Mapper
import java.util.concurrent.TimeUnit

internal class NTechToMessageTechMapper : Mapper<NTechData, MessageModel.Tech> {

    /**
     * Only the four exact lowercase names are matched; a null or unknown name gives a null wait
     * unit.
     */
    private fun parseTimeUnit(unitName: String?) = when (unitName) {
        "seconds" -> TimeUnit.SECONDS
        "minutes" -> TimeUnit.MINUTES
        "hours" -> TimeUnit.HOURS
        "days" -> TimeUnit.DAYS
        else -> null
    }

    override suspend fun map(data: NTechData): MessageModel.Tech {
        // Uses title, then nickname, then fallbackName, and is null only when all three are null.
        val title = data.title ?: data.nickname ?: data.fallbackName
        val minValue = data.minValue
        // The minimum has no default, but a missing maximum becomes 3.
        val maxValue = data.maxValue ?: 3
        // A null label becomes an empty placeholder, and the label is trimmed of surrounding
        // whitespace.
        val placeholder = data.label.orEmpty().trim()
        val typename = data.position
        val id = data.id
        val kind = data.kind
        val chatBotRuleId = data.order
        val waitUnit = parseTimeUnit(data.unitName)
        val widgetIcon = data.icon
        val waitUnitKind = data.repeat
        val body = data.description
        val isActive = data.isEnabled
        val unitTime = data.delay

        // Null unless both delay and unit name are present; otherwise the delay plus the unit
        // name's first character, e.g. 5 and "seconds" give "5s", and an empty unit name gives "5".
        val unitName = if (data.delay != null && data.unitName != null) "${data.delay}${data.unitName!!.firstOrNull() ?: ""}" else null
        val startDateConverted = data.startTime?.time
        val messageReactions = data.extra

        // The first seventeen arguments are positional, so they must stay in the order of the Tech
        // constructor's parameters.
        return MessageModel.Tech(
                id, title, chatBotRuleId, kind, minValue, maxValue, unitTime, waitUnit, placeholder, typename,
                startDateConverted, body, widgetIcon, waitUnitKind, isActive, unitName, messageReactions,
                rating = data.rating, type = data.type, statusCode = data.statusCode, isOnline = data.isOnline
        )
    }
}
