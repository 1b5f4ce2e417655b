/*
 * Callback that delivers two separate PlayTestModel lists, orange and blue, in one call.
 */
package com.calvedex.controller.interfaces.testPersonalityListeners

import com.calvedex.model.playTestResult.PlayTestModel

interface GetAllTestsListeners {
    fun getAllTests(arrayListOrange: ArrayList<PlayTestModel>, arrayListBlue: ArrayList<PlayTestModel>)
}
