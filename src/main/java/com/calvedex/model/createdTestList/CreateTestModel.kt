/*
 * Parcels one test entry: a key, a selected flag, a position, a ClusterCoppieModel and an
 * AggettiviCoppieModel list, so the entry and both nested model types survive a Parcel round trip.
 */
package com.calvedex.model.createdTestList

import android.os.Parcel
import android.os.Parcelable
import com.calvedex.model.coppieModels.AggettiviCoppieModel
import com.calvedex.model.coppieModels.ClusterCoppieModel

class CreateTestModel() : Parcelable {

    var key: String = ""
    var aggettiviList: ArrayList<AggettiviCoppieModel> = ArrayList()
    var clusterValue: ClusterCoppieModel = ClusterCoppieModel()
    var isSelected: Boolean = false
    var position: Int = 0

    constructor(parcel: Parcel) : this() {
        // The flag travels as one byte: writeToParcel stores 1 for true and 0 for false, and any
        // nonzero byte reads back as true.
        isSelected = parcel.readByte() != 0.toByte()
        key = parcel.readString()!!
        position = parcel.readInt()
        // Reads with ClusterCoppieModel's class loader so the nested parcelable's class can be
        // resolved; it pairs with writeParcelable below.
        clusterValue = parcel.readParcelable(ClusterCoppieModel::class.java.classLoader)!!
        aggettiviList = parcel.createTypedArrayList(AggettiviCoppieModel.CREATOR)!!
    }

    /**
     * Write order must mirror the Parcel constructor: byte, string, int, parcelable, then list.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (isSelected) 1 else 0)
        parcel.writeString(key)
        parcel.writeInt(position)
        parcel.writeParcelable(clusterValue, flags)
        parcel.writeTypedList(aggettiviList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CreateTestModel> {
        override fun createFromParcel(parcel: Parcel): CreateTestModel {
            return CreateTestModel(parcel)
        }

        override fun newArray(size: Int): Array<CreateTestModel?> {
            return arrayOfNulls(size)
        }
    }
}
