/*
 * Plain holder of three strings and a CoppieModel list; not Parcelable.
 */
package com.calvedex.model.coppieModels

class PersonalityTestModel {
    var createdDate: String = ""
    var testName: String = ""
    var testTime: String = ""
    val arraylist = ArrayList<CoppieModel>()
}
