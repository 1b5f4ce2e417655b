/*
 * Signs a Facebook-identified user in against Firestore, either resuming an existing active user
 * record or creating a new one. getUserAuth queries the user/userDetail/basicInfo collection for
 * records whose userFbId matches. If it finds an active one, it caches that record's fields in
 * PrefData and opens MainActivity. If the query is empty or has no active record, addUser hides
 * the progress dialog, onAddUser writes a fresh record, and the activity's disconnectFromFacebook
 * is called.
 */
package com.calvedex.controller.firestoreServiceClasses.userDetailService

import com.google.firebase.firestore.FirebaseFirestore
import com.calvedex.controller.enumeratedClasses.FeedbackStatusEnum
import com.calvedex.controller.enumeratedClasses.UserLoginStatus
import com.calvedex.controller.sharedPreferences.PrefData
import com.calvedex.controller.utils.CommonUtils
import com.calvedex.controller.utils.Utils
import com.calvedex.model.fireStoreModel.userDetailModel.UserDetailModel
import com.calvedex.view.activities.MainActivity
import com.calvedex.view.activities.login.LoginActivity


class LoginServiceClass(private val mActivity: LoginActivity){
    private var mFireStore: FirebaseFirestore? = FirebaseFirestore.getInstance()


    //Logs in an existing active user and redirects to main activity, otherwise adds a new user
    fun getUserAuth(username: String, mEmail: String, mProfilePic: String, mFacebookId: String) {


        // The dialog shown here is hidden on both success paths: after an active user is found, or
        // inside addUser.
        mActivity.runOnUiThread {
            Utils.showProgressDialog(mActivity)
        }


        val docRef = mFireStore?.collection("user")
            ?.document("userDetail")
            ?.collection("basicInfo")?.whereEqualTo("userFbId", mFacebookId)

        docRef?.get()?.addOnSuccessListener { result ->
            if (!result.isEmpty) {
                var document: Map<String, Any>? = null
                var hasActiveUser: Boolean = false

                // Stops at the first record whose statusType is active. If several are active, the
                // first in query order wins.
                for (userDocument in result.documents) {
                    if (userDocument["statusType"] == UserLoginStatus.ACTIVE.statusType) {
                        document = userDocument.data

                        hasActiveUser = true

                    }

                    if (hasActiveUser) {
                        break
                    }
                }

                if (!hasActiveUser) {
                    addUser(username, mEmail, mProfilePic, mFacebookId)
                } else {
                    // Reuses the loop's predicate, so this id belongs to the same record whose
                    // data was kept. first cannot throw here because this branch runs only when a
                    // match was found.
                    val documentId = result.documents.first { it["statusType"] == UserLoginStatus.ACTIVE.statusType }.id

                    // Sets deviceToken to a single space without waiting for the result, so
                    // navigation goes ahead whether or not the update succeeds.
                    mFireStore?.collection("user")
                        ?.document("userDetail")
                        ?.collection("basicInfo")
                        ?.document(documentId)
                        ?.update("deviceToken", " ")

                    // Calling toString on a missing field yields the text "null", so an absent
                    // field is stored as that string rather than left empty.
                    PrefData.setStringPrefs(mActivity, PrefData.KEY_USER_ID, document?.get("userFbId").toString())
                    PrefData.setStringPrefs(mActivity, PrefData.KEY_USER_AUTH_ID, document?.get("userAuthId").toString())
                    PrefData.setStringPrefs(mActivity, PrefData.KEY_USER_DOC_ID, document?.get("documentId").toString())
                    PrefData.setStringPrefs(mActivity, PrefData.KEY_USER_NAME, document?.get("name").toString())
                    PrefData.setStringPrefs(mActivity, PrefData.KEY_USER_IMAGE, document?.get("profilePic").toString())

                    mActivity.runOnUiThread {

                        Utils.hideProgressDialog()
                    }
                    CommonUtils.performIntentFinish(mActivity, MainActivity::class.java)
                }
            } else {
                addUser(username, mEmail, mProfilePic, mFacebookId)
            }
        }?.addOnFailureListener {

        }
    }


    private fun addUser(username: String, mEmail: String, mProfilePic: String, mFacebookId: String) {

        mActivity.runOnUiThread {

            Utils.hideProgressDialog()
        }

        onAddUser(username, mEmail, mProfilePic, mFacebookId)

        mActivity.disconnectFromFacebook()
    }


    //For adding details of the new user  to the firebase
    private fun onAddUser(
        username: String,
        mEmail: String,
        mProfilePic: String,
        mFacebookId: String
    ) {
        // document() with no path only generates a new id without writing anything. That id
        // becomes both the record's path and its documentId field.
        val docId = mFireStore?.collection("user")
            ?.document("userDetail")
            ?.collection("basicInfo")
            ?.document()?.id


        val userDetailModel = UserDetailModel("", mFacebookId, username, mEmail, mProfilePic, Utils.deviceId(mActivity), " ",
                "android", docId.toString(),UserLoginStatus.ACTIVE.statusType,FeedbackStatusEnum.Enabled.type)

        // These preferences are written before the set call completes, so they hold the new user
        // even if the write fails. KEY_USER_AUTH_ID is not set on this path.
        PrefData.setStringPrefs(mActivity, PrefData.KEY_USER_ID, mFacebookId)
        PrefData.setStringPrefs(mActivity, PrefData.KEY_USER_DOC_ID, docId.toString())
        PrefData.setStringPrefs(mActivity, PrefData.KEY_USER_NAME, username)
        PrefData.setStringPrefs(mActivity, PrefData.KEY_USER_IMAGE, mProfilePic)

        mFireStore?.collection("user")
            ?.document("userDetail")
            ?.collection("basicInfo")
            ?.document(docId.toString())
            ?.set(userDetailModel)?.addOnFailureListener {

            }?.addOnSuccessListener {

                // Navigation happens only once the write succeeds. The KEY_USER_ID line after it
                // stores the same value already saved above.
                CommonUtils.performIntentFinishAffinity(mActivity,MainActivity::class.java)

                PrefData.setStringPrefs(mActivity, PrefData.KEY_USER_ID, mFacebookId)


            }


    }

}
