/*
 * Reads a user's profile and test-play records from Firestore and hands the results to listener
 * callbacks. The constructor caches the user id from preferences, which getUserDetail uses to find
 * the active profile record. checkCurrentTest stores the document id, reset date, screen type and
 * line listener in fields, looks up the current admin test, and passes its id to getTestResult.
 * getTestResult counts plays on that user document and, for the "home" screen only, starts
 * blueLineOrNot, which reads those stored fields to build the blue and orange lists. Every result
 * arrives later, inside asynchronous Firestore callbacks.
 */
package com.calvedex.controller.firestoreServiceClasses.userDetailService

import android.app.Activity
import android.util.Log
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.calvedex.controller.enumeratedClasses.PlayStatusTypeEnum
import com.calvedex.controller.enumeratedClasses.UserLoginStatus
import com.calvedex.controller.interfaces.GetHomeUserDetailListener
import com.calvedex.controller.interfaces.TestExistOrNot
import com.calvedex.controller.interfaces.testPersonalityListeners.GetAllTestsListeners
import com.calvedex.controller.sharedPreferences.PrefData
import com.calvedex.model.fireStoreModel.userDetailModel.UserDetailModel
import com.calvedex.model.playTestResult.CompleteTestModel
import com.calvedex.model.playTestResult.PlayTestModel
import com.calvedex.view.dialog.appAlertDialog.AppAlertDialog
import java.util.Date

class HomeServiceClass(private val mActivity: Activity) {

    /**
     * Read once at construction, so a later change to the stored preference is not seen by this
     * instance.
     */
    private var mUserId: String = ""
    private var mUserAuthId: String = ""
    /**
     * This field, mDocument and testListener are written by checkCurrentTest and read by later
     * callbacks, so they hold whatever the most recent call set.
     */
    var mResetDate: Date? = null
    var mDocument: String = ""
    var testListener: GetAllTestsListeners? = null

    private var mScreenType: String = ""
    var mFireStore: FirebaseFirestore? = null
    private var mAppAlertDialog: AppAlertDialog? = null

    init {
        mFireStore = FirebaseFirestore.getInstance()
        mUserId = PrefData.getStringPrefs(mActivity, PrefData.KEY_USER_ID, "")
        mUserAuthId = PrefData.getStringPrefs(mActivity, PrefData.KEY_USER_AUTH_ID, "")
        mAppAlertDialog = AppAlertDialog(mActivity)
    }

    /**
     * Takes the first active basicInfo record whose userFbId matches the cached id. When nothing
     * matches, the alert dialog is shown and the listener is never called.
     */
    fun getUserDetail(mType: String, listener: GetHomeUserDetailListener) {
        mFireStore?.collection("user")?.document("userDetail")
            ?.collection("basicInfo")
            ?.whereEqualTo("userFbId", mUserId)
            ?.whereEqualTo("statusType", UserLoginStatus.ACTIVE.statusType)
            ?.get()
            ?.addOnSuccessListener { querySnapshot ->
                if (!querySnapshot.isEmpty) {
                    val userBasicInfoModel = querySnapshot.documents[0].toObject(UserDetailModel::class.java)
                    // Both branches pass the same model to the listener, so mType does not change
                    // what is delivered.
                    when (mType) {
                        "home" -> {
                            listener.userDetail(userBasicInfoModel!!)
                        }
                        else -> {
                            listener.userDetail(userBasicInfoModel!!)
                        }
                    }
                } else {
                    mAppAlertDialog?.getAppAlertDialog()
                }
            }
            ?.addOnFailureListener { }
    }

