/*
 * Signs the settings screen's user out, either by clearing their device token or by deactivating
 * their account. Both public entry points look up the user's ACTIVE basicInfo document by the
 * stored user id, then update that document without waiting for the write. Deactivation also reads
 * the friendList under the document named by its documentId field, and hands any entries to
 * CancelProfileService. Every logout path clears all preferences and then opens LoginActivity
 * through CommonUtils.performIntentFinishAffinity.
 */
package com.calvedex.controller.firestoreServiceClasses.userDetailService

import android.util.Log
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.calvedex.controller.enumeratedClasses.UserLoginStatus
import com.calvedex.controller.sharedPreferences.PrefData
import com.calvedex.controller.utils.CommonUtils
import com.calvedex.controller.utils.Utils
import com.calvedex.model.fireStoreModel.DocumentIdModel
import com.calvedex.services.CancelProfileService
import com.calvedex.view.activities.home.drawerScreen.setting.SettingActivity
import com.calvedex.view.activities.login.LoginActivity

class LogoutServiceClass(private val mActivity: SettingActivity) {
    /**
     * Read once from preferences in init, so this instance does not see later preference changes.
     */
    private var mUserId: String = ""
    private var mUserAuthId: String = ""
    private var mFireStore: FirebaseFirestore? = FirebaseFirestore.getInstance()
    private var auth: FirebaseAuth? = FirebaseAuth.getInstance()

    init {
        mUserId = PrefData.getStringPrefs(mActivity, PrefData.KEY_USER_ID, "")
        mUserAuthId = PrefData.getStringPrefs(mActivity, PrefData.KEY_USER_AUTH_ID, "")
    }

    /**
     * Result handling runs in Firestore listeners, so this returns before the query or the logout
     * has happened.
     */
    fun updateUserData() {
        mFireStore?.collection("user")?.document("userDetail")?.collection(
            "basicInfo"
        )?.whereEqualTo("userFbId", mUserId)?.whereEqualTo(
            "statusType",
            UserLoginStatus.ACTIVE.statusType
        )?.get()?.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val document = task.result?.documents
                // Uses the first basicInfo document matching this user with ACTIVE status; with none,
                // the user is only logged out.
                val documentId = document?.firstOrNull()?.id
                // The token write is not awaited, and logout goes ahead whatever its outcome.
                if (documentId != null) mFireStore?.collection("user")?.document(
                    "userDetail"
                )?.collection("basicInfo")?.document(
                    documentId
                )?.update("deviceToken", "0")
                logoutUser()
            } else {
                // When the read fails, the user stays signed in and no navigation happens.
                Log.d("no field", "No such document")
            }
        }?.addOnFailureListener { exception ->
            Log.d("error", "get failed with ", exception)
        }
    }

    /*logout*/
    private fun logoutUser() {
        // Preferences are cleared before navigating, so the stored user and auth ids are gone by
        // the time the login screen opens.
        PrefData.clearWholePreference(mActivity)
        CommonUtils.performIntentFinishAffinity(mActivity, LoginActivity::class.java)
    }

    /*logout*/
    private fun logoutUserDeactivate(docId : String, mDocumentList: ArrayList<DocumentIdModel>) {
        // Work is queued before preferences are cleared, and the docId and friend list are passed
        // as arguments rather than through preferences.
        CancelProfileService().enqueueWork(mActivity, docId, mDocumentList)
        PrefData.clearWholePreference(mActivity)
        CommonUtils.performIntentFinishAffinity(mActivity, LoginActivity::class.java)
    }

    /*logout and update status type deactivate */
    fun deactivateAccount() {
        // Holds the matched document's documentId field, which names the friendList parent; it is
        // separate from the Firestore id used for the status update below.
        var documentIdString:String ?=null
        mFireStore?.collection("user")
            ?.document("userDetail")
            ?.collection("basicInfo")
            ?.whereEqualTo("userFbId", mUserId)
            ?.whereEqualTo("statusType", UserLoginStatus.ACTIVE.statusType)
            ?.get()
            ?.addOnCompleteListener { task ->
                if (task.isSuccessful && !task.result!!.isEmpty) {
                    val document = task.result?.documents
                    documentIdString =document?.get(0)?.get("documentId").toString()
                    Log.e("","")
                    val documentId = document!![0].id
                    // The status write is not awaited, so the friend-list read starts right after
                    // it is issued.
                    mFireStore?.collection("user")
                        ?.document("userDetail")
                        ?.collection("basicInfo")
                        ?.document(documentId)
                        ?.update(
                            "statusType",
                            UserLoginStatus.DEACTIVATE.statusType
                        )
                  getUserFriendList(documentIdString!!)
                } else {
                    Log.d("no field", "No such document")
                    // With no ACTIVE document left there is nothing to deactivate: the user is
                    // logged out. A failed read only closes the dialog.
                    mActivity.runOnUiThread { Utils.hideProgressDialog() }
                    if (task.isSuccessful) logoutUser()
                }
            }?.addOnFailureListener { exception ->
                Log.d("error", "get failed with ", exception)
            }
    }

    /**
     * Any friend entries send the user through logoutUserDeactivate; an empty list, or a failed
     * read, means a plain logout.
     */
    private fun getUserFriendList(docId: String) {
        mFireStore?.collection("user")
            ?.document("userDetail")
            ?.collection("basicInfo")
            ?.document(docId)
            ?.collection("friendList")
            ?.get()
            ?.addOnSuccessListener { documents ->
                if (!documents.isEmpty) {
                    // Each friend document becomes a DocumentIdModel. A missing documentId or
                    // userType field is stored as the text "null", because toString is called on a
                    // null value.
                    val mDocumentList = ArrayList<DocumentIdModel>()
                    for (document in documents.documents) {
                        val data = document.data
                        val mFriendModel = DocumentIdModel()
                        mFriendModel.documentID = data?.get("documentId").toString()
                        mFriendModel.userType  = data?.get("userType").toString()
                        mDocumentList.add(mFriendModel)
                    }
                    // runOnUiThread keeps the dialog call on the main thread, whatever thread the
                    // listener runs on.
                    mActivity.runOnUiThread {
                        Utils.hideProgressDialog()
                    }
                    logoutUserDeactivate(docId, mDocumentList)
                } else {
                    mActivity.runOnUiThread {
                        Utils.hideProgressDialog()
                    }
                    logoutUser()
                }
            }
            ?.addOnFailureListener {
                mActivity.runOnUiThread { Utils.hideProgressDialog() }
                logoutUser()
            }
    }
}
