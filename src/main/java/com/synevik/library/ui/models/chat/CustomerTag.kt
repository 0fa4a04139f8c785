/*
 * Parcelable tag holding an id, a name and a color int. It is built either from a remote NTag or
 * from a Parcel, and the CREATOR companion rebuilds it through the Parcel constructor.
 */
package com.synevik.library.ui.models.chat

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import android.util.Log

import com.synevik.library.repository.models.remote.customer.NTag

internal class CustomerTag() : Parcelable {
    private var id: Int = 0
    private var name: String = ""
    private var color: Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order (id, name, color) must match the read order in the Parcel constructor,
        // or the fields come back shifted.
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeInt(color)
    }

    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        // A null string read from the parcel becomes an empty name.
        name = parcel.readString() ?: ""
        color = parcel.readInt()
    }

    constructor(item: NTag) : this() {
        id = item.id
        name = item.name ?: ""
        // A missing color uses the default string, and an unparseable one is logged and replaced
        // by that same default.
        color = try {
            Color.parseColor(item.color ?: "#878080")
        } catch (e: Exception) {
            Log.d("CustomerTag", "Error parsing color: ${item.color}")
            Color.parseColor("#878080")
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CustomerTag> {
        override fun createFromParcel(parcel: Parcel): CustomerTag {
            return CustomerTag(parcel)
        }

        override fun newArray(size: Int): Array<CustomerTag?> {
            return arrayOfNulls(size)
        }
    }
}
