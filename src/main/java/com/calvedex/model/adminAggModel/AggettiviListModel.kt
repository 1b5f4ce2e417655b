/*
 * Parcelable wrapper that pairs a list of AggettiviModel items with an integer maxLength, so both
 * travel together in one Parcel.
 */
package com.calvedex.model.adminAggModel

import android.os.Parcel
import android.os.Parcelable

class AggettiviListModel() :Parcelable{

    var aggettiviList:ArrayList<AggettiviModel> = ArrayList()
    var maxLength: Int = 0
    /**
     * Reads in the same order writeToParcel writes: maxLength first, then the list, which is
     * rebuilt item by item through AggettiviModel's CREATOR.
     */
    constructor(parcel: Parcel) : this() {
        maxLength = parcel.readInt()
        aggettiviList = parcel.createTypedArrayList(AggettiviModel)!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(maxLength)
        parcel.writeTypedList(aggettiviList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AggettiviListModel> {
        override fun createFromParcel(parcel: Parcel): AggettiviListModel {
            return AggettiviListModel(parcel)
        }

        override fun newArray(size: Int): Array<AggettiviListModel?> {
            return arrayOfNulls(size)
        }
    }
}
