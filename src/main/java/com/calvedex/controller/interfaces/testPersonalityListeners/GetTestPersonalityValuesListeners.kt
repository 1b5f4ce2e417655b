/*
 * Callback that delivers a list of PlayTestListModel entries in a single call.
 */
package com.calvedex.controller.interfaces.testPersonalityListeners

import com.calvedex.model.playTestResult.PlayTestListModel

interface GetTestPersonalityValuesListeners {
    fun getTestPersonalityValuesListener(personalityTestModel: ArrayList<PlayTestListModel>)
}
