/*
 * Holds one finished test attempt as a Firestore document.
 */
package com.calvedex.model.playTestResult

import com.google.firebase.firestore.ServerTimestamp
import java.util.Date

/**
 * If date is still null when the object is written, Firestore fills it with the server's time.
 */
data class CompleteTestModel(
    var arrayList: ArrayList<PlayTestModel>? = ArrayList(),
    var totalResult: String="",
    var playedBy: String = "",
    var playedOn: String = "",
    var testId: String = "",
    var testName: String = "",
    var playStatus: String="",
    var testTime: Long = 0,
    var playedTestDuration: Long = 0,
    @ServerTimestamp
    var date: Date? = null
)
