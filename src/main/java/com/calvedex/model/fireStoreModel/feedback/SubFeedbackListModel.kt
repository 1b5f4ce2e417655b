/*
 * Carries one nested feedback item with a selection flag through Android Parcels, and the Parcel
 * constructor reads the fields in the order that writeToParcel writes them.
 */
package com.calvedex.model.fireStoreModel.feedback

import android.os.Parcel
import android.os.Parcelable

class SubFeedbackListModel() : Parcelable {
    var name = ""
    var id = ""
    var position = 0
    var isPositionSelected = false

    constructor(parcel: Parcel) : this() {
        name = parcel.readString()!!
        id = parcel.readString()!!
        position = parcel.readInt()
        // The flag travels as one byte, written as 1 for true and 0 for false, and any nonzero
        // byte reads back as true.
        isPositionSelected = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(id)
        parcel.writeInt(position)
        parcel.writeByte(if (isPositionSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SubFeedbackListModel> {
        override fun createFromParcel(parcel: Parcel): SubFeedbackListModel {
            return SubFeedbackListModel(parcel)
        }

        override fun newArray(size: Int): Array<SubFeedbackListModel?> {
            return arrayOfNulls(size)
        }
    }

}
