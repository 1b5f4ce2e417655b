/*
 * Parcelable record of three strings, two integers and an isSelected flag. The parcel constructor
 * reads the fields in exactly the order writeToParcel writes them, ending with the flag.
 */
package com.calvedex.model.coppieModels

import android.os.Parcel
import android.os.Parcelable

class AggettiviCoppieModel() : Parcelable {
    var equationPosition: String = ""
    var key: String = ""
    var length: Int = 0
    var value: String = ""
    var position: Int = 0
    /**
     * Defaults to false, so a freshly built item starts unselected.
     */
    var isSelected: Boolean = false

    constructor(parcel: Parcel) : this() {
        equationPosition = parcel.readString()!!
        key = parcel.readString()!!
        length = parcel.readInt()
        value = parcel.readString()!!
        position = parcel.readInt()
        // The flag travels as one byte, 1 for true and 0 for false; on reading, any nonzero byte
        // counts as true.
        isSelected = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(equationPosition)
        parcel.writeString(key)
        parcel.writeInt(length)
        parcel.writeString(value)
        parcel.writeInt(position)
        parcel.writeByte(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AggettiviCoppieModel> {
        override fun createFromParcel(parcel: Parcel): AggettiviCoppieModel {
            return AggettiviCoppieModel(parcel)
        }

        override fun newArray(size: Int): Array<AggettiviCoppieModel?> {
            return arrayOfNulls(size)
        }
    }
}
