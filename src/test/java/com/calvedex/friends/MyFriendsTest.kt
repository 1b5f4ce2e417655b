/*
 * Checks the My Friends screen of user 1001 after its friendships are built through the app's own
 * request and accept screens in Friends. The first test leaves one accepted friend and one pending
 * request, and shows that only the friend is listed and can be found by search. The second shows
 * that a long press asks first, and that only a yes deletes the friendship from both users'
 * friendList collections.
 */
package com.calvedex.friends

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.calvedex.R
import com.calvedex.Screens
import com.calvedex.view.activities.home.drawerScreen.MyFriendsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MyFriendsTest {
    @Before
    fun setUp() = Screens.reset()

    @Test
    fun listsOnlyFriendsAndSearchesAmongThem() {
        // User 1003 must exist before 1001 logs in, so that the add-friend list has a row for it
        // to tap.
        Screens.login("1003", "Luca", "Verdi")
        Friends.logout()
        val main = Friends.befriend("1001", "Mario", "Rossi", "1002", "Anna", "Bianchi").first
        val add = Screens.open(main, R.id.mAddFriendLay)
        // This leaves 1003 as a pending request, not a friend, so the list below must leave it
        // out.
        Screens.tap(Friends.row(add.findViewById(R.id.mRecyclerView), "Luca Verdi").findViewById<View>(R.id.mAddFriendLay))
        Screens.idle()

        val my = Screens.open(main, R.id.mMyFriendsLay)
        assertEquals(MyFriendsActivity::class.java, my.javaClass)
        val rv = my.findViewById<RecyclerView>(R.id.mRecyclerView)
        assertEquals(listOf("Anna Bianchi"), Friends.names(rv))

        val search = my.findViewById<EditText>(R.id.mSearchEdit)
        // "lu" matches only the pending user, so the filtered list is empty and the no-data view
        // takes its place.
        search.setText("lu")
        Screens.idle()
        assertTrue(my.findViewById<View>(R.id.mNoDataFound).isShown)
        assertFalse(rv.isShown)
        search.setText("an")
        Screens.idle()
        assertTrue(rv.isShown)
        assertEquals(listOf("Anna Bianchi"), Friends.names(rv))
        my.recreate() // the phone turned: the screen comes back with the search typed
        // The test passes only if recreating with text in the search box, and idling after it,
        // throw nothing.
        Screens.idle()
    }

    @Test
    fun longPressAsksFirstAndOnlyYesRemovesTheFriendOnBothSides() {
        val main = Friends.befriend("1001", "Mario", "Rossi", "1002", "Anna", "Bianchi").first
        val my = Screens.open(main, R.id.mMyFriendsLay)
        val rv = my.findViewById<RecyclerView>(R.id.mRecyclerView)
        val mario = Friends.docId("1001")
        val anna = Friends.docId("1002")

        Friends.row(rv, "Anna Bianchi").findViewById<View>(R.id.mMainLay).performLongClick()
        Screens.tap(ShadowDialog.getLatestDialog().findViewById<View>(R.id.mNoLay))
        Screens.idle()
        // After a no, 1001's list still holds the friend, typed "1".
        assertEquals(listOf(anna to "1"), Friends.entries(mario))

        Friends.row(rv, "Anna Bianchi").findViewById<View>(R.id.mMainLay).performLongClick()
        Screens.tap(ShadowDialog.getLatestDialog().findViewById<View>(R.id.mYesLay))
        Screens.idle()
        assertEquals(emptyList<Any>(), Friends.entries(mario))
        assertEquals(emptyList<Any>(), Friends.entries(anna))
        assertTrue(my.findViewById<View>(R.id.mNoDataFound).isShown)
    }
}
