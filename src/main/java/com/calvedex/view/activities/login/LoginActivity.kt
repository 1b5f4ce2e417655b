/*
 * Signs the user in with Facebook and passes the profile to LoginServiceClass. A saved login flag
 * sends the user straight to MainActivity, and no layout is set in that case. Otherwise the footer
 * text gets two tappable phrases that open Tc_PPActivity, and the button starts a Facebook login
 * when a network is available. The SDK's answer comes back through onActivityResult into
 * mCallbackManager, which calls the callback registered in signInFacebook. On success a Graph "me"
 * request supplies name, email, picture address and id. Cancel, error or unreadable JSON revoke
 * permissions and log out through disconnectFromFacebook.
 */
package com.calvedex.view.activities.login

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Selection
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import com.facebook.login.LoginBehavior
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.calvedex.R
import com.calvedex.controller.firestoreServiceClasses.userDetailService.LoginServiceClass
import com.calvedex.controller.sharedPreferences.PrefData
import com.calvedex.controller.utils.CommonUtils
import com.calvedex.controller.utils.Utils
import com.calvedex.view.activities.MainActivity
import com.calvedex.view.activities.home.drawerScreen.termsAndConditions.Tc_PPActivity
import org.json.JSONException

/**
 * Login Screen class to show Login related UI and facebook SDK functionality
 */

class LoginActivity : AppCompatActivity() {

