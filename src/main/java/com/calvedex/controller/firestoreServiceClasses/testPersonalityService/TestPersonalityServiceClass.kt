/*
 * Wraps Cloud Firestore reads and writes for a personality-test feature: it loads the admin's
 * current test set, checks and records plays under a user's playedTest subcollection, stamps a
 * personality reset, and sorts the newest test's plays into done and undone lists. All work is
 * asynchronous, and results come back through listener interfaces rather than return values. Some
 * listeners are passed per call, while two are stored by the setter methods at the end and read
 * only when a result arrives. Loading the current test runs a fixed chain: getListFromCurrentTest
 * fetches and shuffles, getAggettiviList fetches the master adjective document, and
 * filterAggettiviValue fills in values and delivers the list.
 */
package com.calvedex.controller.firestoreServiceClasses.testPersonalityService

import android.app.Activity
import android.util.Log
import android.widget.Toast

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.calvedex.controller.enumeratedClasses.PlayStatusTypeEnum
import com.calvedex.controller.interfaces.OnResetPersonality
import com.calvedex.controller.interfaces.testPersonalityListeners.AlreadyPlayedTestListener
import com.calvedex.controller.interfaces.testPersonalityListeners.GetAllTestsListeners
import com.calvedex.controller.interfaces.testPersonalityListeners.GetTestPersonalityValuesListeners
import com.calvedex.controller.interfaces.testPersonalityListeners.OnPlayedTestListener
import com.calvedex.controller.sharedPreferences.PrefData
import com.calvedex.model.adminAggModel.AggettiviListModel
import com.calvedex.model.adminAggModel.AggettiviModel
import com.calvedex.model.coppieModels.PersonalityTestModel
import com.calvedex.model.playTestResult.CompleteTestModel
import com.calvedex.model.playTestResult.PlayTestListModel
import com.calvedex.model.playTestResult.PlayTestModel

import java.util.Collections
import java.util.Date

/**
 * The activity is used to read preferences once in init and to supply context. The identifiers
 * copied there are not refreshed, so a preference change after construction is not seen by an
 * existing instance.
 */
class TestPersonalityServiceClass(var mActivity: Activity) {
    private var mUserId = ""
    private var mUserAuthId = ""
    private var mDocID = ""
    /**
     * Assigned in init, so the null-safe lets that wrap every query always run in practice.
     */
    private var mFireStore: FirebaseFirestore? = null
    /**
     * Receives the adjective-enriched test list from getListFromCurrentTest's chain. Register it
     * through getCurrentTestListener. If it is still null when a result arrives, the result is
     * dropped silently.
     */
    private var mGetCurrentTestValuesListeners: GetTestPersonalityValuesListeners? = null
    /**
     * Notified by addPlayedTest once its writes complete. Register it through playedTestListener.
     * If it is null, the write still happens but no one is told.
     */
    private var onPlayedTestListener: OnPlayedTestListener? = null
    private var personalityTestModel: PersonalityTestModel? = null
    init {
        mFireStore = FirebaseFirestore.getInstance()
        mUserId = PrefData.getStringPrefs(mActivity, PrefData.KEY_USER_ID, "")
        mUserAuthId = PrefData.getStringPrefs(mActivity, PrefData.KEY_USER_AUTH_ID, "")
        mDocID = PrefData.getStringPrefs(mActivity, PrefData.KEY_USER_DOC_ID, "")
    }