    /**
     * Must run before getTestResult and blueLineOrNot, because they read mDocument, mResetDate,
     * mScreenType and testListener from the fields set here.
     */
    fun checkCurrentTest(docId: String, resetTimeDate: Date?, screenType: String, listener: TestExistOrNot, getTestListener: GetAllTestsListeners?) {
        mDocument = docId
        mResetDate = resetTimeDate
        mScreenType = screenType
        testListener = getTestListener
        mFireStore?.collection("Admin")?.document("CurrentTest")?.collection("createdTestList")
            ?.get()
            ?.addOnSuccessListener { querySnapshot: QuerySnapshot ->
                if (!querySnapshot.isEmpty) {
                    // The query has no ordering, so the test id comes from whichever document
                    // Firestore returns first.
                    getTestResult(querySnapshot.documents[0]["documentId"] as String, listener)
                } else {
                    // When there is no current test, nothing is counted and no line lookup starts.
                    listener.notExist()
                }
            }
    }

    /**
     * Counts this test's plays on the user document. Example: a received play lasting 30 with
     * testTime 30 counts, and one lasting 20 does not. Together with one play made on someone
     * else, the listener gets onExist(1, 1).
     */
    fun getTestResult(testId: String, listener: TestExistOrNot) {

        var playedOnOtherCount = 0
        var receiveFromOtherCount = 0

        mFireStore?.collection("user")?.document("userDetail")?.collection("basicInfo")?.document(mDocument)?.collection("playedTest")
            ?.whereEqualTo("testId", testId)
            ?.get()
            ?.addOnSuccessListener { querySnapshot: QuerySnapshot ->
                if (!querySnapshot.isEmpty) {
                    // A record whose status matches neither enum type adds to neither count.
                    for (i in querySnapshot.documents.indices) {
                        val completeTestModel = querySnapshot.documents[i].toObject(CompleteTestModel::class.java)!!
                        if (completeTestModel.playStatus == PlayStatusTypeEnum.PLAYED_ON_ME_BY_OTHER.type && completeTestModel.playedTestDuration >= completeTestModel.testTime) {
                            receiveFromOtherCount += 1
                        }
                        if (completeTestModel.playStatus == PlayStatusTypeEnum.PLAYED_BY_ME_ON_OTHER.type) {
                            playedOnOtherCount += 1
                        }
                    }
                }
                // Runs even for an empty result, and then reports (0, 0). It always fires before
                // the blue line lookup starts.
                listener.onExist(playedOnOtherCount, receiveFromOtherCount)
                if (mScreenType == "home") {
                    blueLineOrNot(testId)
                }
            }
    }


