/*
 * Holds one emoji record, filled by Gson from the names in @SerializedName and passed between
 * Android components as a Parcelable. setEmoji stores the character and derives its decimal
 * surrogate-pair entity through the inherited encodeEntities. The other four HTML forms are
 * assigned only when read back from a Parcel. The Parcel constructor and writeToParcel must share
 * one field order.
 */
package com.synevik.library.utils.emojify

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName


internal class Emoji() :
    AbstractEmoji(),
    Parcelable {

    @SerializedName("aliases")
    var aliases: List<String> = emptyList()
        private set

    @SerializedName("tags")
    private var tags: List<Any?> = emptyList()

    @SerializedName("category")
    private var category: String = ""

    @SerializedName("description")
    private var description: String = ""

    @SerializedName("ios_version")
    private var iosVersion: String = ""

    @SerializedName("unicode_version")
    private var unicodeVersion: String = ""

    /**
     * All five start null; decimalSurrogateHtml is filled by setDecimalSurrogateHtml, and the rest
     * only by the Parcel constructor.
     */
    private var decimalSurrogateHtml: String? = null
    private var decimalHtml: String? = null
    private var decimalHtmlShort: String? = null
    private var hexHtml: String? = null
    private var hexHtmlShort: String? = null

    // ✌
    @SerializedName("emoji")
    var emoji: String = ""
        private set

    /**
     * For "👍" this stores "&#55357;&#56397;", the pair worked out in encodeEntities.
     */
    fun setDecimalSurrogateHtml(emoji: String) {
        this.decimalSurrogateHtml = encodeEntities(emoji, false, true)
    }

    /**
     * Gson writes fields directly by reflection, so an object parsed from JSON has no
     * decimalSurrogateHtml; only a call here computes it.
     */
    fun setEmoji(value: String) {
        this.emoji = value
        setDecimalSurrogateHtml(value)
    }

    /**
     * Android finds this companion by the name CREATOR to rebuild Emoji objects, and newArray
     * hands back slots that are all null.
     */
    companion object CREATOR : Parcelable.Creator<Emoji> {
        override fun createFromParcel(parcel: Parcel): Emoji {
            return Emoji(parcel)
        }

        override fun newArray(size: Int): Array<Emoji?> {
            return arrayOfNulls(size)
        }
    }

    /*
Example object:

  { "category": "People",
    "aliases": ["+1", "thumbsup"],
    "tags": ["hand", "fingers", "up"],
    "description": "Finger pointing upward",
    "emoji": "👍",

    "unicode_version": "6.0",
    "ios_version": "6.0",

    "skin_tones": false,

    "decimalSurrogateHtml": "&#55357;&#56397;",
    "decimalHtml": "&#128077;",
    "hexHtml": "&#x1f44d;",
    "hexHtmlShort": "&#x1f44d;"
  }
   */
    override fun toString(): String {
        return "Emoji(aliases=$aliases, category='$category', description='$description', tags=$tags, " +
                "unicodeVersion='$unicodeVersion', decimalSurrogateHtml=$decimalSurrogateHtml, " +
                "decimalHtml=$decimalHtml, decimalHtmlShort=$decimalHtmlShort, hexHtml=$hexHtml, " +
                "hexHtmlShort=$hexHtmlShort, emoji='$emoji')"
    }

    /**
     * Writes must stay in the same order as the reads in the Parcel constructor, or fields shift
     * into each other.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(aliases)
        parcel.writeString(category)
        parcel.writeString(description)
        parcel.writeString(iosVersion)
        parcel.writeString(unicodeVersion)
        parcel.writeString(decimalSurrogateHtml)
        parcel.writeString(decimalHtml)
        parcel.writeString(decimalHtmlShort)
        parcel.writeString(hexHtml)
        parcel.writeString(hexHtmlShort)
        parcel.writeString(emoji)
        // Tags go last through writeList, so each element must be a type that Parcel can write.
        parcel.writeList(tags)
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(parcel: Parcel) : this() {
        // Each ?: fallback keeps a non-null property non-null if the parcel yields null, while the
        // five HTML strings stay nullable and are read as they are.
        aliases = parcel.createStringArrayList() ?: emptyList()
        category = parcel.readString() ?: ""
        description = parcel.readString() ?: ""
        iosVersion = parcel.readString() ?: ""
        unicodeVersion = parcel.readString() ?: ""
        decimalSurrogateHtml = parcel.readString()
        decimalHtml = parcel.readString()
        decimalHtmlShort = parcel.readString()
        hexHtml = parcel.readString()
        hexHtmlShort = parcel.readString()
        emoji = parcel.readString() ?: ""
        // The class loader of Emoji is passed so that readArrayList can rebuild the tag elements.
        tags = parcel.readArrayList(Emoji::class.java.classLoader) ?: emptyList()
    }

}
