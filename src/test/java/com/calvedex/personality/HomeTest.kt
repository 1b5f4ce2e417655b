/*
 * Checks the home tab against plays written straight into the user's playedTest collection with
 * Play.seed: the name and placeholder picture, the two counts, the graph's orange and blue rows,
 * the rating line, the explanation dialogs and the personality reset, plus a locale test of the
 * Utils date and number helpers. After seeding, homeTab taps the home tab again and idles, and the
 * tab then shows the new plays. As the assertions show, a play seeded with status "0" feeds the
 * orange values, "1" feeds the blue values and the received count, and "2" feeds only the
 * made-on-friend count.
 */
package com.calvedex.personality

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.calvedex.R
import com.calvedex.Screens
import com.calvedex.controller.utils.Utils
import com.calvedex.controller.utils.widgets.Graph
import com.calvedex.controller.utils.widgets.ratingLine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.util.ReflectionHelpers
import java.time.Duration
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @Before
    fun setUp() = Screens.reset()

    private fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    /** Made on friends, received from others. */
    private fun counts(home: Activity) = listOf(text(home, R.id.testMadeOnFriend), text(home, R.id.testPersonalityreceivedfromOther))

    private fun dialogText() = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.mTextDialog).text.toString()

    private fun homeTab(main: Activity) {
        main.findViewById<View>(R.id.relativeLayoutHome).performClick()
        Screens.idle()
    }

    @Test
    fun homeShowsNameCountsGraphAndExplanations() {
        val main = Screens.login("1001", "Mario", "Rossi")
        Screens.idle()
        assertEquals("Mario Rossi", text(main, R.id.mUserNameHomeText))
        // The picture's loader fails on its own thread (no network) and then shows the placeholder.
        val picture = main.findViewById<ImageView>(R.id.mUserProfileHome)
        // At most 50 polls of 100 ms real time, idling after each sleep so the loader's result
        // reaches the view.
        for (i in 1..50) if (picture.drawable == null) Thread.sleep(100).also { Screens.idle() }
        assertEquals(R.drawable.dummy_user, shadowOf(picture.drawable).createdFromResId)
        assertTrue(main.findViewById<View>(R.id.tv_game_not_played).isShown)
        assertEquals(listOf("0", "0"), counts(main))

        val me = Play.myDoc()
        Play.seed(me, "0", mapOf("L1C1" to 1f, "L1C10" to -0.5f))
        Play.seed(me, "2", mapOf("L1C1" to 1f))
        Play.seed(me, "1", mapOf("L1C10" to 0.5f))
        homeTab(main)
        assertEquals(listOf("1", "1"), counts(main))
        assertFalse(main.findViewById<View>(R.id.tv_game_not_played).isShown)
        // The status "2" play adds no row, and single-digit cluster numbers are padded, so L1C1
        // shows as L1C01.
        assertEquals(listOf(Triple("L1C01", 1f, -2f), Triple("L1C10", -0.5f, 0.5f)), Play.graph(main))

        main.findViewById<View>(R.id.iconSad).performClick()
        assertEquals(main.getString(R.string.home_smiley_str), dialogText())
        val graph = main.findViewById<Graph>(R.id.graphLineView)
        graph.setDots(graph.dots) // the rows handed back as they are stay
        assertEquals(2, graph.dots.size)
        // Robolectric lays the screen out but never draws it; the graph learns its label column when drawn.
        graph.draw(Canvas(Bitmap.createBitmap(graph.width, graph.height, Bitmap.Config.ARGB_8888)))
        // With rows mTextViewCanvasHeight tall, 1.5 of that lands mid second row, which is
        // L1C10's, and x 10 sits in the label column, so the tap opens the dialogText seeded for
        // that cluster.
        val y = Graph.mTextViewCanvasHeight * 1.5f
        val now = SystemClock.uptimeMillis()
        graph.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, y, 0))
        // DOWN then UP at the same point 50 ms apart makes a single tap.
        graph.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10f, y, 0))
        Screens.idle(1)
        assertEquals("About L1C10", dialogText())
    }

    @Test
    fun graphAveragesEachClusterPadsItsKeyAndFlipsL1C19AndL1C20() {
        val main = Screens.login("1001", "Mario", "Rossi")
        Screens.idle()
        val me = Play.myDoc()
        Play.seed(me, "0", mapOf("L1C1" to 0.5f, "L1C10" to -1f, "L1C19" to 1f, "L1C20" to -0.5f))
        Play.seed(me, "1", mapOf("L1C1" to 1f, "L1C19" to 1f, "L1C2" to 1f))
        Play.seed(me, "1", mapOf("L1C1" to 0f, "L1C19" to 0.5f))
        Play.seed(me, "1", mapOf("L1C1" to -1f), duration = 1) // shorter than the test's 2 s: left out
        homeTab(main)
        // The one-second play is counted nowhere: two received plays, none made on friends.
        assertEquals(listOf("0", "2"), counts(main))
        // Worked rows: L1C01 has orange 0.5 and blue (1 + 0) / 2 = 0.5; L1C02 has only a blue 1;
        // L1C19's orange 1 shows as −1 and its blue (1 + 0.5) / 2 = 0.75 as −0.75; L1C20's orange
        // −0.5 shows as 0.5; rows run in key order.
        assertEquals(listOf(Triple("L1C01", 0.5f, 0.5f), Triple("L1C02", -2f, 1f), Triple("L1C10", -1f, -2f),
            Triple("L1C19", -1f, -0.75f), Triple("L1C20", 0.5f, -2f)), Play.graph(main))
        val line = main.findViewById<ratingLine>(R.id.ratingLineView)
        // The dots equal the means of the flipped values present: orange (0.5 − 1 − 1 + 0.5) / 4 =
        // −0.25 and blue (0.5 + 1 − 0.75) / 3 = 0.25; mBlueDot is read by reflection.
        assertEquals(listOf(-0.25f, 0.25f), listOf(line.dot, ReflectionHelpers.getField<Float>(line, "mBlueDot")))
    }

    /**
     * Reads the resetPersonality field of the user's basicInfo document; the cast fails the test
     * if it isn't a Date.
     */
    private fun resetDate(docId: String): Date = Screens.result(Screens.basicInfo().document(docId).get()).get("resetPersonality") as Date

    @Test
    fun resetKeepsOnlyLaterPlaysOnTheBlueLine() {
        val main = Screens.login("1001", "Mario", "Rossi")
        Screens.idle()
        val me = Play.myDoc()
        Play.seed(me, "1", mapOf("L1C1" to 1f))
        homeTab(main)
        assertEquals(listOf(Triple("L1C01", -2f, 1f)), Play.graph(main))
        val before = resetDate(me)

        main.findViewById<View>(R.id.relativeLayoutMenu).performClick()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3))
        main.findViewById<View>(R.id.mRestPersonalityLay).performClick()
        Screens.idle(1)
        assertTrue(resetDate(me).after(before))
        assertTrue(main.findViewById<View>(R.id.tv_game_not_played).isShown)
        // After the reset the earlier play no longer shows: there are no rows and the not-played
        // notice is back.
        assertEquals(emptyList<Any>(), Play.graph(main))

        Play.seed(me, "1", mapOf("L1C1" to -0.5f))
        homeTab(main)
        assertEquals(listOf(Triple("L1C01", -2f, -0.5f)), Play.graph(main))
    }

    /** The app's date and number helpers, on an Italian phone. */
    @Test
    @Config(qualifiers = "it")
    fun dateAndNumberHelpersReadWhatTheyWrite() {
        val date = Utils.convertToDate("05-03-21 02:30 PM")
        assertEquals("05/mar/2021,02:30 PM", Utils.getDateTimeFromMillis(date.time))
        // The same instant comes back from the form with a day abbreviation in front.
        assertEquals(date, Utils.convertToDateFromMilli("ven 05-03-2021 02:30 PM"))
        assertTrue(Utils.currentDate.endsWith("M"))
        // The dash form yields the Italian day abbreviation; the slash form yields an empty
        // string.
        assertEquals(listOf("ven", ""), listOf("05-03-2021", "05/03/2021").map { Utils.getDayName(it) })
        assertEquals(Utils.parseDateString("05-03-2021"), Utils.selectPickerDateFormat("05/03/2021"))
        // −0.25 is exact in binary floating point, so it comes back unchanged.
        assertEquals(-0.25f, Utils.getFloatValueUpToEight(-0.25f))
    }
}
