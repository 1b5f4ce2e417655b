/*
 * Holds one feedback entry with its nested sub-entries and moves it across Android Parcels:
 * writeToParcel writes the fields and the Parcel constructor, reached through CREATOR, reads them
 * back.
 */
package com.calvedex.model.fireStoreModel.feedback

import android.os.Parcel
import android.os.Parcelable

class FeedbackListModel() : Parcelable {
    var name = ""
    var value = ""
    var id = ""
    var lenght = ""
    var subArraylist = ArrayList<SubFeedbackListModel>()
    var position = 0
    var progress = 0

    /**
     * Reads must follow writeToParcel exactly (four strings, two ints, then the list), since
     * swapping any step shifts every later value.
     */
    constructor(parcel: Parcel) : this() {
        name = parcel.readString()!!
        value = parcel.readString()!!
        id = parcel.readString()!!
        lenght = parcel.readString()!!
        position = parcel.readInt()
        progress = parcel.readInt()
        subArraylist = parcel.createTypedArrayList(SubFeedbackListModel)!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(value)
        parcel.writeString(id)
        parcel.writeString(lenght)
        parcel.writeInt(position)
        parcel.writeInt(progress)
        // Each sub-entry is written by its own writeToParcel and rebuilt through
        // SubFeedbackListModel's CREATOR.
        parcel.writeTypedList(subArraylist)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FeedbackListModel> {
        override fun createFromParcel(parcel: Parcel): FeedbackListModel {
            return FeedbackListModel(parcel)
        }

        override fun newArray(size: Int): Array<FeedbackListModel?> {
            return arrayOfNulls(size)
        }
    }

}
