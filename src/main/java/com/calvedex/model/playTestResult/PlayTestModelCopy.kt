/*
 * Mirrors PlayTestModel without the visibility field and with the same parcel layout.
 * writeToParcel writes the selection flag, key, position, result, cluster value and list in order,
 * and the Parcel constructor, reached through CREATOR, reads them back in that order.
 */
package com.calvedex.model.playTestResult

import android.os.Parcel
import android.os.Parcelable

import com.calvedex.model.coppieModels.AggettiviCoppieModel
import com.calvedex.model.coppieModels.ClusterCoppieModel

class PlayTestModelCopy():Parcelable {

    var isSelected:Boolean=false
    var key=""
    var position:Int=0
    var result:Float=0f
    var aggettiviList:ArrayList<AggettiviCoppieModel> = ArrayList<AggettiviCoppieModel>()
    var clusterValue=ClusterCoppieModel()
 /**
  * Not written to the parcel, so a copy rebuilt from a parcel always has 0 here.
  */
 var removedPosition:Int = 0
    /**
     * Any reordering here must be matched in writeToParcel; each !! throws when the parcel holds
     * null at that slot.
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
        parcel.writeParcelable(clusterValue, flags)
        parcel.writeTypedList(aggettiviList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PlayTestModelCopy> {
        override fun createFromParcel(parcel: Parcel): PlayTestModelCopy {
            return PlayTestModelCopy(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null, which is what the Creator
         * contract expects.
         */
        override fun newArray(size: Int): Array<PlayTestModelCopy?> {
            return arrayOfNulls(size)
        }
    }


}
