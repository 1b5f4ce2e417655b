/*
 * Reads and writes a feedback flag on user profile records stored in Firestore under
 * user/userDetail/basicInfo, and reports the result back to the hosting screen or to a listener.
 * The signed-in user's ids are loaded once from preferences when the object is built. Each method
 * runs an asynchronous query and uses the first matching record in its success callback. Results
 * reach SettingActivity or OtherUserActivity based on the runtime type of the activity passed in,
 * or a CheckUserFeedbackStatus listener. On query failure, each method hides the shared progress
 * dialog and shows the error text as a toast.
 */
package com.calvedex.controller.firestoreServiceClasses.settingServiceClass

import android.app.Activity
import android.util.Log

import com.google.firebase.firestore.FirebaseFirestore
import com.calvedex.controller.enumeratedClasses.UserLoginStatus
import com.calvedex.controller.interfaces.CheckUserFeedbackStatus
import com.calvedex.controller.sharedPreferences.PrefData
import com.calvedex.controller.utils.Utils
import com.calvedex.model.fireStoreModel.userDetailModel.UserDetailModel
import com.calvedex.model.friendsModel.FriendListModel
import com.calvedex.view.activities.home.drawerScreen.setting.SettingActivity
import com.calvedex.view.activities.home.otherUsers.OtherUserActivity

class SettingServiceClass(val mActivity: Activity) {

    private var mFireStore: FirebaseFirestore? = FirebaseFirestore.getInstance()
    private var mUserId = ""
    private var mUserAuthId = ""

    /**
     * The ids are read only here, so a later change to the stored preferences is not seen by an
     * existing instance.
     */
    init {
        mUserId = PrefData.getStringPrefs(mActivity, PrefData.KEY_USER_ID, "")
        mUserAuthId = PrefData.getStringPrefs(mActivity, PrefData.KEY_USER_AUTH_ID, "")
    }


    /**
     * get Feedback status
     */
    fun getFeedbackStatus() {
        // Matches only records of the current user that have the active status. If several match,
        // the first document returned decides the result.
        mFireStore?.collection("user")
            ?.document("userDetail")?.collection("basicInfo")
            ?.whereEqualTo("userFbId", mUserId)
            ?.whereEqualTo("statusType", UserLoginStatus.ACTIVE.statusType)
            ?.get()
            ?.addOnSuccessListener { documents ->
                if (!documents.isEmpty) {
                    // get model
                    val mModel: UserDetailModel? = documents.documents[0].toObject(
                        UserDetailModel::class.java
                    )

                    // Any host other than SettingActivity receives nothing, and the fetched value
                    // is dropped.
                    when (mActivity) {
                        is SettingActivity -> {
                            mActivity.updateStatus(mModel?.feedbackStatus)
                        }

                    }
                } else Log.d("no field", "No such document")
            }
            ?.addOnFailureListener { exception ->
                Log.d("error", "get failed with ", exception)
                // The dialog is hidden on failure but not on success, so a successful lookup
                // leaves dismissing it to the activity callback.
                Utils.hideProgressDialog()
                Utils.showToast(
                    mActivity,
                    exception.message.toString()
                )
            }
    }

    /**
     * change Feedback status
     */
    fun changeFeedbackStatus(status: Boolean?) {

        // Repeats the lookup from getFeedbackStatus so that the write goes to the same record that
        // the read uses.
        mFireStore?.collection("user")
            ?.document("userDetail")?.collection("basicInfo")
            ?.whereEqualTo("userFbId", mUserId)
            ?.whereEqualTo("statusType", UserLoginStatus.ACTIVE.statusType)
            ?.get()
            ?.addOnSuccessListener { documents ->
                if (!documents.isEmpty) {
                    // get model
                    var mFirebaseId: String? = null
                    documents.documents[0]?.let {
                        mFirebaseId = it.id
                        mFirebaseId?.let {
                            // The write targets the Firestore document id of the first match. Its
                            // outcome is not listened to, and the screen is updated with the
                            // requested status at once, without waiting for the write to finish.
                            mFireStore?.collection("user")
                                ?.document("userDetail")
                                ?.collection("basicInfo")
                                ?.document(it)?.update("feedbackStatus", status)
                        }
                    }

                    (mActivity as SettingActivity).updateStatus(status)
                } else Log.d("no field", "No such document")
            }
            ?.addOnFailureListener { exception ->
                Log.d("error", "get failed with ", exception)
                Utils.hideProgressDialog()
                Utils.showToast(
                    mActivity,
                    exception.message.toString()
                )
            }
    }

    /**
     * get Feedback status other user
     */
    fun getFeedbackOtherUserStatus(mFriendListModel: FriendListModel?) {

        // Unlike the current-user query, this one has no status filter, so records in any login
        // status can match the friend's id.
        mFireStore?.collection("user")
            ?.document("userDetail")?.collection("basicInfo")
            ?.whereEqualTo("userFbId", mFriendListModel?.userId)
            ?.get()
            ?.addOnSuccessListener { documents ->
                if (!documents.isEmpty) {
                    // get model
                    val mModel: UserDetailModel? = documents.documents[0].toObject(
                        UserDetailModel::class.java
                    )

                    // Only an OtherUserActivity host is notified, through checkFeedbackStatusUser.
                    when (mActivity) {
                        is OtherUserActivity -> {
                            mActivity.checkFeedbackStatusUser(mModel?.feedbackStatus)
                        }

                    }
                } else Log.d("no field", "No such document")
            }
            ?.addOnFailureListener { exception ->
                Log.d("error", "get failed with ", exception)
                Utils.hideProgressDialog()
                Utils.showToast(
                    mActivity,
                    exception.message.toString()
                )
            }
    }

    /**
     * get Feedback status add other user
     */
    fun getAddFeedbackOtherUserStatus(
        mFriendListModel: FriendListModel?,
        listener: CheckUserFeedbackStatus
    ) {
        // Same lookup as getFeedbackOtherUserStatus, but the result goes to the supplied listener,
        // so any caller can use it regardless of the activity type.
        mFireStore?.collection("user")
            ?.document("userDetail")?.collection("basicInfo")
            ?.whereEqualTo("userFbId", mFriendListModel?.userId)
            ?.get()
            ?.addOnSuccessListener { documents ->
                if (!documents.isEmpty) {
                    // get model
                    val mModel: UserDetailModel? = documents.documents[0].toObject(
                        UserDetailModel::class.java
                    )

                    // The listener receives a non-null Boolean. A record without feedbackStatus
                    // ends in a NullPointerException inside the callback instead of reaching the
                    // listener.
                    listener.checkStatus(mModel?.feedbackStatus!!)

                } else Log.d("no field", "No such document")
            }
            ?.addOnFailureListener { exception ->
                Log.d("error", "get failed with ", exception)
                Utils.hideProgressDialog()
                Utils.showToast(
                    mActivity,
                    exception.message.toString()
                )
            }
    }


}
