/*
 * Plays the personality test on the real test screens by dragging adjective rows with Play.drag,
 * then checks what is saved in the playedTest collections and shown on the home graph and counts.
 * As the assertions show, dropping a word on green scores its pair +1 when it is the alpha
 * adjective and −1 otherwise, and red scores the opposite. Orange sends the partner adjective back
 * to be asked: a green or red answer to it then counts half, and a second orange counts 0. A play
 * is saved only when every pair has an answer, which also finishes the screen.
 */
package com.calvedex.personality

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.calvedex.R
import com.calvedex.Screens
import com.calvedex.friends.Friends
import com.calvedex.view.activities.home.personality.PersonalityActivity
import com.calvedex.view.activities.home.personality.PersonalityActivity2
import com.calvedex.view.activities.home.personality.PersonalityActivity2_Original
import com.calvedex.view.activities.home.personality.PersonalityActivity2_with_undo_button_functionality
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class PersonalityTest {
    @Before
    fun setUp() = Screens.reset()

    @Test
    fun selfTestIsSavedAndShownAsOrangeDots() {
        val main = Screens.login("1001", "Mario", "Rossi")
        Screens.idle()
        // The drawer's test row opens the intro screen; its own test row shows the continue panel,
        // and proceed starts the test.
        val intro = Screens.open(main, R.id.mTakesTestLay)
        intro.findViewById<View>(R.id.mTakesTestLay).performClick()
        assertTrue(intro.findViewById<View>(R.id.mContinueLay).isShown)
        intro.findViewById<View>(R.id.mProceedLay).performClick()
        val test = Screens.follow()!!
        Screens.idle()
        assertEquals(PersonalityActivity2_with_undo_button_functionality::class.java, test.javaClass)
        val words = Play.words(test)
        // The four shown words cover each of the four pairs once.
        assertEquals(Play.PAIRS.keys, words.map { Play.cluster(it) }.toSet())
        words.forEach { Play.drag(test, it, 'G') }
        assertTrue(test.isFinishing)

        val play = Play.played(Play.myDoc()).single()
        // With every word dropped on green, each cluster's result is its word's sign.
        val expected = words.associate { Play.cluster(it) to if (Play.isAlpha(it)) 1f else -1f }
        assertEquals("0", play["playStatus"])
        assertEquals(expected, Play.results(play))
        // totalResult is the sum of the four results over 4, stored as a string: two alpha and two
        // other words give "0.0".
        assertEquals((expected.values.sum() / 4).toString(), play["totalResult"])
        assertEquals(2L, play["testTime"])
        assertTrue((play["playedTestDuration"] as Long) >= 1)
        assertTrue(play["date"] is Date)

        main.findViewById<View>(R.id.relativeLayoutHome).performClick()
        Screens.idle()
        // The self play fills the orange values only, with L1C19's shown with its sign flipped.
        assertEquals(listOf("L1C01", "L1C02", "L1C10", "L1C19").map { k ->
            Triple(k, expected[k.replace("C0", "C")]!! * if (k == "L1C19") -1 else 1, -2f) }, Play.graph(main))
    }

    /** Opens the test screen on myself from PersonalityActivity, as the drawer does. */
    private fun selfTest(): Activity {
        val intro = Screens.open(Screens.login("1001", "Mario", "Rossi"), R.id.mTakesTestLay)
        intro.findViewById<View>(R.id.mTakesTestLay).performClick()
        intro.findViewById<View>(R.id.mProceedLay).performClick()
        return Screens.follow()!!.also { Screens.idle() }
    }

    @Test
    fun eachDropScoresTowardsThePairsAlphaAdjective() {
        val test = selfTest()
        val (a, b, c, d) = Play.words(test)
        Play.drag(test, a, 'G')
        Play.drag(test, b, 'R')
        Play.drag(test, c, 'O')
        Play.drag(test, d, 'O')
        // The two orange drops bring back the partners of c and d, in that order, as the only rows
        // left.
        assertEquals(listOf(Play.partner(c), Play.partner(d)), Play.words(test))
        Play.drag(test, Play.partner(c), 'G')
        Play.drag(test, Play.partner(d), 'O')
        fun sign(word: String) = if (Play.isAlpha(word)) 1f else -1f
        // c's orange drop and then its partner's green give half the partner's sign; d's two
        // orange drops give 0.
        assertEquals(mapOf(Play.cluster(a) to sign(a), Play.cluster(b) to -sign(b), Play.cluster(c) to 0.5f * sign(Play.partner(c)),
            Play.cluster(d) to 0f), Play.results(Play.played(Play.myDoc()).single()))
    }

    @Test
    fun undoTakesBackADropAndOnlyAFullyAnsweredTestIsSaved() {
        val test = selfTest()
        val (a, b, c, d) = Play.words(test)
        Play.drag(test, a, 'G')
        assertEquals(listOf(b, c, d), Play.words(test))
        // Undo puts a back at the head of the rows.
        test.findViewById<View>(R.id.mUndoTest).performClick()
        Screens.idle()
        assertEquals(listOf(a, b, c, d), Play.words(test))
        Play.drag(test, a, 'R')
        Play.drag(test, b, 'G')
        Play.drag(test, c, 'G')
        Play.drag(test, d, 'O')
        // d went orange, so its partner is still unanswered and nothing is saved yet.
        assertEquals(emptyList<Any>(), Play.played(Play.myDoc()))
        test.findViewById<View>(R.id.mExitLay).performClick()
        val ask = ShadowDialog.getLatestDialog()
        assertEquals(test.getString(R.string.pt_dialog_str), ask.findViewById<TextView>(R.id.mDialogText).text.toString())
        ask.findViewById<View>(R.id.mStayInLay).performClick()
        assertFalse(test.isFinishing)
        Play.drag(test, Play.partner(d), 'R')
        assertTrue(test.isFinishing)
        // a's red drop after the undo is what was saved: −1 times a's sign.
        assertEquals(-1f * if (Play.isAlpha(a)) 1 else -1, Play.results(Play.played(Play.myDoc()).single())[Play.cluster(a)])
    }

    @Test
    fun leavingTheTestScreenStopsItsClockUntilTheUserIsBack() {
        val intro = Screens.open(Screens.login("1001", "Mario", "Rossi"), R.id.mTakesTestLay)
        intro.findViewById<View>(R.id.mTakesTestLay).performClick()
        intro.findViewById<View>(R.id.mProceedLay).performClick()
        // Building the test screen by hand from the intent the intro started lets the test drive
        // its lifecycle.
        val screen = Robolectric.buildActivity(PersonalityActivity2_with_undo_button_functionality::class.java,
            shadowOf(Screens.app).nextStartedActivity).create().start().resume()
        screen.pause() // left while the test still loads
        Screens.idle()
        screen.resume().visible()
        Screens.idle()
        // A second pause and resume once loaded, before any drop.
        screen.pause().resume()
        val test = screen.get()
        val words = Play.words(test)
        words.dropLast(1).forEach { Play.drag(test, it, 'G') }
        // A real sleep: the saved duration reaches 2 only through this wall-clock wait, which
        // spans the earlier pauses.
        Thread.sleep(2300)
        Play.drag(test, words.last(), 'G')
        assertTrue((Play.played(Play.myDoc()).single()["playedTestDuration"] as Long) >= 2)
    }

    @Test
    fun undoInTheFiveRowVariantsPutsBackTheCardThatHadTakenTheRow() {
        Screens.login("1001", "Mario", "Rossi")
        // Seven pairs A1/B1 .. A7/B7: five rows show, two wait.
        val pairs = (1..7).map { n -> mapOf("key" to "coppia$n", "aggettiviList" to listOf("A$n", "B$n").map { mapOf("key" to it, "value" to it) }) }
        // The pairs replace the arraylist of the Play.TEST document in the admin test list.
        FirebaseFirestore.getInstance().collection("Admin/CurrentTest/createdTestList").document(Play.TEST).update("arraylist", pairs)
        for (type in listOf(PersonalityActivity2::class.java, PersonalityActivity2_Original::class.java)) {
            val test = Screens.open(Intent(Screens.app, type)).also { Screens.idle() }
            /** Drops the row of pair [n] on the green side, or undoes with null; then the rows show the pairs [rows]. */
            fun step(n: Int?, rows: String) {
                if (n == null) test.findViewById<View>(R.id.mUndoTest).performClick()
                else Play.drag(test, Play.words(test).first { it.endsWith("$n") }, 'G')
                Screens.idle()
                assertEquals(rows, Play.words(test).joinToString("") { it.drop(1) })
            }
            // Worked trace: dropping pair 1 lets waiting pair 6 take its row, and undo gives the
            // row back to 1; pair 7 later takes a row the same way; once none wait, dropping pair
            // 2 removes its row (7345) until undone.
            step(1, "62345")
            step(null, "12345")
            step(1, "62345")
            step(6, "72345")
            step(null, "62345")
            step(6, "72345")
            step(2, "7345")
            step(null, "72345")
            step(3, "7245")
        }
    }

    @Test
    fun testOnAFriendCountsForBothAndShowsOnTheFriendsBlueLine() {
        // The returned main screen is the first user's; the second value is unused here.
        val (main, _) = Friends.befriend("1001", "Mario", "Rossi", "2002", "Luigi", "Verdi")
        val friends = Screens.open(main, R.id.mMyFriendsLay)
        // Each 3 s advance keeps the next click from being dropped as too soon after the last one.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3))
        Friends.row(friends.findViewById(R.id.mRecyclerView), "Luigi Verdi").findViewById<View>(R.id.mMainLay).performClick()
        val other = Screens.follow()!!
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3))
        other.findViewById<View>(R.id.mPersonalityLay).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // Ticking the dialog's checkbox before OK means the next tap on the same row skips the
        // dialog, as checked further down.
        dialog.findViewById<CheckBox>(R.id.mCheckbox).isChecked = true
        dialog.findViewById<View>(R.id.mOkClick).performClick()
        val intro = Screens.follow()!!
        intro.findViewById<View>(R.id.mTakesTestLay).performClick()
        intro.findViewById<View>(R.id.mProceedLay).performClick()
        val test = Screens.follow()!!
        Screens.idle()
        val words = Play.words(test)
        words.dropLast(1).forEach { Play.drag(test, it, 'G') }
        Thread.sleep(1100) // the play counts for the friend only if it lasted the test's 2 seconds
        Play.drag(test, words.last(), 'G')
        assertTrue(test.isFinishing)

        val friendDoc = Friends.docId("2002")
        val mine = Play.played(Play.myDoc()).single()
        val theirs = Play.played(friendDoc).single()
        // The play is stored twice, on the player's document with status "2" and on the friend's
        // with "1", both naming who played and on whom and holding equal results.
        assertEquals(listOf("2", "1001", "2002"), listOf(mine["playStatus"], mine["playedBy"], mine["playedOn"]))
        assertEquals(listOf("1", "1001", "2002"), listOf(theirs["playStatus"], theirs["playedBy"], theirs["playedOn"]))
        assertEquals(Play.results(mine), Play.results(theirs))

        ShadowSystemClock.advanceBy(Duration.ofSeconds(3))
        // Counting shown dialogs shows the second tap opens none and goes straight to the intro
        // screen.
        val shown = ShadowDialog.getShownDialogs().size
        other.findViewById<View>(R.id.mPersonalityLay).performClick()
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
        assertEquals(PersonalityActivity::class.java.name, shadowOf(Screens.app).nextStartedActivity.component!!.className)
        main.findViewById<View>(R.id.relativeLayoutHome).performClick()
        Screens.idle()
        assertEquals("1", main.findViewById<TextView>(R.id.testMadeOnFriend).text.toString())

        Friends.logout()
        // Logging in as the friend shows the play as received.
        val home = Screens.login("2002", "Luigi", "Verdi")
        Screens.idle()
        assertEquals("1", home.findViewById<TextView>(R.id.testPersonalityreceivedfromOther).text.toString())
        val blue = words.associate { Play.cluster(it) to if (Play.isAlpha(it)) 1f else -1f }
        // On the friend's graph the play fills the blue values only, with L1C19's again flipped.
        assertEquals(listOf("L1C01", "L1C02", "L1C10", "L1C19").map { k ->
            Triple(k, -2f, blue[k.replace("C0", "C")]!! * if (k == "L1C19") -1 else 1) }, Play.graph(home))
    }
}
