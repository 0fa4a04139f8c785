package com.synevik.library.utils.gson

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Reads and writes enum constants by their lowercase names ("ONLINE" as "online"), or by the
 * name a constant's @SerializedName gives; an unknown name reads as null.
 */
internal class LowercaseEnumTypeAdapterFactory : TypeAdapterFactory {

    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        val rawType = type.rawType
        if (!rawType.isEnum) return null

        val toName = rawType.enumConstants.associateWith { constant ->
            val name = (constant as Enum<*>).name
            rawType.getField(name).getAnnotation(SerializedName::class.java)?.value ?: name.lowercase()
        }
        val fromName = toName.entries.associate { (constant, name) -> name.lowercase() to constant }

        return object : TypeAdapter<T>() {
            override fun write(out: JsonWriter, value: T?) {
                if (value == null) out.nullValue() else out.value(toName[value])
            }

            @Suppress("UNCHECKED_CAST")
            override fun read(reader: JsonReader): T? {
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull()
                    return null
                }
                return fromName[reader.nextString().lowercase()] as T?
            }
        }
    }
}
