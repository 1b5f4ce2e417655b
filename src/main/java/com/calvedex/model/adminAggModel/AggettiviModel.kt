/*
 * Parcelable record of two integers and three strings. The parcel constructor and writeToParcel
 * must walk the fields in the same order (int, string, int, string, string), or values shift into
 * the wrong fields.
 */
package com.calvedex.model.adminAggModel

import android.os.Parcel
import android.os.Parcelable

class AggettiviModel() : Parcelable{
    var length: Int = 0
    var value: String = ""
    var position: Int = 0
    var key: String = ""
    var equationPosition: String = ""

    /**
     * Each readString is unwrapped with !!. The fields are non-null, so writeToParcel never writes
     * a null string, but a parcel holding a null would throw here.
     */
    constructor(parcel: Parcel) : this() {
        length = parcel.readInt()
        value = parcel.readString()!!
        position = parcel.readInt()
        key = parcel.readString()!!
        equationPosition = parcel.readString()!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(length)
        parcel.writeString(value)
        parcel.writeInt(position)
        parcel.writeString(key)
        parcel.writeString(equationPosition)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AggettiviModel> {
        override fun createFromParcel(parcel: Parcel): AggettiviModel {
            return AggettiviModel(parcel)
        }

        override fun newArray(size: Int): Array<AggettiviModel?> {
            return arrayOfNulls(size)
        }
    }
}
