/*
 * Firestore fills resetPersonality with server time when it is written null.
 */
package com.calvedex.controller.firestoreServiceClasses.userDetailService

import com.google.firebase.firestore.ServerTimestamp
import java.util.Date

data class ServerTimeDate(
    @field:ServerTimestamp
    var resetPersonality: Date? = null
)
