/*
 * Same five fields and parcel order as AggettiviCoppieModel, but without the trailing isSelected
 * byte, so a parcel written by one class must not be read by the other's constructor.
 */
package com.calvedex.model.coppieModels

import android.os.Parcel
import android.os.Parcelable

class AggettiviCoppieModelTemp() : Parcelable {
    var equationPosition: String = ""
    var key: String = ""
    var length: Int = 0
    var value: String = ""
    var position: Int = 0

    /**
     * The order is string, string, int, string, int, matching writeToParcel; changing either side
     * alone misaligns every later field.
     */
    constructor(parcel: Parcel) : this() {
        equationPosition = parcel.readString()!!
        key = parcel.readString()!!
        length = parcel.readInt()
        value = parcel.readString()!!
        position = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(equationPosition)
        parcel.writeString(key)
        parcel.writeInt(length)
        parcel.writeString(value)
        parcel.writeInt(position)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AggettiviCoppieModelTemp> {
        override fun createFromParcel(parcel: Parcel): AggettiviCoppieModelTemp {
            return AggettiviCoppieModelTemp(parcel)
        }

        override fun newArray(size: Int): Array<AggettiviCoppieModelTemp?> {
            return arrayOfNulls(size)
        }
    }
}
