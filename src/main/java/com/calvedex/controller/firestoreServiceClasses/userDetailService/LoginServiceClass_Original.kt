/*
 * Signs a Facebook user into Firebase and links them to a Firestore profile stored under
 * user/userDetail/basicInfo. getUserAuth looks up a profile by email. If none is found, or its
 * statusType equals the deactivated value, addUser signs in with the Facebook credential and
 * onAddUser writes a fresh profile under a newly generated document id. Otherwise the login is
 * accepted only when the signed-in Firebase uid equals the profile's stored userAuthId; the
 * profile's ids are then copied into PrefData and MainActivity is opened.
 */
package com.calvedex.controller.firestoreServiceClasses.userDetailService

import android.util.Log
import com.facebook.AccessToken
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FirebaseFirestore
import com.calvedex.controller.enumeratedClasses.FeedbackStatusEnum
import com.calvedex.controller.enumeratedClasses.UserLoginStatus
import com.calvedex.controller.sharedPreferences.PrefData
import com.calvedex.controller.utils.CommonUtils
import com.calvedex.controller.utils.Utils
import com.calvedex.model.fireStoreModel.userDetailModel.UserDetailModel
import com.calvedex.view.activities.login.LoginActivity
import com.calvedex.view.activities.MainActivity

/**
 * The activity runs dialog calls on the UI thread and scopes the sign-in listeners, and it is
 * passed to PrefData and CommonUtils.
 */
class LoginServiceClass_Original(private val mActivity: LoginActivity) {

    private var auth: FirebaseAuth?

    private var mFireStore: FirebaseFirestore?

    init {
        this.auth = FirebaseAuth.getInstance()
        this.mFireStore = FirebaseFirestore.getInstance()
    }

    fun getUserAuth(
        token: AccessToken,
        mEmail: String,
        mProfilePic: String,
        mFacebookId: String
    ) {
        // The dialog is shown before the query starts, so each later branch decides whether to
        // hide it.
        mActivity.runOnUiThread { Utils.showProgressDialog(mActivity) }

        /**
         * Fetch the user basic info matching the email using fire store
         *
         */

        mFireStore?.collection("user")?.document("userDetail")
            ?.collection("basicInfo")?.whereEqualTo("email", mEmail)
            ?.get()?.addOnSuccessListener { documents ->
                if (!documents.isEmpty) {

                    // The Facebook token is saved for any email match, before the deactivated
                    // check, so both branches below keep it.
                    PrefData.setStringPrefs(
                        mActivity,
                        PrefData.KEY_FB_TOKEN,
                        token.getToken()
                    )

                    // Only the first matching document is read, so any other profiles with the
                    // same email are ignored.
                    val value: MutableMap<String, Any?>? =
                        documents.documents[0]?.getData()

                    // A deactivated profile is treated like a missing one: a new profile document
                    // is created, and the old one is left unchanged.
                    if (value?.get("statusType") == UserLoginStatus.DEACTIVATE.statusType) {

                        addUser(token, mEmail, mProfilePic, mFacebookId)

                    } else {
                        val credential = FacebookAuthProvider.getCredential(token.getToken())
                        // Binding the listener to mActivity ties it to that activity's lifecycle
                        // rather than to the whole app.
                        auth?.signInWithCredential(credential)?.addOnCompleteListener(mActivity) { task ->
                            val signedInUid = auth?.currentUser?.uid
                            // The stored id is turned into text by a string template, so a missing
                            // userAuthId becomes "null" and cannot equal a real uid.
                            if (task.isSuccessful && signedInUid != null &&
                                signedInUid == "${value?.get("userAuthId")}"
                            ) {
                                val document = documents.documents[0]
                                document?.let {
                                    val id = document.id
                                    id?.let {
                                        // The update is fired without waiting, so navigation below
                                        // does not depend on it finishing.
                                        mFireStore?.collection("user")?.document("userDetail")
                                            ?.collection("basicInfo")
                                            ?.document(id)
                                            ?.update("deviceToken", " ")
                                    }
                                }

                                // Each value goes through a string template, so an absent field is
                                // saved as the text "null".
                                PrefData.setStringPrefs(
                                    mActivity,
                                    PrefData.KEY_USER_ID,
                                    "${value?.get("userFbId")}"
                                )
                                PrefData.setStringPrefs(
                                    mActivity,
                                    PrefData.KEY_USER_AUTH_ID,
                                    "${value?.get("userAuthId")}"
                                )
                                PrefData.setStringPrefs(
                                    mActivity,
                                    PrefData.KEY_USER_DOC_ID,
                                    "${value?.get("documentId")}"
                                )
                                Log.d("fsfsfssdf", "${value?.get("documentId")}")
                                mActivity.runOnUiThread { Utils.hideProgressDialog() }
                                CommonUtils.performIntentFinish(mActivity, MainActivity::class.java)
                            } else {
                                // On a failed sign-in or a uid mismatch, both the Firebase and
                                // Facebook sessions are cleared so the next attempt starts fresh.
                                auth?.signOut()
                                mActivity.disconnectFromFacebook()
                                mActivity.runOnUiThread { Utils.hideProgressDialog() }
                                Log.e("exception", "${task.exception}")
                            }
                        }
                    }
                } else {
                    // An empty query result means no profile exists yet for this email.
                    addUser(token, mEmail, mProfilePic, mFacebookId)
                }
            }
            ?.addOnFailureListener { mActivity.runOnUiThread { Utils.hideProgressDialog() } }

    }

/**
 * Add the login user using firebase auth token get credentials
 *
 */
private fun addUser(token: AccessToken, mEmail: String, mProfilePic: String, mFacebookId: String) {
    // This path is reached only when no usable profile exists, so no uid comparison is made.
    val credential = FacebookAuthProvider.getCredential(token.getToken())
    auth?.signInWithCredential(credential)?.addOnCompleteListener(mActivity) { task ->
        if (task.isSuccessful) {
            PrefData.setStringPrefs(
                mActivity,
                PrefData.KEY_FB_TOKEN,
                token.getToken()
            )
            // The current user is read only after a successful sign-in, when it reflects the new
            // credential.
            val user: FirebaseUser? = auth?.getCurrentUser()
            mActivity.runOnUiThread { Utils.hideProgressDialog() }

            // onAddUser runs before navigation, but its Firestore write is not awaited.
            onAddUser(user, mEmail, mProfilePic, mFacebookId)

            mActivity.disconnectFromFacebook()

            CommonUtils.performIntentFinishAffinity(mActivity, MainActivity::class.java)
        }
    }?.addOnFailureListener { exception ->
        auth!!.signOut()
        mActivity.disconnectFromFacebook()
        Log.e("exception", "$exception")
    }
}

