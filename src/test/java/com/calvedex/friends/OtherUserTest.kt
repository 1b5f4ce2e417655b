/*
 * Checks another user's profile, opened from a My Friends row or built straight from a
 * FriendListModel, and that user's own friend list. Friendships are made through Friends.befriend,
 * so the documents these screens read were written by the app's own screens. The later tests read
 * the relation views on each row of that list, then tap add on a row and read back both users'
 * friendList entries. There the asserts show "1" for a friend, "2" for a request sent and "3" for
 * one received.
 */
package com.calvedex.friends

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvedex.R
import com.calvedex.Screens
import com.calvedex.model.friendsModel.FriendListModel
import com.calvedex.view.activities.home.otherUsers.OtherUserActivity
import com.calvedex.view.activities.home.otherUsers.OtherUserFriendActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OtherUserTest {
    @Before
    fun setUp() = Screens.reset()

    @Test
    fun aFriendsRowOpensTheirProfileWithNameCountsAndButtons() {
        val main = Friends.befriend("1001", "Mario", "Rossi", "1002", "Anna", "Bianchi").first
        // Anna's played tests of the current admin test: one made on a friend, one received in time, one too short.
        val played = Screens.basicInfo().document(Friends.docId("1002")).collection("playedTest")
        // Three rows for the friend: one with status "2", and two with status "1" and durations 5
        // and 1 against a testTime of 2. So each count read below is expected to be 1.
        listOf("2" to 5L, "1" to 5L, "1" to 1L).forEach { (status, seconds) ->
            played.add(mapOf("testId" to "Tp7QmX2vR9cLk4NwB8zA", "playStatus" to status, "testTime" to 2L, "playedTestDuration" to seconds))
        }
        val my = Screens.open(main, R.id.mMyFriendsLay)
        Screens.tap(Friends.row(my.findViewById(R.id.mRecyclerView), "Anna Bianchi").findViewById<View>(R.id.mMainLay))
        val other = Screens.follow()!!
        Screens.idle()
        assertEquals(OtherUserActivity::class.java, other.javaClass)
        assertEquals("Anna Bianchi", other.findViewById<TextView>(R.id.mToolbarText).text.toString())
        assertEquals("1", other.findViewById<TextView>(R.id.testMadeOnFriend).text.toString())
        assertEquals("1", other.findViewById<TextView>(R.id.testPersonalityreceivedfromOther).text.toString())
        // A friend's profile shows the photo and the personality and feedback views.
        assertTrue(listOf(R.id.profile_image, R.id.mPersonalityLay, R.id.mFeedbackLay).all { other.findViewById<View>(it).isShown })

        Screens.tap(other.findViewById<View>(R.id.mFriendListLay))
        assertEquals(OtherUserFriendActivity::class.java, Screens.follow()!!.javaClass)
    }

    @Test
    fun theirFriendsShowMyRelationAndAFriendOpensTheirProfile() {
        // 1002 befriends 1003 and 1004 before 1001 befriends 1003 and then 1002. Seen by 1001,
        // 1002's list then holds a shared friend (1003), a stranger (1004) and 1001 itself.
        Friends.befriend("1002", "Anna", "Bianchi", "1003", "Luca", "Verdi")
        Friends.logout()
        Friends.befriend("1002", "Anna", "Bianchi", "1004", "Sara", "Neri")
        Friends.logout()
        Friends.befriend("1001", "Mario", "Rossi", "1003", "Luca", "Verdi")
        Friends.logout()
        val anna = Friends.befriend("1001", "Mario", "Rossi", "1002", "Anna", "Bianchi").second
        val rv = friendsOf(anna)
        // Sorted, since only which names appear is checked, not the order of the rows.
        assertEquals(listOf("Luca Verdi", "Mario Rossi", "Sara Neri"), Friends.names(rv).sorted())
        assertEquals(listOf(R.id.mFriendLay), shown(Friends.row(rv, "Luca Verdi")))
        assertEquals(listOf(R.id.mAddFriendLay), shown(Friends.row(rv, "Sara Neri")))
        // The viewer's own row shows none of the four relation views.
        assertEquals(emptyList<Int>(), shown(Friends.row(rv, "Mario Rossi")))

        Screens.tap(Friends.row(rv, "Luca Verdi").findViewById<View>(R.id.mFriendLay))
        val luca = Screens.follow()!!
        assertEquals(OtherUserActivity::class.java, luca.javaClass)
        assertEquals("Luca Verdi", luca.findViewById<TextView>(R.id.mToolbarText).text.toString())
    }

    @Test
    fun addOnANoneRowSendsARequestUnlessOneWasSentAlready() {
        Friends.befriend("1002", "Anna", "Bianchi", "1003", "Luca", "Verdi")
        Friends.logout()
        val anna = Friends.befriend("1001", "Mario", "Rossi", "1002", "Anna", "Bianchi").second
        val first = friendsOf(anna)
        // Both screens are built before the add, so the second one still shows 1003 with no
        // relation to the viewer.
        val stale = friendsOf(anna)

        Screens.tap(Friends.row(first, "Luca Verdi").findViewById<View>(R.id.mAddFriendLay))
        Screens.idle()
        assertEquals(listOf(R.id.mSentLay), shown(Friends.row(first, "Luca Verdi")))
        val mario = Friends.docId("1001")
        val luca = Friends.docId("1003")
        // Sorting by type puts the friend ("1") before the sent request ("2"). 1003's list
        // likewise gets a received entry ("3") for 1001 beside its friendship with 1002.
        assertEquals(listOf(anna.documentId to "1", luca to "2"), Friends.entries(mario).sortedBy { it.second })
        assertEquals(listOf(Friends.docId("1002") to "1", mario to "3"), Friends.entries(luca).sortedBy { it.second })

        // The second screen still offers Luca; its add finds the request already sent and writes nothing.
        Screens.tap(Friends.row(stale, "Luca Verdi").findViewById<View>(R.id.mAddFriendLay))
        Screens.idle()
        // Each list still has two entries, so the second add found the request and wrote nothing.
        assertEquals(2, Friends.entries(mario).size)
        assertEquals(2, Friends.entries(luca).size)
    }

    /** Opens [friend]'s profile and, from it, their friends; returns that list. */
    private fun friendsOf(friend: FriendListModel): RecyclerView {
        // Starts the profile directly with the model as its "model" extra, without going through a
        // My Friends row.
        val other = Screens.open(Intent(Screens.app, OtherUserActivity::class.java).putExtra("model", friend))
        Screens.tap(other.findViewById<View>(R.id.mFriendListLay))
        return Screens.follow()!!.findViewById(R.id.mRecyclerView)
    }

    /** Which of a row's relation views are shown. */
    private fun shown(row: View) = listOf(R.id.mFriendLay, R.id.mAddFriendLay, R.id.mSentLay, R.id.mReceiveLay)
        .filter { row.findViewById<View>(it).isShown }
}
