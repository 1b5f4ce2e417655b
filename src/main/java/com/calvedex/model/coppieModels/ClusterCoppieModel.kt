/*
 * Parcelable record of three strings and two integers. Its parcel order (key, length, value,
 * position, dialogText) differs from declaration order, and the constructor and writeToParcel
 * follow it in step.
 */
package com.calvedex.model.coppieModels

import android.os.Parcel
import android.os.Parcelable

class ClusterCoppieModel() : Parcelable {
    var key: String = ""
    var dialogText: String = ""
    var value: String = ""
    var length: Int = 0
    var position: Int = 0

    constructor(parcel: Parcel) : this() {
        key = parcel.readString()!!
        length = parcel.readInt()
        value = parcel.readString()!!
        position = parcel.readInt()
        // dialogText is read last, matching where writeToParcel puts it rather than where it is
        // declared.
        dialogText = parcel.readString()!!
    }

    /**
     * Every field is non-null, so no null string is written and the !! reads in the constructor
     * hold for parcels made here.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeInt(length)
        parcel.writeString(value)
        parcel.writeInt(position)
        parcel.writeString(dialogText)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ClusterCoppieModel> {
        override fun createFromParcel(parcel: Parcel): ClusterCoppieModel {
            return ClusterCoppieModel(parcel)
        }

        override fun newArray(size: Int): Array<ClusterCoppieModel?> {
            return arrayOfNulls(size)
        }
    }
}
