/*
 * Pairs a document id with a user type and parcels both strings, reading them back in the order
 * written.
 */
package com.calvedex.model.fireStoreModel

import android.os.Parcel
import android.os.Parcelable

class DocumentIdModel() : Parcelable {
    var documentID: String = ""
    var userType: String = ""

    /**
     * writeToParcel writes both fields as non-null strings, so these non-null assertions hold for
     * parcels it produced.
     */
    constructor(parcel: Parcel) : this() {
        documentID = parcel.readString()!!
        userType = parcel.readString()!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(documentID)
        parcel.writeString(userType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DocumentIdModel> {
        override fun createFromParcel(parcel: Parcel): DocumentIdModel {
            return DocumentIdModel(parcel)
        }

        override fun newArray(size: Int): Array<DocumentIdModel?> {
            return arrayOfNulls(size)
        }
    }
}
