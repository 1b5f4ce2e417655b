/*
 * Parcelable wrapper around a list of CoppieModel, so a whole set of them, with their nested
 * clusters and item lists, crosses a Parcel as one object.
 */
package com.calvedex.model.coppieModels

import android.os.Parcel
import android.os.Parcelable

class CreatedTestList() : Parcelable {
    var arraylist: ArrayList<CoppieModel> = ArrayList()

    constructor(parcel: Parcel) : this() {
        // Each element is rebuilt through CoppieModel's CREATOR, passed here as its companion
        // object.
        arraylist = parcel.createTypedArrayList(CoppieModel)!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(arraylist)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CreatedTestList> {
        override fun createFromParcel(parcel: Parcel): CreatedTestList {
            return CreatedTestList(parcel)
        }

        override fun newArray(size: Int): Array<CreatedTestList?> {
            return arrayOfNulls(size)
        }
    }
}