    /**
     * Add the login user  assign one document id using firebase fire store
     *
     */


    private fun onAddUser(
        user: FirebaseUser?,
        mEmail: String,
        mProfilePic: String,
        mFacebookId: String
    ) {
        // Calling document() with no path creates a reference with a generated id without writing
        // anything. That id is used as the document key and is also stored in the model and in
        // preferences.
        val docId: String? =
            mFireStore?.collection("user")?.document("userDetail")
                ?.collection("basicInfo")
                ?.document()?.id
        // Needs a non-null user with a display name, because of the non-null assertions.
        val userDetailModel = UserDetailModel(
            user!!.uid!!,
            mFacebookId,
            user.displayName!!,
            mEmail,
            mProfilePic,
            Utils.deviceId(mActivity),
            " ",
            "android",
            docId.toString(),
            UserLoginStatus.ACTIVE.statusType,
            FeedbackStatusEnum.Disabled.type
        )
        // Preferences are written before the Firestore set is issued, so they do not depend on the
        // write succeeding.
        PrefData.setStringPrefs(
            mActivity,
            PrefData.KEY_USER_ID,
            mFacebookId
        )
        PrefData.setStringPrefs(
            mActivity,
            PrefData.KEY_USER_AUTH_ID,
            user.uid
        )
        PrefData.setStringPrefs(
            mActivity,
            PrefData.KEY_USER_DOC_ID,
            docId.toString()
        )
        // set replaces the whole document at the generated id with the model's fields.
        mFireStore?.collection("user")?.document("userDetail")
            ?.collection("basicInfo")?.document(docId.toString())
            ?.set(userDetailModel)?.addOnFailureListener { }

        PrefData.setStringPrefs(
            mActivity,
            PrefData.KEY_USER_ID,
            mFacebookId
        )
        PrefData.setStringPrefs(
            mActivity,
            PrefData.KEY_USER_AUTH_ID,
            user.uid
        )
    }

}
