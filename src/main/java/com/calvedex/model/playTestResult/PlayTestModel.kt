/*
 * Holds one test entry's selection flag, key, position, float result, cluster value and list of
 * AggettiviCoppieModel items, and passes it between Android components as a Parcelable.
 * writeToParcel writes the fields in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order.
 */
package com.calvedex.model.playTestResult

import android.os.Parcel
import android.os.Parcelable

import com.calvedex.model.coppieModels.AggettiviCoppieModel
import com.calvedex.model.coppieModels.ClusterCoppieModel

class PlayTestModel():Parcelable {
    var isSelected:Boolean=false
    var key=""
    var position:Int=0
    var result:Float=0f
    var aggettiviList:ArrayList<AggettiviCoppieModel> = ArrayList<AggettiviCoppieModel>()
    var clusterValue=ClusterCoppieModel()
    var visibility:Int=0
    var removedPosition:Int=0
    /**
     * Reads in exactly the order writeToParcel writes, so a change to one must be mirrored in the
     * other; each !! throws if the parcel holds null at that slot. visibility and removedPosition
     * are never parceled, so they come back as 0.
     */
    constructor(parcel: Parcel) : this() {
        isSelected = parcel.readByte() != 0.toByte()
        key = parcel.readString()!!
        position = parcel.readInt()
        result = parcel.readFloat()
        clusterValue = parcel.readParcelable(ClusterCoppieModel::class.java.classLoader)!!
        aggettiviList = parcel.createTypedArrayList(AggettiviCoppieModel.CREATOR)!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (isSelected) 1 else 0)
        parcel.writeString(key)
        parcel.writeInt(position)
        parcel.writeFloat(result)
        // Passing flags on lets the nested ClusterCoppieModel see the same write flags as this
        // object.
        parcel.writeParcelable(clusterValue, flags)
        parcel.writeTypedList(aggettiviList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PlayTestModel> {
        override fun createFromParcel(parcel: Parcel): PlayTestModel {
            return PlayTestModel(parcel)
        }

        override fun newArray(size: Int): Array<PlayTestModel?> {
            return arrayOfNulls(size)
        }
    }


}
