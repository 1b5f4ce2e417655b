/*
 * Robolectric tests of the feedback flow between two befriended users. One user sends feedback
 * through the four step screens, and the tests check the userFeedbackList documents of both users,
 * the Feedback tab's lists, anonymity, the receiving switch in settings, the refusal when a friend
 * has switched it off, tags, and a status arriving late. Each test starts from Screens.reset and
 * drives the UI with taps that first move the clock past the tap debounce. It lets the main looper
 * run before reading views or the store. pickFromTab, confirm and send chain the screens in the
 * order the app opens them.
 */
package com.calvedex.feedback

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.BitmapDrawable
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.test.platform.app.InstrumentationRegistry
import androidx.viewpager.widget.ViewPager
import com.calvedex.R
import com.calvedex.Screens
import com.calvedex.controller.utils.widgets.SeekbarCustomizeThumb
import com.calvedex.friends.Friends
import com.calvedex.view.activities.home.feedback.FeedbackActivity1
import com.calvedex.view.fragments.sendReceivefeedback.ReceiveFeedFragment
import com.calvedex.view.fragments.sendReceivefeedback.SenderFeedFragment
import com.nostra13.universalimageloader.core.ImageLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.util.Date

/**
 * Native graphics mode lets the thumb bitmaps be drawn and compared pixel by pixel.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FeedbackTest {
    /**
     * Each test gets its own store and a later clock, so one test's documents and tap times cannot
     * leak into the next.
     */
    @Before
    fun setUp() = Screens.reset()

    /**
     * Names as the app shows them; they are compared with userName fields and with list rows.
     */
    private val me = "Anna Bianchi"
    private val friend = "Luca Verdi"
    /**
     * Long enough that the sent list shortens it behind ReadMore>>, which the second test expands.
     */
    private val long = "Sei una persona su cui si può sempre contare, anche nei momenti difficili, " +
        "e lo dimostri ogni giorno con gesti piccoli e grandi verso tutte le persone che ti stanno intorno. " +
        "Quando qualcuno ha bisogno di una mano sei sempre il primo ad arrivare, senza chiedere niente in cambio, " +
        "e questo ti rende una persona rara e preziosa per chiunque abbia la fortuna di conoscerti davvero."

    /**
     * Tests take the first element of the returned pair as the signed-in main screen to drive.
     */
    private fun friends() = Friends.befriend("3001", "Anna", "Bianchi", "3002", "Luca", "Verdi")

    /**
     * After the tap, one second of looper runs so dialogs, started screens and store callbacks
     * have landed before the next check.
     */
    private fun tap(v: View) {
        Screens.tap(v)
        Screens.idle(1)
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** The texts of the rows of the list on [a]. */
    private fun cells(a: Activity) =
        Friends.rows(a.findViewById(R.id.mRecyclerView)).map { Screens.texts(it).joinToString() }

    /** The row of the list on [a] that shows [label]. */
    private fun cell(a: Activity, label: String) =
        Friends.rows(a.findViewById(R.id.mRecyclerView)).first { label in Screens.texts(it) }

    /** Taps the friend's row in the Add-feedback tab; returns the shown FeedbackDialog or null. */
    private fun pickFromTab(main: Activity): Dialog? {
        tap(main.findViewById(R.id.relativeLayoutAddFeedback))
        val list = main.findViewById<View>(R.id.container).findViewById<RecyclerView>(R.id.mRecyclerView)
        // The dialog is looked for only after the looper has run on the row's tap.
        tap(Friends.row(list, friend))
        return feedbackDialog()
    }

    /**
     * Only a showing dialog that contains the checkbox counts, so the send dialog or an older
     * dialog is not taken for it; null means none appeared.
     */
    private fun feedbackDialog() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.mCheckbox) != null }

    /** Ticks "don't show again" and confirms, as the first time asks; returns FeedbackActivity1. */
    private fun confirm(dialog: Dialog): Activity {
        // Ticking the box makes later taps skip this dialog, which the first test checks by
        // expecting null.
        dialog.findViewById<CheckBox>(R.id.mCheckbox).isChecked = true
        tap(dialog.findViewById(R.id.mOkClick))
        return Screens.follow()!!
    }

    /**
     * Steps 1-4 from FeedbackActivity1 [a1]: "Affidabilità" at 70 %, "Puntuale" ticked, [step3] on the
     * third screen, [text] written, sent named or [anonymous]; then the screens close in turn as their
     * results arrive. Returns the four screens.
     */
    private fun send(a1: Activity, text: String, anonymous: Boolean, step3: (Activity) -> Unit = {}): List<Activity> {
        // The value row is found by its label, so the order of the rows does not matter.
        tap(cell(a1, "Affidabilità").findViewById(R.id.mTextView))
        val a2 = Screens.follow()!!
        // Setting progress fires the bar's listener, which sets the thumb and the percentage text
        // that the first test checks later.
        a2.findViewById<SeekBar>(R.id.mSeekbar).progress = 70
        tap(a2.findViewById(R.id.mProceedLay))
        val a3 = Screens.follow()!!
        // Lets the third screen's posted work run before its rows are searched.
        Screens.idle(1)
        tap(cell(a3, "Puntuale").findViewById(R.id.mTextView))
        step3(a3)
        tap(a3.findViewById(R.id.mProceedLay))
        val a4 = Screens.follow()!!
        a4.findViewById<EditText>(R.id.writeFeedback).setText(text)
        tap(a4.findViewById(R.id.mSendLayout))
        // The last dialog asks about anonymity: Yes sends the feedback anonymously, No sends it
        // with the name.
        tap(ShadowDialog.getLatestDialog().findViewById(if (anonymous) R.id.mYesLay else R.id.mNoLay))
        val steps = listOf(a1, a2, a3, a4)
        // Robolectric does not hand results between activities by itself, so each step's result
        // code and intent are given to the step before, from step 4 down to step 1. For example, i
        // = 3 gives a4's result to a3. Each receiving screen then finishes in turn.
        for (i in 3 downTo 1) {
            shadowOf(steps[i - 1]).receiveResult(steps[i].intent, shadowOf(steps[i]).resultCode, shadowOf(steps[i]).resultIntent)
        }
        // Runs the work started by the last result, such as the writes to the store.
        Screens.idle()
        return steps
    }

    /** The userFeedbackList documents of the user [fbId]. */
    private fun feedbacks(fbId: String): List<Map<String, Any>> =
        Screens.result(Screens.basicInfo().document(Friends.docId(fbId)).collection("userFeedbackList").get()).documents.map { it.data!! }

    /**
     * The casts fail at once if a stored document's shape differs from the nested maps expected
     * here.
     */
    @Suppress("UNCHECKED_CAST")
    private fun Map<String, Any>.sub(key: String) = this[key] as Map<String, Any>

    /**
     * The names of the chosen sub-items in stored order, e.g. [Puntuale, Onesto].
     */
    @Suppress("UNCHECKED_CAST")
    private fun Map<String, Any>.items() = (sub("feedbackListModel")["subArraylist"] as List<Map<String, Any>>).map { it["name"] }

    /** The page fragment of type [T] in the Feedback tab of [main]. */
    private inline fun <reified T : Fragment> page(main: Activity) = (main as FragmentActivity).supportFragmentManager
        .findFragmentById(R.id.container)!!.childFragmentManager.fragments.first { it is T }.requireView()

    /**
     * The full flow from the tab: step 1's question and value list, a custom tag on step 3, the
     * thumb and percentage on step 2, all four steps closing, and the mirrored documents of both
     * users.
     */
    @Test
    fun givingFeedbackFromTheTabWritesBothSidesAndClosesTheSteps() {
        val (main, _) = friends()
        val a1 = confirm(pickFromTab(main)!!)
        Screens.idle(1)
        assertEquals(FeedbackActivity1::class.java, a1.javaClass)
        assertEquals("In questo momento come ti senti verso $friend ?", text(a1, R.id.mQuestion))
        assertEquals(listOf("Gentilezza", "Affidabilità", "Creatività", "Simpatia"), cells(a1))
        val steps = send(a1, long, false) { a3 ->
            tap(a3.findViewById(R.id.mAddLay))
            a3.findViewById<EditText>(R.id.mAddTagEdit).setText("Onesto")
            tap(a3.findViewById(R.id.mSaveImg))
            // The tag must show as a chip on step 3 before the feedback is sent.
            assertEquals(listOf("Onesto"), Screens.texts(a3.findViewById(R.id.mTagsAddedLay)))
        }
        // Step 2: the thumb shows the chosen value's name and the percentage follows the bar.
        val a2 = steps[1]
        // The thumb is compared pixel by pixel with one freshly drawn for the chosen label. The
        // Gentilezza thumb must differ, so a match is not trivial.
        val thumb = (a2.findViewById<SeekBar>(R.id.mSeekbar).thumb as BitmapDrawable).bitmap
        assertTrue(thumb.sameAs((SeekbarCustomizeThumb(a2).getThumb("Affidabilità") as BitmapDrawable).bitmap))
        assertFalse(thumb.sameAs((SeekbarCustomizeThumb(a2).getThumb("Gentilezza") as BitmapDrawable).bitmap))
        assertEquals("70%", text(a2, R.id.mSeekProgress))
        steps.forEach { assertTrue(it.isFinishing) }

        // single() also asserts there is exactly one document on each side.
        val received = feedbacks("3002").single()
        val sent = feedbacks("3001").single()
        // The received copy names the sender, Anna, and the sent copy names the receiver, Luca;
        // every other field must be the same on both.
        for ((doc, type, other) in listOf(Triple(received, "receive", me), Triple(sent, "send", friend))) {
            assertEquals(type, doc["feedbackType"])
            assertEquals(other, doc.sub("friendListModel")["userName"])
            assertEquals("Affidabilità", doc.sub("feedbackListModel")["name"])
            // Firestore returns whole numbers as Long, hence 70L.
            assertEquals(70L, doc.sub("feedbackListModel")["progress"])
            assertEquals(listOf("Puntuale", "Onesto"), doc.items())
            assertEquals(long, doc["feedbackDes"])
            assertEquals(false, doc["userAnonymous"])
            assertTrue(doc["date"] is Date)
        }

        // Once "don't show again" was ticked, a tap goes straight to step 1.
        assertNull(pickFromTab(main))
        // With the dialog skipped, the tap starts step 1 directly.
        val again = Screens.follow()!!
        assertEquals(FeedbackActivity1::class.java, again.javaClass)
        // Leaving asks first (ExitDialogFeedback): "stay" keeps step 1, "exit" closes it.
        for (choice in listOf(R.id.mStayInLay, R.id.mExitLay)) {
            // The first pass picks stay and the second picks exit; only after exit may step 1 be
            // finishing.
            tap(again.findViewById(R.id.mExitLay))
            val dialog = ShadowDialog.getLatestDialog()
            assertEquals(again.getString(R.string.feedback_Exit), dialog.findViewById<TextView>(R.id.mDialogText).text.toString())
            tap(dialog.findViewById(choice))
            assertEquals(choice == R.id.mExitLay, again.isFinishing)
        }
    }

    /**
     * After a send, the Feedback tab's two buttons move its pager between pages. The sent row
     * shows a shortened text that expands on click, and the received page is empty.
     */
    @Test
    fun feedbackTabListsSentFeedbackAndShowsTheEmptyReceivedTab() {
        val (main, _) = friends()
        send(confirm(pickFromTab(main)!!), long, false)
        tap(main.findViewById(R.id.relativeLayoutFeedback))
        val pager = main.findViewById<ViewPager>(R.id.mViewpager)
        assertEquals(0, pager.currentItem)
        tap(main.findViewById(R.id.mRecieveLayout))
        assertEquals(1, pager.currentItem)
        tap(main.findViewById(R.id.mSendLayout))
        assertEquals(0, pager.currentItem)

        // single() checks that the sent list holds just the one feedback.
        val row = Friends.rows(page<SenderFeedFragment>(main).findViewById(R.id.mRecyclerView)).single()
        // Runs one more second so the row's bound text is final before it is read.
        Screens.idle(1)
        assertEquals(listOf(friend, "Affidabilità"), Screens.texts(row).take(2))
        val more = row.findViewById<TextView>(R.id.readmore)
        assertTrue(more.text.endsWith("ReadMore>>") && more.text.length < long.length)
        (more.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single().onClick(more) }
        // Clicking the span replaces the short text with the full text followed by ...Less.
        assertEquals("$long ...Less", more.text.toString())
        // Anna has received nothing, so her received page shows only the empty text.
        assertEquals(listOf("Nessun feedback"), Screens.texts(page<ReceiveFeedFragment>(main)))
    }

    /**
     * Two feedbacks to the same friend from two starting points, one named and one anonymous. Both
     * copies keep the flag, the sender's list names the friend twice, and only the receiver's list
     * hides the sender as Anonimo.
     */
    @Test
    fun anonymousFeedbackHidesTheSenderOnlyInTheReceivedList() {
        val (main, _) = friends()
        send(confirm(pickFromTab(main)!!), "Grazie di tutto", false)
        // The second one starts from the friend's profile (My friends -> row -> mFeedbackLay).
        val friends = Screens.open(main, R.id.mMyFriendsLay)
        tap(Friends.row(friends.findViewById(R.id.mRecyclerView), friend))
        val profile = Screens.follow()!!
        tap(profile.findViewById(R.id.mFeedbackLay))
        // The profile's button leads straight to step 1, because the first send ticked "don't show
        // again".
        send(Screens.follow()!!, "Sei speciale", true)

        // Keyed by text, so the order of the returned documents is not relied on.
        val byText = feedbacks("3002").associateBy { it["feedbackDes"] }
        assertEquals(false, byText["Grazie di tutto"]!!["userAnonymous"])
        assertEquals(true, byText["Sei speciale"]!!["userAnonymous"])
        // The sender holds both copies, one with each flag.
        assertEquals(listOf(true, false).toSet(), feedbacks("3001").map { it["userAnonymous"] }.toSet())

        tap(main.findViewById(R.id.relativeLayoutFeedback))
        assertEquals(listOf(friend, friend), Friends.names(page<SenderFeedFragment>(main).findViewById(R.id.mRecyclerView)))
        // Anna logs out and Luca signs in, to read the list of what he received.
        Friends.logout()
        val other = Screens.login("3002", "Luca", "Verdi")
        tap(other.findViewById(R.id.relativeLayoutFeedback))
        // Compared as a set, since row order is not checked here.
        assertEquals(setOf(me, "Anonimo"), Friends.names(page<ReceiveFeedFragment>(other).findViewById(R.id.mRecyclerView)).toSet())
    }

    /**
     * A friend's status that arrives after the screen is destroyed must start no activity.
     */
    @Test
    fun aFriendsStatusArrivingAfterTheScreenIsGoneOpensNothing() {
        val (main, _) = friends()
        tap(main.findViewById(R.id.relativeLayoutAddFeedback))
        // Screens.tap is used rather than the local tap, so the looper does not run and the status
        // reply is still pending when the screen is torn down.
        Screens.tap(Friends.row(main.findViewById<View>(R.id.container).findViewById(R.id.mRecyclerView), friend))
        // The user leaves with Home and Android reclaims the screen before the status arrives.
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(main); callActivityOnStop(main); callActivityOnDestroy(main) }
        // Only now does the pending work run, against the destroyed screen.
        Screens.idle(1)
        assertNull(shadowOf(Screens.app).nextStartedActivity)
    }

    /**
     * After a refresh, a row reused for an anonymous feedback must not get the photo that was
     * requested for the named feedback shown in that view before.
     */
    @Test
    fun anAnonymousRowNeverGetsThePhotoOfTheRowItTookOver() {
        // Only Luca signs in; his received documents are written straight into the store.
        val main = Screens.login("3002", "Luca", "Verdi")
        val list = Screens.basicInfo().document(Friends.docId("3002")).collection("userFeedbackList")
        fun receive(anonymous: Boolean, at: Long) = list.add(mapOf("feedbackType" to "receive", "userAnonymous" to anonymous,
            "feedbackDes" to "Grazie", "date" to Date(at), "feedbackListModel" to mapOf("name" to "Affidabilità"),
            "friendListModel" to mapOf("userName" to me, "userImage" to "drawable://${R.drawable.profile}")))
        // Dated 1000 so that the anonymous one, dated 2000, is the newer of the two.
        receive(false, 1000)
        val loader = ImageLoader.getInstance()
        loader.pause() // Anna's photo is still on its way when a newer, anonymous feedback is pulled in
        tap(main.findViewById(R.id.relativeLayoutFeedback))
        val rows = page<ReceiveFeedFragment>(main).findViewById<RecyclerView>(R.id.mRecyclerView)
        // Binds the rows once, so Anna's photo is requested while the loader is paused.
        Friends.rows(rows)
        // Added after the first load, so it appears only when the list refreshes.
        receive(true, 2000)
        // The list is pulled to refresh.
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(page<ReceiveFeedFragment>(main)
            .findViewById(R.id.mSwipeRefreshLayout), "mListener").onRefresh()
        // After the refresh the anonymous row comes first; its view may be the one that showed
        // Anna before.
        val (anonymous, anna) = Friends.rows(rows).map { it.findViewById<ImageView>(R.id.profile_image) }
        loader.resume()
        fun picture(v: ImageView) = v.drawable?.let { shadowOf(it).createdFromResId }
        // Polls up to 50 times, 100 ms apart (about 5 s), running the looper each time, until
        // Anna's drawable comes from no resource, meaning the loaded bitmap has replaced the
        // placeholder.
        repeat(50) { if (picture(anna) != 0) Thread.sleep(100).also { Screens.idle() } }
        // Extra wait, so that a late delivery to the anonymous row would also have landed before
        // the check.
        Thread.sleep(300)
        Screens.idle()
        // Anna's row shows her photo (a bitmap, from no resource); the anonymous row keeps the placeholder.
        assertEquals(listOf(R.drawable.dummy_user, 0), listOf(picture(anonymous), picture(anna)))
    }

    /**
     * The switch starts on; each tap flips its label and writes feedbackStatus, first false, then
     * true, to the user's document.
     */
    @Test
    fun settingsSwitchStoresFeedbackStatus() {
        val main = Screens.login("3001", "Anna", "Bianchi")
        val settings = Screens.open(main, R.id.mSettingLay)
        Screens.idle()
        val switch = settings.findViewById<SwitchCompat>(R.id.mFeedbackSwitch)
        assertTrue(switch.isChecked)
        assertEquals("Ricezione feedback attiva", text(settings, R.id.abilityEnable))
        tap(switch)
        assertEquals("Ricezione feedback disattivata", text(settings, R.id.abilityEnable))
        assertEquals(false, status("3001"))
        tap(switch)
        assertEquals("Ricezione feedback attiva", text(settings, R.id.abilityEnable))
        assertEquals(true, status("3001"))
    }

    /**
     * feedbackStatus of the user's basicInfo document, read after the looper has run; null when
     * the field is absent.
     */
    private fun status(fbId: String): Any? = Screens.result(Screens.basicInfo().document(Friends.docId(fbId)).get())["feedbackStatus"]

    /**
     * Once Luca turns receiving off, Anna is refused from the tab (a toast, no dialog, no screen)
     * and from his profile (a message on the profile, no dialog, no screen).
     */
    @Test
    fun aFriendWhoBlocksFeedbackIsRefusedFromBothStarts() {
        friends()
        Friends.logout()
        val settings = Screens.open(Screens.login("3002", "Luca", "Verdi"), R.id.mSettingLay)
        Screens.idle()
        // Luca switches receiving off after the friendship already exists.
        tap(settings.findViewById(R.id.mFeedbackSwitch))
        Friends.logout()
        val main = Screens.login("3001", "Anna", "Bianchi")

        // Null because no confirmation dialog is shown.
        assertNull(pickFromTab(main))
        assertEquals("Questo utente non riceve feedback", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(Screens.app).nextStartedActivity)

        val friends = Screens.open(main, R.id.mMyFriendsLay)
        tap(Friends.row(friends.findViewById(R.id.mRecyclerView), friend))
        val profile = Screens.follow()!!
        tap(profile.findViewById(R.id.mFeedbackLay))
        assertTrue("Questo utente non riceve feedback" in Screens.texts(profile.findViewById(R.id.coordinator)))
        assertNull(feedbackDialog())
        assertNull(shadowOf(Screens.app).nextStartedActivity)
    }

    /**
     * An empty tag is refused with a toast. Of the two tags then added, the first is removed with
     * its cross, and only the remaining one is stored.
     */
    @Test
    fun aRemovedTagIsNotSentAndAnEmptyTagIsRefused() {
        val (main, _) = friends()
        send(confirm(pickFromTab(main)!!), "Bravo", false) { a3 ->
            tap(a3.findViewById(R.id.mAddLay))
            tap(a3.findViewById(R.id.mSaveImg))
            assertEquals("Please add first.", ShadowToast.getTextOfLatestToast())
            for (tag in listOf("Onesto", "Leale")) {
                a3.findViewById<EditText>(R.id.mAddTagEdit).setText(tag)
                tap(a3.findViewById(R.id.mSaveImg))
            }
            val chips = a3.findViewById<ViewGroup>(R.id.mTagsAddedLay)
            assertEquals(listOf("Onesto", "Leale"), Screens.texts(chips))
            tap(chips.getChildAt(0).findViewById(R.id.mAddedTagText))
            tap(chips.getChildAt(0).findViewById(R.id.mCrossImg))
            assertEquals(listOf("Leale"), Screens.texts(chips))
        }
        // Puntuale comes from the pick in send; the kept tag follows it.
        assertEquals(listOf("Puntuale", "Leale"), feedbacks("3002").single().items())
    }
}
