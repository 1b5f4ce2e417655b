/*
 * Checks the Facebook login path: the user document it writes and the session it stores, reuse of
 * the active document on a later login, and the stored fallback when no email is shared. It also
 * checks the toast shown without a network, and the two links in the login text. The docs helper
 * reads a collection straight from the store, whose default ordering is by document id.
 */
package com.calvedex.login

import android.content.Intent
import android.net.ConnectivityManager
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.calvedex.R
import com.calvedex.Screens
import com.calvedex.controller.sharedPreferences.PrefData
import com.calvedex.view.activities.MainActivity
import com.calvedex.view.activities.login.LoginActivity
import com.calvedex.view.fragments.HomeFragment
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The documents of the collection at [path] in the app's store. */
internal fun docs(path: String = "user/userDetail/basicInfo"): List<DocumentSnapshot> =
    Screens.result(FirebaseFirestore.getInstance().collection(path).get()).documents

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @Before
    fun setUp() = Screens.reset()

    @Test
    fun newUserIsStoredAndLandsOnHome() {
        val main = Screens.login("1001", "Mario", "Rossi")
        Screens.idle()
        // A new user lands on MainActivity with HomeFragment in its container and the user's name
        // shown.
        assertTrue((main as MainActivity).supportFragmentManager.findFragmentById(R.id.container) is HomeFragment)
        assertEquals("Mario Rossi", main.findViewById<TextView>(R.id.mUserNameText).text.toString())
        val doc = docs().single()
        val picture = "https://graph.facebook.com/1001/picture?type=large"
        val expected = mapOf("userFbId" to "1001", "name" to "Mario Rossi", "email" to "1001@example.com",
            "profilePic" to picture, "deviceId" to "a1b2c3d4e5f60718", "deviceType" to "android",
            "documentId" to doc.id, "statusType" to "active", "feedbackStatus" to true)
        // Only the listed keys are compared, so other fields in the document do not affect the
        // test.
        assertEquals(expected, doc.data!!.filterKeys { it in expected })
        // The Facebook id, document id, name and picture are kept in preferences.
        assertEquals(listOf("1001", doc.id, "Mario Rossi", picture),
            listOf(PrefData.KEY_USER_ID, PrefData.KEY_USER_DOC_ID, PrefData.KEY_USER_NAME, PrefData.KEY_USER_IMAGE)
                .map { PrefData.getStringPrefs(main, it, "") })
        assertTrue(PrefData.getBooleanPrefs(main, PrefData.KEY_IS_LOGIN))
        assertNull(PrefData.getUserDetailModel(main, PrefData.KEY_USER_DETAIL_MODEL)) // none saved: none read
    }

    @Test
    fun returningUserReusesItsActiveDocumentNotAnOlderDeactivatedOne() {
        // An account this person deactivated before; its id sorts before any new one.
        FirebaseFirestore.getInstance().collection("user/userDetail/basicInfo").document("0")
            .set(mapOf("userFbId" to "1001", "documentId" to "0", "statusType" to "deactivate", "deviceToken" to "0"))
        val first = Screens.login("1001", "Mario", "Rossi")
        // Logging out through Settings leaves the first login's document, now with token "0", for
        // the second login to find.
        settings(first).findViewById<View>(R.id.mLogoutText).performClick()
        Screens.idle()
        val main = Screens.login("1001", "Mario", "Rossi")
        // Documents come back ordered by id, so the seeded one with id "0" is first.
        val (old, doc) = docs()
        assertEquals("0", old.id)
        // The deactivated document keeps its "0" while the reused one now has " ", and the reused
        // id is the one kept in preferences.
        assertEquals(listOf("0", " "), listOf(old["deviceToken"], doc["deviceToken"]))
        assertEquals(doc.id, PrefData.getStringPrefs(main, PrefData.KEY_USER_DOC_ID, ""))
        assertTrue(main is MainActivity)
    }

    @Test
    fun accountSharingNoEmailIsStoredWithTheAppsMessage() {
        Screens.login("1002", "Anna", "Bianchi", email = null)
        // With no email shared, the app stores its fixed message in the email field.
        assertEquals("Non hai condiviso la tua email", docs().single()["email"])
    }

    @Test
    fun withoutNetworkTheLoginOnlyToasts() {
        // Without an active network the login button must stop before any store write.
        shadowOf(Screens.app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        System.setProperty("facebook.user.id", "1003")
        val login = Screens.open(Intent(Screens.app, LoginActivity::class.java))
        login.findViewById<View>(R.id.mLoginWithFacebook).performClick()
        Screens.idle()
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast())
        assertTrue(docs().isEmpty())
        assertNull(shadowOf(Screens.app).nextStartedActivity)
        // Nothing is written, no activity is started and the login screen stays open.
        assertFalse(login.isFinishing)
    }

    @Test
    fun linksInTheLoginTextOpenTermsAndPrivacy() {
        val login = Screens.open(Intent(Screens.app, LoginActivity::class.java))
        val text = login.findViewById<TextView>(R.id.mTermCondition)
        val spanned = text.text as Spanned
        // Spans are sorted by start offset, so the terms link comes before the privacy link.
        val links = spanned.getSpans(0, spanned.length, ClickableSpan::class.java).sortedBy { spanned.getSpanStart(it) }
        assertEquals(listOf("Termini e Condizioni", "I'Informativa sulla Privacy"),
            links.map { spanned.substring(spanned.getSpanStart(it), spanned.getSpanEnd(it)) })
        // Clicking each span starts a page; its TYPE extra and the asset its WebView loads tell
        // which page it is.
        val pages = links.map { it.onClick(text); Screens.follow()!! }
        assertEquals(listOf("TYPE_TERM_CONDITION", "TYPE_PRIVACY_POLICY"), pages.map { it.intent.getStringExtra("TYPE") })
        assertEquals(listOf("file:///android_asset/term_condition.html", "file:///android_asset/privacy_policy.html"),
            pages.map { shadowOf(it.findViewById<WebView>(R.id.webview)).lastLoadedUrl })
    }
}
