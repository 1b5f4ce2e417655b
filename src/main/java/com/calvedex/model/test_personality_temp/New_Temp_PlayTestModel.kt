/*
 * Plain mutable holder grouping a PlayTestModel with a key, a list, a visibility value and a
 * previous position. Unlike PlayTestModel, it cannot be parceled.
 */
package com.calvedex.model.test_personality_temp

import com.calvedex.model.coppieModels.AggettiviCoppieModel
import com.calvedex.model.playTestResult.PlayTestModel

class New_Temp_PlayTestModel {
    var previousPositions:Int=0
    var aggettiviArraylist:ArrayList<AggettiviCoppieModel> = ArrayList<AggettiviCoppieModel>()
    var playTestModel= PlayTestModel()
    var key :String=""
    var visibility:Int=0
}
