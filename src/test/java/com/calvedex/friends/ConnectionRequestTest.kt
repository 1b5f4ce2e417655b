/*
 * Robolectric tests of the connection requests screen. Its two tab buttons move a ViewPager
 * between sent requests (page 0) and received requests (page 1) and swap the tabs' backgrounds and
 * text colours. Cancel, accept and reject are checked both on the lists and on the friend entries
 * stored for each user. noData reads a page's empty text, and assertLook reads a tab's look.
 */
package com.calvedex.friends

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.calvedex.R
import com.calvedex.Screens
import com.calvedex.view.activities.home.drawerScreen.ConnectionReqActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConnectionRequestTest {
    @Before
    fun setUp() = Screens.reset()

    @Test
    fun tabsSwitchThePageAndSwapTheirLookAndEmptyTabsSayNoRequests() {
        // Mario has no requests, so both pages show their empty texts.
        val conn = Screens.open(Screens.login("1001", "Mario", "Rossi"), R.id.mConnReqLay)
        assertEquals(ConnectionReqActivity::class.java, conn.javaClass)
        val pager = conn.findViewById<ViewPager>(R.id.mViewpager)
        assertEquals(0, pager.currentItem)
        assertEquals("Nessuna richiesta inviata", noData(conn, 0))
        // Page 1 is read while page 0 is current; ViewPager keeps the adjacent page built.
        assertEquals("Nessuna richiesta ricevuta", noData(conn, 1))

        Screens.tap(conn.findViewById<View>(R.id.mRecieveLayout))
        assertEquals(1, pager.currentItem)
        // The selected tab gets its side's selected drawable and white text; the other gets the
        // unselected drawable and the dimmed colour.
        assertLook(conn, R.id.mRecieveLayout, R.drawable.drawable_tab_selected_right, R.id.mRecieve, R.color.color_FFFFFF)
        assertLook(conn, R.id.mSendLayout, R.drawable.drawable_tab_unselected_left, R.id.mSend, R.color.color_7a010000)

        Screens.tap(conn.findViewById<View>(R.id.mSendLayout))
        assertEquals(0, pager.currentItem)
        assertLook(conn, R.id.mSendLayout, R.drawable.drawable_tab_selected_left, R.id.mSend, R.color.color_FFFFFF)
        assertLook(conn, R.id.mRecieveLayout, R.drawable.drawable_tab_unselected_right, R.id.mRecieve, R.color.color_7a010000)
    }

    @Test
    fun sentTabListsMyRequestAndCancelDeletesBothEntries() {
        // Opened from the screen that Friends.request returns, with Mario's request to Anna
        // already made.
        val conn = Screens.open(Friends.request("1001", "Mario", "Rossi", "1002", "Anna", "Bianchi"), R.id.mConnReqLay)
        val sent = Friends.tab(conn, 0).findViewById<RecyclerView>(R.id.mRecyclerView)
        assertEquals(listOf("Anna Bianchi"), Friends.names(sent))

        // On the sent tab, the sent marker acts as the cancel button.
        Screens.tap(Friends.row(sent, "Anna Bianchi").findViewById<View>(R.id.mSentLay))
        Screens.idle()
        // Cancelling removes the entry from both users.
        assertEquals(emptyList<Any>(), Friends.entries(Friends.docId("1001")))
        assertEquals(emptyList<Any>(), Friends.entries(Friends.docId("1002")))
        assertEquals("Nessuna richiesta inviata", noData(conn, 0))
    }

    /**
     * Two requests are sent and both are cancelled. A new request to Anna must then be stored on
     * both sides and shown as sent on Add friends.
     */
    @Test
    fun aCancelledRequestSentAgainStaysOnBothSides() {
        // Luca has to exist before Add friends can list him.
        Screens.login("1003", "Luca", "Verdi")
        Friends.logout()
        val main = Friends.request("1001", "Mario", "Rossi", "1002", "Anna", "Bianchi")
        val add = Screens.open(main, R.id.mAddFriendLay)
        val users = add.findViewById<RecyclerView>(R.id.mRecyclerView)
        Screens.tap(Friends.row(users, "Luca Verdi").findViewById<View>(R.id.mAddFriendLay))
        Screens.idle()
        val conn = Screens.open(main, R.id.mConnReqLay)
        // The list is searched again for each name, because the first cancel changes the rows.
        for (name in listOf("Anna Bianchi", "Luca Verdi")) {
            val row = Friends.row(Friends.tab(conn, 0).findViewById(R.id.mRecyclerView), name)
            // The row left over may reuse the cancelled one's view: it shows no cancel spinner.
            assertFalse(row.findViewById<View>(R.id.mProgressCancelRequestLay).isShown)
            Screens.tap(row.findViewById<View>(R.id.mSentLay))
            Screens.idle()
        }

        // The Add friends screen opened earlier is still live and sends to Anna again.
        Screens.tap(Friends.row(users, "Anna Bianchi").findViewById<View>(R.id.mAddFriendLay))
        Screens.idle()
        val mario = Friends.docId("1001")
        val anna = Friends.docId("1002")
        // The same entries as for a first request: the cancellation left nothing behind.
        assertEquals(listOf(anna to "2"), Friends.entries(mario))
        assertEquals(listOf(mario to "3"), Friends.entries(anna))
        assertTrue(Friends.row(users, "Anna Bianchi").findViewById<View>(R.id.mSentLay).isShown)
    }

    /**
     * Accepting sets code "1" on both users' entries and empties the received tab.
     */
    @Test
    fun acceptMakesBothFriends() {
        val conn = receivedByAnna()
        Screens.tap(Friends.row(Friends.tab(conn, 1).findViewById(R.id.mRecyclerView), "Mario Rossi").findViewById<View>(R.id.mAcceptImg))
        Screens.idle()
        val mario = Friends.docId("1001")
        val anna = Friends.docId("1002")
        assertEquals(listOf(anna to "1"), Friends.entries(mario))
        assertEquals(listOf(mario to "1"), Friends.entries(anna))
        assertEquals("Nessuna richiesta ricevuta", noData(conn, 1))
    }

    /**
     * Rejecting, like cancelling, deletes both entries.
     */
    @Test
    fun rejectDeletesBothEntries() {
        val conn = receivedByAnna()
        Screens.tap(Friends.row(Friends.tab(conn, 1).findViewById(R.id.mRecyclerView), "Mario Rossi").findViewById<View>(R.id.mCancelImg))
        Screens.idle()
        assertEquals(emptyList<Any>(), Friends.entries(Friends.docId("1001")))
        assertEquals(emptyList<Any>(), Friends.entries(Friends.docId("1002")))
        assertEquals("Nessuna richiesta ricevuta", noData(conn, 1))
    }

    /** Mario sends Anna a request; Anna opens her received tab, which lists Mario alone. */
    private fun receivedByAnna(): Activity {
        // Mario makes the request while signed in; then he logs out and Anna signs in.
        Friends.request("1001", "Mario", "Rossi", "1002", "Anna", "Bianchi")
        Friends.logout()
        val conn = Screens.open(Screens.login("1002", "Anna", "Bianchi"), R.id.mConnReqLay)
        // The received tab is shown before its list is read.
        Screens.tap(conn.findViewById<View>(R.id.mRecieveLayout))
        val received = Friends.tab(conn, 1).findViewById<RecyclerView>(R.id.mRecyclerView)
        assertEquals(listOf("Mario Rossi"), Friends.names(received))
        return conn
    }

    /** The empty-list text page [index] shows, or null when it shows none. */
    private fun noData(conn: Activity, index: Int): String? =
        Friends.tab(conn, index).findViewById<TextView>(R.id.mNoDataFound).takeIf { it.isShown }?.text?.toString()

    /**
     * Compares the tab's background by the resource it was created from, and the label's current
     * colour with the resolved colour resource.
     */
    private fun assertLook(conn: Activity, tab: Int, background: Int, label: Int, colour: Int) {
        assertEquals(background, shadowOf(conn.findViewById<View>(tab).background).createdFromResId)
        assertEquals(ContextCompat.getColor(conn, colour), conn.findViewById<TextView>(label).currentTextColor)
    }
}