    /**
     * Builds the blue list from this test's status "1" plays and the orange list from a single
     * latest status "0" play. Each completed branch ends in exactly one getAllTests call.
     */
    private fun blueLineOrNot(testId: String) {
        // Both lists start empty and are passed as they stand, so a branch that finds nothing
        // still reports empty lists.
        val blueArray = arrayListOf<PlayTestModel>()
        val orangeArray = arrayListOf<PlayTestModel>()
        mFireStore?.collection("user")?.document("userDetail")?.collection("basicInfo")?.document(mDocument)?.collection("playedTest")
            ?.orderBy("date", Query.Direction.DESCENDING)
            ?.whereEqualTo("playStatus", "1")
            ?.whereEqualTo("testId", testId)
            ?.get()
            ?.addOnCompleteListener {
                // A failed read counts as no blue line, so the screen still gets its lines.
                if (!it.isSuccessful || it.result != null) {
                    // A blue lookup that fails or finds nothing falls back to the orange lookups,
                    // and the blue list stays empty.
                    if (!it.isSuccessful || it.result!!.documents.size <= 0) {
                        Log.d("dadadada", "Blue not found ")
                        /*
                         no blue line: look for the latest orange line of this test
                        */
                        mFireStore?.collection("user")?.document("userDetail")?.collection("basicInfo")?.document(mDocument)?.collection("playedTest")
                            ?.limit(1)
                            ?.orderBy("date", Query.Direction.DESCENDING)
                            ?.whereEqualTo("playStatus", "0")
                            ?.whereEqualTo("testId", testId)
                            ?.get()
                            ?.addOnCompleteListener { orangeLine ->
                                if (!orangeLine.isSuccessful || orangeLine.result!!.documents.size <= 0) {
                                    // no orange line for this test: take the latest orange line of any test
                                    mFireStore?.collection("user")?.document("userDetail")?.collection("basicInfo")?.document(mDocument)?.collection("playedTest")
                                        ?.limit(1)
                                        ?.orderBy("date", Query.Direction.DESCENDING)
                                        ?.whereEqualTo("playStatus", "0")
                                        ?.get()
                                        ?.addOnCompleteListener { anyTestOrangeLine ->
                                            if (!anyTestOrangeLine.isSuccessful || anyTestOrangeLine.result!!.documents.size <= 0) {
                                                Log.d("dadadada", "orange not found second time ")
                                                // Neither this test nor any other has an orange
                                                // line, so both lists go out empty.
                                                testListener?.getAllTests(orangeArray, blueArray)
                                            } else {
                                                // This falls back to the newest orange play of any
                                                // test, not only the current one.
                                                val orangeData = anyTestOrangeLine.result!!.documents[0].toObject(CompleteTestModel::class.java)
                                                if (orangeData?.arrayList != null) orangeArray.addAll(orangeData.arrayList!!)
                                                testListener?.getAllTests(orangeArray, blueArray)
                                            }
                                        }
                                } else {
                                    val orangeData = orangeLine.result!!.documents[0].toObject(CompleteTestModel::class.java)
                                    if (orangeData?.arrayList != null) orangeArray.addAll(orangeData.arrayList!!)
                                    Log.d("dadadada", "orange found  ")
                                    testListener?.getAllTests(orangeArray, blueArray)
                                }
                            }
                    } else {
                        // Each qualifying play adds all of its points, so several plays pile up in
                        // the blue list.
                        for (i in it.result!!.documents.indices) {

                            val completeTestModel = it.result!!.documents[i].toObject(CompleteTestModel::class.java)
                            // True when the reset date comes before the play date, meaning the
                            // play happened after the reset. Example: with a reset on day 5, a
                            // play on day 7 passes and a play on day 3 is skipped.
                            val beforeResetTime = mResetDate!!.before(completeTestModel?.date)
                            // Besides being after the reset, the play must have lasted at least
                            // its testTime to be counted.
                            if (completeTestModel!!.playStatus == "1" && completeTestModel.playedTestDuration >= completeTestModel.testTime && beforeResetTime) {
                                blueArray.addAll(completeTestModel.arrayList!!)
                            }
                        }
                        Log.d("asdasdasdad", blueArray.size.toString())

                        /*
                            also look for the latest orange line of this test
                         */
                        mFireStore?.collection("user")?.document("userDetail")?.collection("basicInfo")?.document(mDocument)?.collection("playedTest")
                            ?.limit(1)
                            ?.orderBy("date", Query.Direction.DESCENDING)
                            ?.whereEqualTo("playStatus", "0")
                            ?.whereEqualTo("testId", testId)
                            ?.get()
                            ?.addOnCompleteListener { orangeLine ->
                                if (!orangeLine.isSuccessful || orangeLine.result!!.documents.size <= 0) {
                                    // Unlike the branch without a blue line, this path has no
                                    // fallback to other tests' orange lines, so only the blue list
                                    // is reported.
                                    Log.d("dadadada", "orange ggggggggg not found ")
                                    testListener?.getAllTests(orangeArray, blueArray)
                                } else {
                                    Log.d("dadadada", "orange ggggggggg found ")
                                    val orangeData = orangeLine.result!!.documents[0].toObject(CompleteTestModel::class.java)
                                    // Only the newest orange play of this test is used, because
                                    // the query is limited to one document.
                                    if (orangeData?.arrayList != null) orangeArray.addAll(orangeData.arrayList!!)
                                    testListener?.getAllTests(orangeArray, blueArray)
                                }
                            }
                    }
                }
            }
    }

}
