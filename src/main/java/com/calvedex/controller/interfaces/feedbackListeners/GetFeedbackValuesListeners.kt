/*
 * Callback that delivers a question string, empty by default, together with its FeedbackListModel
 * list.
 */
package com.calvedex.controller.interfaces.feedbackListeners

import com.calvedex.model.fireStoreModel.feedback.FeedbackListModel

interface GetFeedbackValuesListeners {
    fun getFeedbackValuesListener(ques: String = "", mArrayList: ArrayList<FeedbackListModel>)
}
