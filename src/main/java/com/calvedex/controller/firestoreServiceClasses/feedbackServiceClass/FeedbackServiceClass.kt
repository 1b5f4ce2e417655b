/*
 * Reads and writes feedback data in Firestore for one signed-in user, whose ids are taken from
 * shared preferences when the object is built. The getUserDetail overloads query the user's active
 * profile and cache it, and addFeedback and getSenderReceiverFeedList read that cached profile, so
 * a profile query must have succeeded before either is called. getFeedbackValues and
 * getSubFeedbackValues each read an admin document's question text and its item list, sorted by
 * position, and pass both to a listener. Results leave only through listener fields set by the
 * setters at the end, and a listener that is still null when a callback fires means that result is
 * dropped.
 */
package com.calvedex.controller.firestoreServiceClasses.feedbackServiceClass

import android.app.Activity
import android.util.Log
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.calvedex.controller.enumeratedClasses.FeedbackTypeEnum
import com.calvedex.controller.enumeratedClasses.UserLoginStatus
import com.calvedex.controller.enumeratedClasses.UserTypeEnum
import com.calvedex.controller.interfaces.feedbackListeners.GetFeedbackValuesListeners
import com.calvedex.controller.interfaces.feedbackListeners.GetListOfFeedbacksListener
import com.calvedex.controller.interfaces.feedbackListeners.GetSubfeedbackValuesListener
import com.calvedex.controller.sharedPreferences.PrefData
import com.calvedex.controller.utils.Utils
import com.calvedex.model.fireStoreModel.feedback.FeedbackListModel
import com.calvedex.model.fireStoreModel.feedback.SendReceiveFeedbackModel
import com.calvedex.model.fireStoreModel.feedback.SubFeedbackListModel
import com.calvedex.model.fireStoreModel.userDetailModel.UserDetailModel
import com.calvedex.model.friendsModel.FriendListModel
import com.calvedex.view.activities.home.feedback.FeedbackActivity4

/**
 * The activity is used for progress dialogs and preference reads, and addFeedback casts it to
 * FeedbackActivity4 to clear its input, so addFeedback only completes when the activity is of that
 * type.
 */
class FeedbackServiceClass(private val mActivity: Activity) {

    private var mFireStore: FirebaseFirestore? = null
    /**
     * Null until a profile query returns a match; addFeedback and getSenderReceiverFeedList
     * dereference it with !!.
     */
    private var userDetailModel: UserDetailModel? = null
    private var mGetFeedbackValuesListeners: GetFeedbackValuesListeners? = null
    private var mGetSubFeedbackValuesListeners: GetSubfeedbackValuesListener? = null
    private var mGetListOfFeedbackListener: GetListOfFeedbacksListener? = null
    /**
     * Both ids are read once in init, so a change to the stored ids is only seen by a new
     * instance.
     */
    private var mUserId: String = ""
    private var mUserAuthId: String = ""

    init {
        mFireStore = FirebaseFirestore.getInstance()
        mUserId = PrefData.getStringPrefs(mActivity, PrefData.KEY_USER_ID, "")
        mUserAuthId = PrefData.getStringPrefs(mActivity, PrefData.KEY_USER_AUTH_ID, "")
    }

    /**
     * When several active documents match, the first is taken; an empty result only logs and
     * leaves the cached profile as it was. Nothing signals completion, so callers cannot tell from
     * here when the cache is ready.
     */
    fun getUserDetail() {
        mFireStore?.collection("user")?.document("userDetail")
            ?.collection("basicInfo")
            ?.whereEqualTo("userFbId", mUserId)
            ?.whereEqualTo("statusType", UserLoginStatus.ACTIVE.statusType)?.get()
            ?.addOnSuccessListener { result ->

                if (!result.isEmpty) {
                    userDetailModel = result.documents[0].toObject(UserDetailModel::class.java)
                } else {
                    Log.d("no field", "No such document")
                }
            }

    }


