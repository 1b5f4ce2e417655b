/*
 * Holds one friend entry's user fields as strings and lets Android pass it between components
 * inside a Parcel. writeToParcel writes the ten fields in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order. Adding, removing or
 * reordering a field means changing both lists together.
 */
package com.calvedex.model.friendsModel

import android.os.Parcel
import android.os.Parcelable

class FriendListModel() :
    Parcelable {
    var userId: String = ""
    var userAuthId: String = ""
    var userImage: String = ""
    var userEmail: String = ""
    var userDeviceToken: String = ""
    var userDeviceType: String = ""
    var userName: String = ""
    var type: String = ""
    var documentId: String = ""
    var userDeviceId: String = ""

    constructor(parcel: Parcel) : this() {
        // Each readString()!! throws if it reads a null string. Parcels written by writeToParcel
        // never hold one, because every field is a non-null String defaulting to "".
        userId = parcel.readString()!!
        userAuthId = parcel.readString()!!
        userImage = parcel.readString()!!
        userEmail = parcel.readString()!!
        userDeviceToken = parcel.readString()!!
        userDeviceType = parcel.readString()!!
        userName = parcel.readString()!!
        type = parcel.readString()!!
        documentId = parcel.readString()!!
        userDeviceId = parcel.readString()!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(userAuthId)
        parcel.writeString(userImage)
        parcel.writeString(userEmail)
        parcel.writeString(userDeviceToken)
        parcel.writeString(userDeviceType)
        parcel.writeString(userName)
        parcel.writeString(type)
        parcel.writeString(documentId)
        parcel.writeString(userDeviceId)
    }

    override fun describeContents(): Int {
        // Zero says the parcel carries no file descriptors.
        return 0
    }

    /**
     * The companion must be named CREATOR because Android looks up that field by name to rebuild
     * instances.
     */
    companion object CREATOR : Parcelable.Creator<FriendListModel> {
        override fun createFromParcel(parcel: Parcel): FriendListModel {
            return FriendListModel(parcel)
        }

        override fun newArray(size: Int): Array<FriendListModel?> {
            return arrayOfNulls(size)
        }
    }


}
