package com.calvedex.friends

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.calvedex.R
import com.calvedex.Screens
import com.calvedex.controller.sharedPreferences.PrefData
import com.calvedex.model.friendsModel.FriendListModel
import com.calvedex.view.fragments.sendReceiveConnReq.ReceiveConnReqFragment
import com.calvedex.view.fragments.sendReceiveConnReq.SendConnReqFragment
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** Shared steps of the friends tests: users made and made friends through the app's own screens. */
object Friends {
    /** Leaves the app as its logout does (every preference cleared), with the tap debounce's time passed. */
    fun logout() {
        PrefData.clearWholePreference(Screens.app)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3))
    }

    /** The row views [rv] shows once laid out. */
    fun rows(rv: RecyclerView): List<View> {
        Screens.idle()
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /** The names on the rows of [rv]. */
    fun names(rv: RecyclerView) = rows(rv).map { it.findViewById<TextView>(R.id.mUserNameText).text.toString() }

    /** The row of [rv] that shows [name]. */
    fun row(rv: RecyclerView, name: String) = rows(rv).first { it.findViewById<TextView>(R.id.mUserNameText).text == name }

    /** The root view of ConnectionReqActivity's page [index] (0 sent, 1 received). */
    fun tab(conn: Activity, index: Int): View = (conn as FragmentActivity).supportFragmentManager.fragments
        .first { it.javaClass == if (index == 0) SendConnReqFragment::class.java else ReceiveConnReqFragment::class.java }
        .requireView()

    /** The friendList entries of the user whose basicInfo document is [docId], as (friend's docId, userType). */
    fun entries(docId: String): List<Pair<String, String>> =
        Screens.result(Screens.basicInfo().document(docId).collection("friendList").get()).documents
            .map { it["documentId"].toString() to it["userType"].toString() }

    /** The basicInfo document id of the Facebook user [fbId]. */
    fun docId(fbId: String): String = Screens.result(Screens.basicInfo().whereEqualTo("userFbId", fbId).get()).documents[0].id

    /** Other logs in, then me logs in and sends other a request from AddFriendActivity; returns me's MainActivity. */
    fun request(meId: String, meFirst: String, meLast: String, otherId: String, otherFirst: String, otherLast: String): Activity {
        Screens.login(otherId, otherFirst, otherLast)
        logout()
        val main = Screens.login(meId, meFirst, meLast)
        val add = Screens.open(main, R.id.mAddFriendLay)
        Screens.tap(row(add.findViewById(R.id.mRecyclerView), "$otherFirst $otherLast").findViewById<View>(R.id.mAddFriendLay))
        Screens.idle()
        return main
    }

    /**
     * Makes "me" and "other" friends as the app does: [request], then other accepts in
     * ConnectionReqActivity's received tab, then me logs in again.
     * Returns me's MainActivity and other's entry in me's friendList as the app's lists model it.
     */
    fun befriend(meId: String, meFirst: String, meLast: String,
                 otherId: String, otherFirst: String, otherLast: String): Pair<Activity, FriendListModel> {
        request(meId, meFirst, meLast, otherId, otherFirst, otherLast)
        logout()
        val conn = Screens.open(Screens.login(otherId, otherFirst, otherLast), R.id.mConnReqLay)
        Screens.tap(conn.findViewById<View>(R.id.mRecieveLayout))
        Screens.tap(row(tab(conn, 1).findViewById(R.id.mRecyclerView), "$meFirst $meLast").findViewById<View>(R.id.mAcceptImg))
        Screens.idle()
        logout()
        val main = Screens.login(meId, meFirst, meLast)
        Screens.idle()
        val data = Screens.result(Screens.basicInfo().document(docId(meId)).collection("friendList").get())
            .documents.first { it["userFbId"] == otherId }.data!!
        val friend = FriendListModel().apply {
            userName = data["name"].toString(); userId = data["userFbId"].toString()
            documentId = data["documentId"].toString(); userImage = data["profilePic"].toString()
            userEmail = data["email"].toString(); userDeviceType = data["deviceType"].toString()
            userDeviceToken = data["deviceToken"].toString(); userDeviceId = data["deviceId"].toString()
            userAuthId = data["userAuthId"].toString(); type = data["userType"].toString()
        }
        return main to friend
    }
}
