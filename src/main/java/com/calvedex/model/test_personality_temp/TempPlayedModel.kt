/*
 * Plain mutable holder pairing a key and an array position with a list of AggettiviCoppieModel
 * items.
 */
package com.calvedex.model.test_personality_temp

import com.calvedex.model.coppieModels.AggettiviCoppieModel

class TempPlayedModel {
    var key :String=""
    var arrayPosition :Int=0
    var aggettiviArraylist:ArrayList<AggettiviCoppieModel> = ArrayList<AggettiviCoppieModel>()
}
