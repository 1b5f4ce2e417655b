/*
 * Robolectric tests of the Add friends screen. Three users are created by signing in and out in
 * turn; then Mario's screen is checked for listing the others, for sending a request that writes
 * an entry on both users, and for prefix search with pull to refresh.
 */
package com.calvedex.friends

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calvedex.R
import com.calvedex.Screens
import com.calvedex.view.activities.home.drawerScreen.AddFriendActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AddFriendTest {
    @Before
    fun setUp() = Screens.reset()

    /** Anna and Luca log in, then Mario opens Add friends from the drawer. */
    private fun openAsMario(): AddFriendActivity {
        // Anna and Luca sign in first so that they are listed later; logging out in between keeps
        // one user signed in at a time.
        Screens.login("1002", "Anna", "Bianchi")
        Friends.logout()
        Screens.login("1003", "Luca", "Verdi")
        Friends.logout()
        return Screens.open(Screens.login("1001", "Mario", "Rossi"), R.id.mAddFriendLay) as AddFriendActivity
    }

    @Test
    fun listsTheOtherUsersAndSendsARequest() {
        val add = openAsMario()
        val rv = add.findViewById<RecyclerView>(R.id.mRecyclerView)
        // Sorted, since the list order is not checked; Mario himself must not be listed.
        assertEquals(listOf("Anna Bianchi", "Luca Verdi"), Friends.names(rv).sorted())

        Screens.tap(Friends.row(rv, "Anna Bianchi").findViewById<View>(R.id.mAddFriendLay))
        Screens.idle()
        val row = Friends.row(rv, "Anna Bianchi")
        // After the request the row shows the sent marker in place of the add button.
        assertTrue(row.findViewById<View>(R.id.mSentLay).isShown)
        assertFalse(row.findViewById<View>(R.id.mAddFriendLay).isShown)
        val me = Friends.docId("1001")
        val anna = Friends.docId("1002")
        // Each side gets one entry naming the other user: code "2" on the sender's side and "3" on
        // the receiver's.
        assertEquals(listOf(anna to "2"), Friends.entries(me))
        assertEquals(listOf(me to "3"), Friends.entries(anna))
    }

    @Test
    fun searchMatchesNamePrefixesAndPullToRefreshListsAllAgain() {
        val add = openAsMario()
        val rv = add.findViewById<RecyclerView>(R.id.mRecyclerView)
        val search = add.findViewById<EditText>(R.id.mSearchEdit)
        // Lowercase "lu" matches "Luca Verdi" by prefix.
        search.setText("lu")
        Screens.idle()
        assertEquals(listOf("Luca Verdi"), Friends.names(rv))

        search.setText("zz")
        Screens.idle()
        // With no match, the no-data view shows and the list is hidden.
        assertTrue(add.findViewById<View>(R.id.mNoDataFound).isShown)
        assertFalse(rv.isShown)

        pull(add.findViewById(R.id.mSwipeRefreshLayout))
        assertTrue(rv.isShown)
        assertEquals(listOf("Anna Bianchi", "Luca Verdi"), Friends.names(rv).sorted())
    }

    /** Pulls [swipe] down to refresh: the library calls its listener when the spinner's animation ends, a frame Robolectric never draws. */
    private fun pull(swipe: SwipeRefreshLayout) {
        // isRefreshing is set as a real pull would set it; then the private listener is called
        // directly.
        swipe.isRefreshing = true
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe)
        (listener as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        Screens.idle()
    }
}