    /**
     * Starts two reads at once: the Feedback document for its Questions field and its FeedbackList
     * subcollection. The listener fires only for a non-empty list, and only after the question
     * read completes, so an empty or failed list read calls nothing and just hides the dialog.
     */
    fun getFeedbackValues() {

        mActivity.runOnUiThread {
            Utils.showProgressDialog(mActivity)
        }

        // Set by a separate request. The list callback waits for it before passing the text on. A
        // missing field turns into the text "null" through the string template.
        var questions: String = ""
        val docRef = mFireStore?.collection("Admin")?.document("Feedback")

        // The task kept here is the same get() task, so waiting on it later means the field
        // assignment has already run when the read succeeded; if the read fails, the later
        // callback still fires with questions left empty.
        val questionsRead = docRef?.get()?.addOnSuccessListener { documentSnapshot ->

            questions = "${documentSnapshot.get("Questions")}"

        }

        docRef?.collection("FeedbackList")?.get()
            ?.addOnCompleteListener { task ->
                val document = if (task.isSuccessful) task.result else null
                if (document != null) {

                    if (document.size() > 0) {

                        // sortBy sorts in place, so items with positions 3, 1, 2 are passed on in
                        // the order 1, 2, 3.
                        val feedbackList = task.result!!.toObjects(FeedbackListModel::class.java)
                        feedbackList.sortBy { it.position }
                        val mFeedbackList: ArrayList<FeedbackListModel> =
                            feedbackList as ArrayList<FeedbackListModel>

                        questionsRead?.addOnCompleteListener {
                            mGetFeedbackValuesListeners?.getFeedbackValuesListener(questions, mFeedbackList)
                        }
                    }
                }

                // Runs whether or not the task succeeded, so the dialog closes either way,
                // possibly before the listener call, which still waits on the question read.
                mActivity.runOnUiThread {
                    Utils.hideProgressDialog()
                }
            }?.addOnFailureListener {

                mActivity.runOnUiThread {
                    Utils.hideProgressDialog()
                }
            }
    }

    /**
     * Same flow as getFeedbackValues, against the SubFeedback document and its SubFeedbackList
     * subcollection, with results going to the sub-feedback listener.
     */
    fun getSubFeedbackValues() {
        mActivity.runOnUiThread {
            Utils.showProgressDialog(mActivity)
        }

        // Set by a separate request that the list callback waits for, as in getFeedbackValues.
        var questions: String = ""
        val docRef =
            mFireStore?.collection("Admin")?.document("SubFeedback")

        val questionsRead = docRef?.get()?.addOnSuccessListener { documentSnapshot ->

            questions = "${documentSnapshot.get("Questions")}"

        }

        docRef?.collection("SubFeedbackList")?.get()?.addOnCompleteListener { task ->
            val document = if (task.isSuccessful) task.result else null
            if (document != null) {

                if (document.size() > 0) {

                    val feedbackList = task.result!!.toObjects(SubFeedbackListModel::class.java)

                    feedbackList.sortBy { it.position }
                    val mFeedbackList: ArrayList<SubFeedbackListModel> =
                        feedbackList as ArrayList<SubFeedbackListModel>

                    questionsRead?.addOnCompleteListener {
                        mGetSubFeedbackValuesListeners?.getSubFeedbackValuesListener(questions, mFeedbackList)
                    }
                }
            }

            mActivity.runOnUiThread {
                Utils.hideProgressDialog()
            }
        }?.addOnFailureListener {

            mActivity.runOnUiThread {
                Utils.hideProgressDialog()
            }
        }
    }

