/*
 * Carries a friend's id, image and name through a Parcel. writeToParcel and the Parcel constructor
 * use the same three-field order, so the two must change together.
 */
package com.calvedex.model.friendsModel

import android.os.Parcel
import android.os.Parcelable

class MyFriendsModel() : Parcelable {
    var userId: String = ""
    var userImage: String = ""
    var userName: String = ""

    /**
     * Reads fields in exactly the order writeToParcel writes them, and throws on a null string.
     */
    constructor(parcel: Parcel) : this() {
        userId = parcel.readString()!!
        userImage = parcel.readString()!!
        userName = parcel.readString()!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(userImage)
        parcel.writeString(userName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MyFriendsModel> {
        override fun createFromParcel(parcel: Parcel): MyFriendsModel {
            return MyFriendsModel(parcel)
        }

        override fun newArray(size: Int): Array<MyFriendsModel?> {
            return arrayOfNulls(size)
        }
    }

}
