/*
 * Callback that delivers a nullable list of SendReceiveFeedbackModel, so implementers must handle
 * null.
 */
package com.calvedex.controller.interfaces.feedbackListeners

import com.calvedex.model.fireStoreModel.feedback.SendReceiveFeedbackModel

interface GetListOfFeedbacksListener {
    fun getListOfFeedbacksListener(mArraylist: ArrayList<SendReceiveFeedbackModel>?)
}