    /**
     * Writes one feedback twice: into the recipient's userFeedbackList as a received item naming
     * the current user as sender, and into the current user's own list as an invite item naming
     * the recipient. It throws before any write if the cached profile, one of its copied fields,
     * the friend or the feedback model is null.
     */
    fun addFeedback(
        mFeedbackDataModel: FeedbackListModel?,
        mFriendListModel: FriendListModel?,
        mFeedback: String,
        isAnonymous: Boolean
    ) {
        mActivity.runOnUiThread {
            Utils.showProgressDialog(mActivity)
        }

        // The sender record combines fields of the cached profile with the ids read from
        // preferences.
        val senderObj = FriendListModel()
        senderObj.type = UserTypeEnum.FRIEND.userType
        senderObj.documentId = userDetailModel?.documentId!!
        senderObj.userAuthId = mUserAuthId
        senderObj.userId = mUserId
        senderObj.userDeviceId = userDetailModel?.deviceId!!
        senderObj.userDeviceToken = userDetailModel?.deviceToken!!
        senderObj.userDeviceType = userDetailModel?.deviceType!!
        senderObj.userEmail = userDetailModel?.email!!
        senderObj.userImage = userDetailModel?.profilePic!!
        senderObj.userName = userDetailModel?.name!!

        val collectionReference = mFireStore?.collection("user")
            ?.document("userDetail")?.collection("basicInfo")!!
            .document(mFriendListModel?.documentId!!)
            .collection("userFeedbackList")

        // document() with no path only makes a reference with a new random id and writes nothing;
        // that id is also stored inside the object, so the saved document carries its own id.
        val documentId: String = collectionReference.document().id

        val sendObj = SendReceiveFeedbackModel(
            mFeedbackDataModel!!,
            senderObj,
            mFeedback,
            documentId,
            isAnonymous,
            FeedbackTypeEnum.RECEIVE_FEEDBACK.feedbackType
        )

        // The set calls are not awaited, so the input is cleared without waiting for either write
        // to finish.
        collectionReference.document(documentId).set(sendObj)

        val collectionReference1 = mFireStore?.collection("user")
            ?.document("userDetail")?.collection("basicInfo")!!
            .document(userDetailModel?.documentId!!)
            .collection("userFeedbackList")

        // A second random id, so the recipient's copy and the sender's copy are separate documents
        // with different ids.
        val documentId1: String = collectionReference1.document().id

        val sendObj1 = SendReceiveFeedbackModel(
            mFeedbackDataModel,
            mFriendListModel!!,
            mFeedback,
            documentId1,
            isAnonymous,
            FeedbackTypeEnum.INVITE_FEEDBACK.feedbackType
        )

        collectionReference1.document(documentId1).set(sendObj1)

        (mActivity as FeedbackActivity4).clearEditText()
    }

    /**
     * Runs the same profile query as getUserDetail(); when mType is exactly "feedback" it then
     * loads the feedback list, which gives getSenderReceiverFeedList the cached documentId it
     * needs.
     */
    fun getUserDetail(mType: String) {

        Log.d("asdasdadad", "sadasasdsadsad")
        mFireStore?.collection("user")?.document("userDetail")
            ?.collection("basicInfo")
            ?.whereEqualTo("userFbId", mUserId)
            ?.whereEqualTo("statusType", UserLoginStatus.ACTIVE.statusType)?.get()
            ?.addOnSuccessListener { result ->
                if (!result.isEmpty) {
                    userDetailModel = result.documents[0].toObject(UserDetailModel::class.java)
                    if (mType == "feedback") getSenderReceiverFeedList()
                } else {
                    Log.d("no field", "No such document")
                }
            }

    }

    /**
     * Newest first by date. An empty result still calls the listener with an empty list, so
     * callers can clear what they show. A failed read or a null result calls nothing.
     */
    fun getSenderReceiverFeedList() {

        // Reads the current user's own userFeedbackList, which addFeedback fills with the invite
        // copies this user sent and the received copies that others' calls wrote here.
        mFireStore?.collection("user")
            ?.document("userDetail")?.collection("basicInfo")
            ?.document(userDetailModel?.documentId!!)
            ?.collection("userFeedbackList")?.orderBy(
                "date",
                Query.Direction.DESCENDING
            )?.get()?.addOnCompleteListener { document ->
                if (document.isSuccessful && document.result != null) {
                    if (document.result!!.size() > 0) {
                        val mFeedbackList = document.result!!.toObjects(SendReceiveFeedbackModel::class.java)
                        mGetListOfFeedbackListener?.getListOfFeedbacksListener(
                            mFeedbackList as ArrayList<SendReceiveFeedbackModel>
                        )
                        Log.e("", "")
                    } else {
                        val mFeedbackList: ArrayList<SendReceiveFeedbackModel> = ArrayList()
                        mGetListOfFeedbackListener?.getListOfFeedbacksListener(mFeedbackList)
                        Log.e("noFeedback", "No list available")
                    }
                }
            }
    }

    /**
     * The three setters store the listeners that results go to; each must be set before its
     * matching callback fires, since the callbacks read the field only at that moment.
     */
    fun getFeedbackValuesListener(mGetFeedbackValuesListeners: GetFeedbackValuesListeners) {
        this.mGetFeedbackValuesListeners = mGetFeedbackValuesListeners
    }

    fun getSubFeedbackValuesListener(mGetSubFeedbackValuesListeners: GetSubfeedbackValuesListener) {
        this.mGetSubFeedbackValuesListeners = mGetSubFeedbackValuesListeners
    }

    fun getFeedbackListListener(mGetListOfFeedbackListener: GetListOfFeedbacksListener?) {
        this.mGetListOfFeedbackListener = mGetListOfFeedbackListener
    }
}
