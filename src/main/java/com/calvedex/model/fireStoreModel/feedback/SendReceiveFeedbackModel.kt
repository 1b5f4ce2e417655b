/*
 * Bundles a feedback entry, the friend it concerns, its text and its flags into one Firestore
 * document.
 */
package com.calvedex.model.fireStoreModel.feedback

import com.google.firebase.firestore.ServerTimestamp
import com.calvedex.model.friendsModel.FriendListModel
import java.util.Date

/**
 * Every parameter has a default, so an empty instance can be built, and a null date on write lets
 * the server set the timestamp.
 */
class SendReceiveFeedbackModel(
        var feedbackListModel: FeedbackListModel = FeedbackListModel(),
        var friendListModel: FriendListModel = FriendListModel(),
        var feedbackDes: String = "",
        var documentId: String = "",
        var isUserAnonymous: Boolean = false,
        var feedbackType: String = "", @ServerTimestamp
        var date: Date? = null
)
