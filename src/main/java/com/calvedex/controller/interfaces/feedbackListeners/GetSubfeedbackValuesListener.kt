/*
 * Callback that delivers a question string, empty by default, plus a list of SubFeedbackListModel
 * entries.
 */
package com.calvedex.controller.interfaces.feedbackListeners

import com.calvedex.model.fireStoreModel.feedback.SubFeedbackListModel

interface GetSubfeedbackValuesListener {

    fun getSubFeedbackValuesListener(ques: String = "", mArrayList: ArrayList<SubFeedbackListModel>)
}
