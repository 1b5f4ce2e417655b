/*
 * Carries one test's id, time, name, creation date and list of CreateTestModel entries through an
 * Android Parcel; the Parcel constructor reads back exactly what writeToParcel writes.
 */
package com.calvedex.model.createdTestList

import android.os.Parcel
import android.os.Parcelable

class CreateTestListModel() : Parcelable {

    var documentId: String = ""
    var testTime: String = ""
    var testName: String = ""
    var createdDate: String = ""
    var arraylist: ArrayList<CreateTestModel> = ArrayList()

    /**
     * Reads in writeToParcel's order; swapping two reads would misassign the strings or misread
     * the list.
     */
    constructor(parcel: Parcel) : this() {
        documentId = parcel.readString()!!
        testTime = parcel.readString()!!
        testName = parcel.readString()!!
        createdDate = parcel.readString()!!
        // Rebuilds each element through CreateTestModel.CREATOR, pairing with the writeTypedList
        // call below.
        arraylist = parcel.createTypedArrayList(CreateTestModel.CREATOR)!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(documentId)
        parcel.writeString(testTime)
        parcel.writeString(testName)
        parcel.writeString(createdDate)
        parcel.writeTypedList(arraylist)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Android framework can find it when unparceling.
     */
    companion object CREATOR : Parcelable.Creator<CreateTestListModel> {
        override fun createFromParcel(parcel: Parcel): CreateTestListModel {
            return CreateTestListModel(parcel)
        }

        override fun newArray(size: Int): Array<CreateTestListModel?> {
            return arrayOfNulls(size)
        }
    }
}
