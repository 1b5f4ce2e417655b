/*
 * Describes a playable test and its PlayTestModel entries, and lets Android pass it through a
 * Parcel. Four strings are written first and then the typed list. The Parcel constructor reads
 * them back in that same order, so the two must change together.
 */
package com.calvedex.model.playTestResult

import android.os.Parcel
import android.os.Parcelable

class PlayTestListModel() : Parcelable {
    var documentId: String = ""
    var testTime: String = ""
    var testName: String = ""
    var createdDate: String = ""
    var arraylist: ArrayList<PlayTestModel> = ArrayList()

    constructor(parcel: Parcel) : this() {
        documentId = parcel.readString()!!
        testTime = parcel.readString()!!
        testName = parcel.readString()!!
        createdDate = parcel.readString()!!
        // createTypedArrayList rebuilds each element through PlayTestModel's CREATOR. The !!
        // throws if the list was written as null, which writeTypedList does not do for this
        // non-null field.
        arraylist = parcel.createTypedArrayList(PlayTestModel)!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(documentId)
        parcel.writeString(testTime)
        parcel.writeString(testName)
        parcel.writeString(createdDate)
        // This write must stay last because the Parcel constructor reads the list after the four
        // strings.
        parcel.writeTypedList(arraylist)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PlayTestListModel> {
        override fun createFromParcel(parcel: Parcel): PlayTestListModel {
            return PlayTestListModel(parcel)
        }

        override fun newArray(size: Int): Array<PlayTestListModel?> {
            return arrayOfNulls(size)
        }
    }
}
