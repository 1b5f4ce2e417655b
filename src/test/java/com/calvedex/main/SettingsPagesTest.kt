/*
 * Reaches the settings screen and checks three kinds of page behind it: the FAQ list with answers
 * that open and close, the website screen whose progress overlay stays until the page finishes or
 * fails, and the terms and privacy pages loaded from bundled assets. Screens.open clicks a row and
 * returns the screen it started. WebView callbacks are called by hand, as Robolectric's WebView
 * only records the URL it was asked to load.
 */
package com.calvedex.main

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvedex.R
import com.calvedex.Screens
import com.calvedex.login.settings
import com.calvedex.view.activities.home.drawerScreen.faq.FaqActivity
import com.calvedex.view.activities.home.drawerScreen.setting.OpenWebsiteActivity
import com.calvedex.view.activities.home.drawerScreen.termsAndConditions.Tc_PPActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsPagesTest {
    @Before
    fun setUp() = Screens.reset()

    /**
     * Each call logs in again before going through to the settings screen.
     */
    private fun settings(): Activity = settings(Screens.login("1001", "Mario", "Rossi"))

    private fun title(screen: Activity) = screen.findViewById<TextView>(R.id.mToolbarText).text.toString()

    @Test
    fun faqListsQuestionsAndTogglesAnswers() {
        val faq = Screens.open(settings(), R.id.mFAQLay)
        assertEquals(FaqActivity::class.java, faq.javaClass)
        assertEquals("FAQ", title(faq))
        val list = faq.findViewById<RecyclerView>(R.id.mRecyclerView)
        assertEquals(20, list.adapter!!.itemCount)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Cos’è Improve", first.findViewById<TextView>(R.id.mTitle).text.toString())
        val answer = first.findViewById<TextView>(R.id.mSubTitle)
        // Answers start hidden; each click on the question's row toggles the answer between GONE
        // and VISIBLE.
        assertEquals(View.GONE, answer.visibility)
        first.findViewById<View>(R.id.mNameLay).performClick()
        assertEquals(View.VISIBLE, answer.visibility)
        assertEquals(faq.getString(R.string.cos_improve), answer.text.toString())
        first.findViewById<View>(R.id.mNameLay).performClick()
        assertEquals(View.GONE, answer.visibility)
        // Position 19 has no view holder until scrolled to; the idle runs the layout that binds
        // it, otherwise the lookup returns null.
        list.scrollToPosition(19)
        Screens.idle()
        assertEquals("Come rimuovere un amico",
            list.findViewHolderForAdapterPosition(19)!!.itemView.findViewById<TextView>(R.id.mTitle).text.toString())
    }

    @Test
    fun websiteShowsProgressUntilThePageFinishesOrFails() {
        val faq = Screens.open(settings(), R.id.mFAQLay)
        // Two passes, each on a new website screen from the same FAQ screen: one ends with
        // onPageFinished, the other with onReceivedError.
        for (finishes in listOf(true, false)) {
            val site = Screens.open(faq, R.id.openWebsiteLink)
            assertEquals(OpenWebsiteActivity::class.java, site.javaClass)
            val web = site.findViewById<WebView>(R.id.webview)
            val progress = site.findViewById<View>(R.id.mProgressLay)
            assertEquals("http://www.site.example", shadowOf(web).lastLoadedUrl)
            assertEquals(View.VISIBLE, progress.visibility)
            // A page start alone leaves the overlay up.
            web.webViewClient.onPageStarted(web, "http://www.site.example", null)
            assertEquals(View.VISIBLE, progress.visibility)
            // This four-argument onReceivedError is the form deprecated since API 23.
            @Suppress("DEPRECATION")
            if (finishes) web.webViewClient.onPageFinished(web, "http://www.site.example/")
            else web.webViewClient.onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", "http://www.site.example/")
            assertEquals(View.GONE, progress.visibility)
        }
    }

    @Test
    fun termsAndPrivacyShowTheBundledPages() {
        val settings = settings()
        val pages = listOf(
            Triple(R.id.mTermConditionLay, "Termini e Condizioni", "term_condition.html"),
            Triple(R.id.mPrivacyPolicyLay, "Informativa sulla Privacy", "privacy_policy.html")
        )
        for ((row, heading, page) in pages) {
            val shown = Screens.open(settings, row)
            assertEquals(Tc_PPActivity::class.java, shown.javaClass)
            assertEquals(heading, title(shown))
            assertEquals("file:///android_asset/$page", shadowOf(shown.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
            // Reading the asset through the app's AssetManager shows the loaded page exists and is
            // HTML with a title.
            assertTrue(Screens.app.assets.open(page).reader().readText().contains("<title>"))
        }
    }
}
