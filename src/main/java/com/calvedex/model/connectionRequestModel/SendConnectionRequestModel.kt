/*
 * Parcelable carrying four strings in the order userId, userImage, userName, type, which differs
 * from declaration order; reads and writes must keep this sequence rather than follow the field
 * list.
 */
package com.calvedex.model.connectionRequestModel

import android.os.Parcel
import android.os.Parcelable

class SendConnectionRequestModel() :Parcelable{
    var userId: String = ""
    var type: String = ""
    var userImage: String = ""
    var userName: String = ""

    /**
     * A mismatch here would not fail loudly, because all four values are strings: a swapped pair
     * just lands in each other's fields.
     */
    constructor(parcel: Parcel) : this() {
        userId = parcel.readString()!!
        userImage = parcel.readString()!!
        userName = parcel.readString()!!
        type = parcel.readString()!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(userImage)
        parcel.writeString(userName)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SendConnectionRequestModel> {
        override fun createFromParcel(parcel: Parcel): SendConnectionRequestModel {
            return SendConnectionRequestModel(parcel)
        }

        override fun newArray(size: Int): Array<SendConnectionRequestModel?> {
            return arrayOfNulls(size)
        }
    }


}