    /**
     * Only created on the not-logged-in path. The null-safe call in onActivityResult makes
     * forwarding do nothing on the redirect path.
     */
    private var mCallbackManager: CallbackManager? = null
    private var mLoginWithFacebook: LinearLayout? = null
    private var mTermCondition : TextView? = null
    /**
     * Built with this activity as its context and fed the four profile values on a successful
     * login.
     */
    var mLoginServiceClass: LoginServiceClass? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (PrefData.getBooleanPrefs(this@LoginActivity, PrefData.KEY_IS_LOGIN)) {
            CommonUtils.performIntentFinishAffinity(this@LoginActivity, MainActivity::class.java)
        } else {
            setContentView(R.layout.activity_login)
            mCallbackManager = CallbackManager.Factory.create()
            mLoginServiceClass = LoginServiceClass(this)
            // initView assigns mLoginWithFacebook before it builds the links. A failure inside
            // makeLinks therefore still leaves the button reference set for clickListener.
            try {
                initView()
            } catch (ex: Exception) {

            }
            clickListener()
        }
    }

    private fun initView() {
        mLoginWithFacebook = findViewById<LinearLayout>(R.id.mLoginWithFacebook)
        mTermCondition = findViewById<TextView>(R.id.mTermCondition)
        // Each phrase is paired with a listener that sends a TYPE extra. The extra tells
        // Tc_PPActivity which document to show.
        mTermCondition?.let {
            makeLinks(
                it, Pair("Termini e Condizioni", object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        val bundle = Bundle()
                        bundle.putString("TYPE", "TYPE_TERM_CONDITION")
                        CommonUtils.performIntentWithBundle(
                            this@LoginActivity,
                            Tc_PPActivity::class.java,
                            bundle
                        )
                    }
                }
                ), Pair("I'Informativa sulla Privacy", object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        val bundle = Bundle()
                        bundle.putString("TYPE", "TYPE_PRIVACY_POLICY")
                        CommonUtils.performIntentWithBundle(
                            this@LoginActivity,
                            Tc_PPActivity::class.java,
                            bundle
                        )
                    }
                })
            )


        }
    }

    /**
     * Click Listener
     */
    private fun clickListener() {
        // Connectivity is checked at each tap, not once at start-up.
        mLoginWithFacebook?.setOnClickListener {
            if (Utils.isNetworkConnected(this@LoginActivity)) {
                signInFacebook()
            } else {
                Toast.makeText(
                    this@LoginActivity,
                    "No internet connection",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }


    /**
     * Copies the view's current text into a SpannableString and adds one black ClickableSpan per
     * pair. The result is written back as spannable text.
     */
    private fun makeLinks(textView: TextView, vararg links: Pair<String, View.OnClickListener>) {
        val spannableString = SpannableString(textView.text)
        for (link in links) {
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(view: View) {
                    // Collapsing the selection to position 0 and redrawing clears the selection
                    // the tap leaves behind. The pair's listener runs only after that.
                    Selection.setSelection((view as TextView).text as Spannable, 0)
                    view.invalidate()
                    link.second.onClick(view)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    // super applies the default link styling, such as the underline. Only the
                    // color is then overridden to black.
                    ds.color = Color.BLACK

                }
            }
            // Each phrase must appear verbatim in the current text, and only its first occurrence
            // is linked. If it is absent, indexOf gives -1 and setSpan throws, which the catch in
            // onCreate swallows; the login button still gets its listener.
            val startIndexOfLink = textView.text.toString().indexOf(link.first)
            spannableString.setSpan(
                clickableSpan, startIndexOfLink, startIndexOfLink + link.first.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // Without LinkMovementMethod the spans never receive taps. The transparent highlight hides
        // the flash on the tapped phrase.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.setText(spannableString, TextView.BufferType.SPANNABLE)
        textView.setHighlightColor(Color.TRANSPARENT)
    }


    /**
     * Method to intialize facebook sdk and add callback
     * and get user details from facebook account
     */
    private fun signInFacebook() {
        // Asks for profile and email access. The outcome reaches the callback below only through
        // onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile", "email"))
        LoginManager.getInstance()
            .setLoginBehavior(LoginBehavior.WEB_VIEW_ONLY)
        LoginManager.getInstance()
            .setAuthType("rerequest")
        // Binds the callback to mCallbackManager, the manager that onActivityResult feeds.
        LoginManager.getInstance().registerCallback(mCallbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                val request = GraphRequest.newMeRequest(loginResult.accessToken) { jsonObject, _ ->
                    // A failed request, e.g. with no network, answers with no object: the login
                    // is dropped as on a JSON error.
                    if (jsonObject == null) {
                        disconnectFromFacebook()
                        return@newMeRequest
                    }
                    try {
                        val firstName = jsonObject.getString("first_name")
                        val lastName = jsonObject.getString("last_name")
                        // The picture address is built from the profile id rather than taken from
                        // the response.
                        val userImage =
                            "https://graph.facebook.com/" + jsonObject.getString("id") + "/picture?type=large"
                        val name = "$firstName $lastName"
                        val id = jsonObject.getString("id")
                        val username = jsonObject.getString("name")
                        var userEmail: String
                        // email is absent when the user declined that permission. A fixed
                        // placeholder message is then passed in its place.
                        if (jsonObject.has("email")) {
                            userEmail = jsonObject.getString("email")
                        } else {
                            userEmail = "Non hai condiviso la tua email"
                        }
                        // Name is first and last name joined by one space, for example "Ada
                        // Lovelace". The separately read id and username go unused, apart from id
                        // within the call.
                        mLoginServiceClass?.getUserAuth(name, userEmail, userImage, id)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        disconnectFromFacebook()
                    }
                }
                // Limits the response to the listed fields. A missing id, first_name, last_name or
                // name makes getString throw JSONException, which also disconnects.
                val parameters = Bundle()
                parameters.putString(
                    "fields",
                    "id,name,first_name,last_name,email,gender, birthday"
                )
                request.parameters = parameters
                request.executeAsync()

            }

            // Cancelling revokes, reports RESULT_CANCELED to any caller and closes the screen.
            override fun onCancel() {
                disconnectFromFacebook()
                setResult(Activity.RESULT_CANCELED)
                finish()
            }

            // On error the permissions are revoked but the screen stays open, so the button can be
            // tried again.
            override fun onError(e: FacebookException) {
                disconnectFromFacebook()
            }
        })
    }

    /**
     * Returns early when no token exists. Otherwise it sends a DELETE to the permissions edge to
     * revoke what was granted, and logs out locally once that request completes, whatever its
     * response.
     */
    fun disconnectFromFacebook() {

        if (AccessToken.getCurrentAccessToken() == null) {
            return // already logged out
        }

        GraphRequest(
            AccessToken.getCurrentAccessToken(),
            "/me/permissions/",
            null,
            HttpMethod.DELETE,
            GraphRequest.Callback { LoginManager.getInstance().logOut() }).executeAsync()

    }

    /**
     * Override Activity result
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without this forwarding, the login result never reaches the registered callback, so none
        // of onSuccess, onCancel or onError would run.
        mCallbackManager?.onActivityResult(requestCode, resultCode, data)
    }
}
