package com.calvedex.model.coppieModels

class PersonalityTestModel {
    open var createdDate: String = ""
    open var testName: String = ""
    open var testTime: String = ""
    /**
     * The reference is fixed, but the list itself stays mutable. This class is not parcelable.
     */
    open val arraylist = ArrayList<CoppieModel>()
}
