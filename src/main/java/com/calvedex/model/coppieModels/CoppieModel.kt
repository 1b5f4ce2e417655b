/*
 * Parcelable grouping a key and position with one ClusterCoppieModel and a list of
 * AggettiviCoppieModel. Writing and reading nest each part's own parcel code: the cluster first,
 * then the list.
 */
package com.calvedex.model.coppieModels

import android.os.Parcel
import android.os.Parcelable

class CoppieModel() : Parcelable {
    var key: String = ""
    var position: Int = 0
    var aggettiviList: ArrayList<AggettiviCoppieModel> = ArrayList()
    var clusterValue: ClusterCoppieModel = ClusterCoppieModel()

    constructor(parcel: Parcel) : this() {
        key = parcel.readString()!!
        position = parcel.readInt()
        // writeParcelable stores the class name ahead of the object, so reading needs a class
        // loader that can find ClusterCoppieModel; the loader of that class is passed here.
        clusterValue = parcel.readParcelable(ClusterCoppieModel::class.java.classLoader)!!
        aggettiviList = parcel.createTypedArrayList(AggettiviCoppieModel)!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeInt(position)
        parcel.writeParcelable(clusterValue, flags)
        parcel.writeTypedList(aggettiviList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CoppieModel> {
        override fun createFromParcel(parcel: Parcel): CoppieModel {
            return CoppieModel(parcel)
        }

        override fun newArray(size: Int): Array<CoppieModel?> {
            return arrayOfNulls(size)
        }
    }
}
