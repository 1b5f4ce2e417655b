/*
 * Describes a user's Firestore document, and since every field has a default an empty instance can
 * be built, while a null resetPersonality on write lets the server stamp the time.
 */
package com.calvedex.model.fireStoreModel.userDetailModel

import com.google.firebase.firestore.ServerTimestamp
import java.util.Date

data class UserDetailModel(
        var userAuthId: String = "",
        var userFbId: String = "",
        var name: String = "",
        var email: String = "",
        var profilePic: String = "",
        var deviceId: String = "",
        var deviceToken: String = "",
        var deviceType: String = "",
        var documentId: String = "",
        var statusType: String = "",
        var feedbackStatus: Boolean = false, @ServerTimestamp
        var resetPersonality: Date? = null
)