    /**
     * Reads Admin/CurrentTest/createdTestList with a single get and looks only at the success
     * path.
     */
    @Throws(Exception::class)
    fun getCurrentTestDetail() {

        mFireStore?.let {
            it.collection("Admin").let {
                it.document("CurrentTest").let {
                    it.collection("createdTestList").let {
                        it.get()?.let {
                            it.addOnSuccessListener { documentSnapshot ->
                                if (!documentSnapshot.isEmpty) {
                                    // Only the first document of the snapshot is taken, and the
                                    // order is Firestore's default document order for the
                                    // collection.
                                    val document = documentSnapshot.documents[0]
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Starts the current-test chain. It fetches every document in
     * Admin/CurrentTest/createdTestList as a PlayTestListModel and, when any exist, hands them to
     * getAggettiviList. The result ends up in mGetCurrentTestValuesListeners rather than being
     * returned.
     */
    @Throws(Exception::class)
    fun getListFromCurrentTest() {
        mFireStore?.let {
            it.collection("Admin").let {
                it.document("CurrentTest").let {
                    it.collection("createdTestList").let {
                        it.get()?.let {
                            // A complete listener fires on both success and failure, so a failed
                            // read reaches the else branch below and still reports an empty list.
                            it.addOnCompleteListener {
                                if (it.isSuccessful) {
                                    if (it.result != null) {
                                        // When the task succeeds with a null result, none of these
                                        // branches call the listener, so the caller gets no
                                        // callback at all.
                                        if (it.result?.size()!! > 0) {
                                            val snapshot = it.result
                                            val list = snapshot!!.toObjects(PlayTestListModel::class.java)
                                            for (i in 0 until list.size) {
                                                val testList = list[i]
                                                testList.let {
                                                    it.arraylist.let {
                                                        for (j in 0 until it.size) {
                                                            it[j].let {
                                                                // Shuffles each test's adjective pairs in place, so
                                                                // every load shows the pairs in a new random order.
                                                                // Values are filled into these same objects
                                                                // afterwards, so the shuffled order is what the
                                                                // listener sees.
                                                                Collections.shuffle(it.aggettiviList)
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            // Continues asynchronously: the listener is called
                                            // only after the Adjectives document has also been
                                            // read.
                                            getAggettiviList(list)
                                        } else {
                                            mGetCurrentTestValuesListeners?.getTestPersonalityValuesListener(ArrayList())
                                        }
                                    }
                                } else {
                                    // Reached when the read failed. The empty list matches the
                                    // empty-collection case, so callers cannot tell the two apart.
                                    mGetCurrentTestValuesListeners?.getTestPersonalityValuesListener(ArrayList())
                                }
                            }?.addOnFailureListener {

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the single Admin/Adjectives document, which holds the master list of adjectives with
     * their values, and passes it to filterAggettiviValue along with the tests. If the document
     * does not exist or the read fails, no listener is called.
     */
    @Throws(Exception::class)
    fun getAggettiviList(mArrayList: MutableList<PlayTestListModel>) {
        mFireStore?.let {
            it.collection("Admin").let {
                it.document("Adjectives").let {
                    it.get()?.let {
                        it.addOnSuccessListener {
                            if (it.exists()) {
                                val aggettiviListModel =
                                    it.toObject(AggettiviListModel::class.java)
                                val aggettiviAllList = aggettiviListModel?.aggettiviList
                                // The master list may be null here if the document lacks that
                                // field. It is passed through unchanged.
                                filterAggettiviValue(mArrayList, aggettiviAllList)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills in each adjective pair's value by matching its key against the master list, mutating
     * the models in mArrayList in place. For every pair it scans the whole master list, so the
     * cost grows with pairs times master entries. When the master list holds the same key twice,
     * the later entry's value wins. For example, a pair with key k and master entries (k, v1) then
     * (k, v2) ends up with value v2. Pairs whose key is absent from the master list keep whatever
     * value they were loaded with.
     */
    private fun filterAggettiviValue(
        mArrayList: MutableList<PlayTestListModel>,
        aggettiviAllList: ArrayList<AggettiviModel>?
    ) {
        for (i in 0 until mArrayList.size) {
            val playTestListModel = mArrayList[i]
            val arrayList = playTestListModel.arraylist
            for (j in 0 until arrayList.size) {
                val playTestModel = arrayList[j]
                val aggettiviCoppieModelArr = playTestModel.aggettiviList
                for (k in 0 until aggettiviCoppieModelArr.size) {
                    val aggettiviCoppieModel = aggettiviCoppieModelArr[k]
                    // The master list is dereferenced only inside the pair loop, so a null list is
                    // never touched when no test has any pairs.
                    for (l in 0 until aggettiviAllList!!.size) {
                        val aggettiviModel = aggettiviAllList[l]
                        // Only the value is copied. The pair's key and its shuffled position stay
                        // as they were.
                        if (aggettiviModel.key == aggettiviCoppieModel.key) {
                            aggettiviCoppieModel.value = aggettiviModel.value
                            aggettiviCoppieModelArr[k] = aggettiviCoppieModel
                        }
                    }
                }
                playTestModel.aggettiviList = aggettiviCoppieModelArr
                arrayList[j] = playTestModel
            }
            playTestListModel.arraylist = arrayList
            mArrayList[i] = playTestListModel
        }
        Log.e("", "")
        // The cast assumes the list produced by toObjects is an ArrayList, because the listener
        // interface takes that type.
        mGetCurrentTestValuesListeners?.getTestPersonalityValuesListener(mArrayList as ArrayList<PlayTestListModel>)
    }

    /**
     * Checks whether a play of testDocumentId on playedOnUserId is already recorded in
     * documentId's playedTest subcollection. It calls exactly one of the two listener methods on a
     * successful read and calls neither if the read fails.
     */
    fun alreadyPlayed(
        playedOnUserId: String,
        documentId: String,
        testDocumentId: String,
        listener: AlreadyPlayedTestListener
    ) {
        mFireStore?.let {
            it.collection("user").let {
                it.document("userDetail").let {
                    it.collection("basicInfo").let {
                        it.document(documentId).let {
                            it.collection("playedTest").let {
                                // The two equality filters are combined, so a match needs both the
                                // same testId and the same playedOn value in one document.
                                it.whereEqualTo("testId", testDocumentId)?.let {
                                    it.whereEqualTo("playedOn", playedOnUserId)?.let {
                                        it.get()?.let {
                                            it.addOnSuccessListener { documentSnapshot ->
                                                if (!documentSnapshot.isEmpty) {
                                                    // Any number of matches counts, so one or several
                                                    // earlier plays give the same answer.
                                                    listener.testAlreadyPlayed()
                                                } else {
                                                    listener.testNotPlayed()
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Appends model to mUserDocId's playedTest subcollection and, for a play on another user, also
     * appends a copy under mDocId. The second add starts only after the first completes, so the
     * two writes happen one after the other.
     */
    @Throws(Exception::class)
    fun addPlayedTest(
        mDocId: String,
        mUserDocId: String,
        model: CompleteTestModel
    ) {
        mFireStore?.let {
            it.collection("user").let {
                it.document("userDetail").let {
                    it.collection("basicInfo").let {
                        it.document(mUserDocId).let {
                            it.collection("playedTest").let {
                                // add lets Firestore generate the document ID, so calling this
                                // twice with the same model stores two separate documents.
                                it.add(model)?.let {
                                    // Runs on completion whether or not the write succeeded, so
                                    // onTestPlayed can fire even when a write failed.
                                    it.addOnCompleteListener {
                                        // A test played on another user is also stored for the other side
                                        if (model.playStatus == PlayStatusTypeEnum.PLAYED_BY_ME_ON_OTHER.type) {
                                            // This reassignment changes the caller's model object.
                                            // After this path runs, the object passed in carries
                                            // the PLAYED_ON_ME_BY_OTHER status.
                                            model.playStatus =
                                                PlayStatusTypeEnum.PLAYED_ON_ME_BY_OTHER.type
                                            mFireStore?.let {
                                                it.collection("user").let {
                                                    it.document("userDetail").let {
                                                        it.collection("basicInfo").let {
                                                            it.document(mDocId).let {
                                                                it.collection("playedTest").let {
                                                                    it.add(model)?.let {
                                                                        it.addOnCompleteListener {
                                                                            // Here the notification waits for the second write,
                                                                            // so it fires once per call, after both adds have
                                                                            // completed.
                                                                            onPlayedTestListener?.onTestPlayed()
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            // Plays with any other status are written only once,
                                            // under mUserDocId.
                                            onPlayedTestListener?.onTestPlayed()
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the resetPersonality field of the given basicInfo document to the server's time.
     * getPlayedTest's resetDate comparison is what filters out plays older than such a reset. The
     * listener is called only on success.
     */
    fun resetPersonality(documentId: String, listener: OnResetPersonality) {
        // A server timestamp placeholder means the stored time comes from Firestore's clock rather
        // than the device's.
        val timestamp = FieldValue.serverTimestamp()
        mFireStore?.let {
            it.collection("user").let {
                it.document("userDetail").let {
                    it.collection("basicInfo").let {
                        it.document(documentId).let {
                            // update, unlike set, fails when the document does not exist, and in
                            // that case no callback is made.
                            it.update("resetPersonality", timestamp)?.let {
                                it.addOnSuccessListener {
                                    listener.onResetPersonality()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Performs the same timestamp update as resetPersonality but reports success with a short
     * toast on the given activity instead of a listener.
     */
    fun resetPersonalityIfHomeActivityNotOpen(documentId: String, activity: Activity) {
        val timestamp = FieldValue.serverTimestamp()
        mFireStore?.let {
            it.collection("user").let {
                it.document("userDetail").let {
                    it.collection("basicInfo").let {
                        it.document(documentId).let {
                            it.update("resetPersonality", timestamp)?.let {
                                it.addOnSuccessListener {
                                    // The toast is shown on whatever activity was passed in, not
                                    // on mActivity.
                                    Toast.makeText(
                                        activity,
                                        "Personalità ripristinata correttamente",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds two lists for the test the user played most recently. Done holds the adjective lists
     * from completed plays made after resetDate, and undone holds the newest play's list when an
     * unfinished play of that test exists. It uses two chained queries on mDocId's playedTest
     * subcollection and always reports through listeners.getAllTests, except when a successful
     * task returns a null result.
     */
    @Throws(Exception::class)
    fun getPlayedTest(resetDate: Date, mDocId: String, listeners: GetAllTestsListeners) {
        // Both lists start empty and are passed to the listener even when nothing was added.
        var mDoneTest = ArrayList<PlayTestModel>()
        var mUnDoneTest = ArrayList<PlayTestModel>()

        mFireStore?.let {
            it.collection("user").let {
                it.document("userDetail").let {
                    it.collection("basicInfo").let {
                        it.document(mDocId).let {
                            it.collection("playedTest").let {
                                // Firestore applies limit and orderBy together regardless of call
                                // order, so this yields only the single newest document by date.
                                it.limit(1)?.let {
                                    it.orderBy("date", Query.Direction.DESCENDING)?.let {
                                        it.get()?.let {
                                            it.addOnCompleteListener { task ->
                                                if (!task.isSuccessful || task.result != null) {
                                                    // No plays at all, or a failed read, reports two empty lists.
                                                    if (task.isSuccessful && task.result?.documents!!.size > 0) {
                                                        val result = task.result
                                                        val arrayList = ArrayList<DocumentSnapshot>()
                                                        arrayList.addAll(result!!.documents)
                                                        // This newest play decides which testId the second
                                                        // query looks for.
                                                        val completeModel = arrayList[0].toObject(
                                                            CompleteTestModel::class.java
                                                        )!!
                                                        Log.d("asdadadad", completeModel.testId)

                                                        mFireStore?.let {
                                                            it.collection("user").let {
                                                                it.document("userDetail").let {
                                                                    it.collection("basicInfo").let {
                                                                        it.document(mDocId).let {
                                                                            it.collection("playedTest")
                                                                                ?.let {
                                                                                    // The second query fetches every play of that same
                                                                                    // test whose status is "0" or "1", newest first.
                                                                                    it.orderBy(
                                                                                        "date",
                                                                                        Query.Direction.DESCENDING
                                                                                    )?.let {
                                                                                        // This query pairs the orderBy on date with filters on
                                                                                        // playStatus ("0" and "1") and testId. Firestore may
                                                                                        // require a composite index for that combination.
                                                                                        it.whereIn(
                                                                                            "playStatus",
                                                                                            listOf("0", "1")
                                                                                        )?.let {
                                                                                            it.whereEqualTo(
                                                                                                "testId",
                                                                                                completeModel.testId
                                                                                            )?.let {
                                                                                                it.get()
                                                                                                    ?.let {
                                                                                                        it.addOnCompleteListener { task ->
                                                                                                            if (task.isSuccessful && task.result != null && task.result!!.size() > 0) {
                                                                                                                val result =
                                                                                                                    task.result
                                                                                                                val tempList =
                                                                                                                    ArrayList<DocumentSnapshot>()
                                                                                                                tempList.addAll(
                                                                                                                    result!!.documents
                                                                                                                )
                                                                                                                Log.d(
                                                                                                                    "ssfsfsfs",
                                                                                                                    tempList.size.toString()
                                                                                                                )
                                                                                                                // Each document is judged on its own: finished ones
                                                                                                                // add to the done list, and any unfinished one sets
                                                                                                                // the undone list.
                                                                                                                for (i in 0 until tempList.size) {
                                                                                                                    val model =
                                                                                                                        tempList[i].toObject(
                                                                                                                            CompleteTestModel::class.java
                                                                                                                        )
                                                                                                                    // True only when the play's date falls after the
                                                                                                                    // reset. For example, a reset on the 10th and a play
                                                                                                                    // on the 12th give true, and the play counts as
                                                                                                                    // done.
                                                                                                                    val updated = resetDate.before(model?.date)

                                                                                                                    // A completed play counts only if it ran at least
                                                                                                                    // the full test time. For example,
                                                                                                                    // playedTestDuration 45 with testTime 60 is skipped,
                                                                                                                    // while 60 with testTime 60 is kept. Several
                                                                                                                    // qualifying plays each append their lists, so the
                                                                                                                    // done list can hold repeated entries.
                                                                                                                    if (model!!.playStatus == "1" && model.playedTestDuration >= model.testTime && updated) {
                                                                                                                        for (arrayListIndex in 0 until model.arrayList!!.size) {
                                                                                                                            mDoneTest.add(
                                                                                                                                model.arrayList!![arrayListIndex]
                                                                                                                            )
                                                                                                                        }
                                                                                                                    }

                                                                                                                    // An unfinished play fills the undone list from
                                                                                                                    // completeModel, the newest play, rather than from
                                                                                                                    // this document.
                                                                                                                    if (model.playStatus == "0") {
                                                                                                                        if (mUnDoneTest.size <= 0) {
                                                                                                                            // The size check means only the first unfinished
                                                                                                                            // play found adds anything, so later ones cannot
                                                                                                                            // duplicate the list.
                                                                                                                            completeModel.arrayList?.let {
                                                                                                                                mUnDoneTest.addAll(
                                                                                                                                    it
                                                                                                                                )
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                                // Both lists are reported only after every matching
                                                                                                                // document has been examined.
                                                                                                                listeners.getAllTests(
                                                                                                                    mUnDoneTest,
                                                                                                                    mDoneTest
                                                                                                                )
                                                                                                            } else {
                                                                                                                // A failed or empty second query still reports, with
                                                                                                                // both lists empty.
                                                                                                                listeners.getAllTests(
                                                                                                                    mUnDoneTest,
                                                                                                                    mDoneTest
                                                                                                                )
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    } else {
                                                        // Reports two empty lists, matching the comment at
                                                        // the top of this branch.
                                                        listeners.getAllTests(mUnDoneTest, mDoneTest)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Stores the listener that addPlayedTest notifies. It is read when the writes complete, so
     * registering it any time before then is enough.
     */
    fun playedTestListener(onPlayedTestListener: OnPlayedTestListener) {
        this.onPlayedTestListener = onPlayedTestListener
    }

    /**
     * Stores the listener that getListFromCurrentTest's chain reports to. It is read only when the
     * adjective filtering finishes, and a later call replaces any earlier listener.
     */
    fun getCurrentTestListener(mGetCurrentTestValuesListeners: GetTestPersonalityValuesListeners) {
        this.mGetCurrentTestValuesListeners = mGetCurrentTestValuesListeners
    }

}
