/*
 * Drives the logged-in main screen and checks its outcomes: which fragment fills the container,
 * which bottom-bar icon is orange, whether the start drawer is open, and which activity or share
 * chooser gets started. Each test logs in through Screens.login after setUp resets Screens. It
 * then acts through tap, which also draws frames so the drawer's slide settles before drawerOpen
 * reads it. Started screens are taken with Screens.follow or popped from the application shadow's
 * started-activity queue.
 */
package com.calvedex.main

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.calvedex.R
import com.calvedex.Screens
import com.calvedex.personality.Play
import hk.ids.gws.android.sclick.SClick
import com.calvedex.view.activities.home.UserDetailActivity
import com.calvedex.view.activities.home.drawerScreen.AddFriendActivity
import com.calvedex.view.activities.home.drawerScreen.ConnectionReqActivity
import com.calvedex.view.activities.home.drawerScreen.MyFriendsActivity
import com.calvedex.view.activities.home.drawerScreen.setting.SettingActivity
import com.calvedex.view.activities.home.personality.PersonalityActivity
import com.calvedex.view.fragments.FragmentAddFeedback
import com.calvedex.view.fragments.HomeFragment
import com.calvedex.view.fragments.sendReceivefeedback.FragmentSendReceiveFeedback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @Before
    fun setUp() = Screens.reset()

    /** Taps [id] (SClick's time passed) and lets the screen draw its frames, as the drawer's slide needs. */
    private fun tap(screen: Activity, id: Int) {
        Screens.tap(screen.findViewById(id))
        // Drawing needs the decor laid out with a positive size, since Bitmap.createBitmap throws
        // on a zero width or height.
        val decor = screen.window.decorView
        val canvas = Canvas(Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888))
        // 60 frames of 16 ms move the clock 960 ms, idling before each draw so queued work runs,
        // which lets an animation of up to about that length finish.
        repeat(60) {
            Screens.idle()
            ShadowSystemClock.advanceBy(Duration.ofMillis(16))
            decor.draw(canvas)
        }
        Screens.idle(1)
    }

    /**
     * isDrawerOpen is true only once the start drawer has settled fully open, which is why tap
     * runs its frames before this is read.
     */
    private fun drawerOpen(main: Activity) =
        main.findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)

    /**
     * The drawable resource each bottom-bar icon was loaded from, in the order home, add feedback,
     * feedback; the selected tab shows its _orange variant.
     */
    private fun icons(main: Activity) = listOf(R.id.imageViewHome, R.id.imageViewAddFeedback, R.id.imageViewFeedback)
        .map { shadowOf(main.findViewById<ImageView>(it).drawable).createdFromResId }

    /**
     * The class of the fragment now in the container; the !! fails the test if none is attached.
     */
    private fun tab(main: Activity) =
        (main as AppCompatActivity).supportFragmentManager.findFragmentById(R.id.container)!!.javaClass

    @Test
    fun bottomBarOpensDrawerAndSwapsTabs() {
        val main = Screens.login("1001", "Mario", "Rossi")
        // Idling lets the first fragment commit before tab reads the container.
        Screens.idle()
        assertEquals(HomeFragment::class.java, tab(main))
        assertEquals(listOf(R.drawable.profile_orange, R.drawable.edit_feedback, R.drawable.feedback), icons(main))
        assertFalse(drawerOpen(main))
        tap(main, R.id.relativeLayoutMenu)
        assertTrue(drawerOpen(main))

        // The drawer is still open here; a tab tap swaps the fragment and moves the orange tint to
        // that tab's icon only.
        tap(main, R.id.relativeLayoutAddFeedback)
        assertEquals(FragmentAddFeedback::class.java, tab(main))
        assertEquals(listOf(R.drawable.profile, R.drawable.edit_feedback_orange, R.drawable.feedback), icons(main))
        tap(main, R.id.relativeLayoutFeedback)
        assertEquals(FragmentSendReceiveFeedback::class.java, tab(main))
        assertEquals(listOf(R.drawable.profile, R.drawable.edit_feedback, R.drawable.feedback_orange), icons(main))
        tap(main, R.id.relativeLayoutHome)
        assertEquals(HomeFragment::class.java, tab(main))
        assertEquals(listOf(R.drawable.profile_orange, R.drawable.edit_feedback, R.drawable.feedback), icons(main))
    }

    @Test
    fun drawerRowsCloseTheDrawerAndOpenTheirScreens() {
        val main = Screens.login("1001", "Mario", "Rossi")
        val rows = listOf(
            Triple(R.id.mTakesTestLay, PersonalityActivity::class.java, "Test personalità"),
            Triple(R.id.mMyFriendsLay, MyFriendsActivity::class.java, "I miei amici"),
            Triple(R.id.mAddFriendLay, AddFriendActivity::class.java, "Aggiungi amici"),
            Triple(R.id.mConnReqLay, ConnectionReqActivity::class.java, "Richieste di amicizia"),
            Triple(R.id.mSettingLay, SettingActivity::class.java, "Impostazioni")
        )
        // The menu is tapped again on every pass, since each row closes the drawer.
        for ((row, screen, title) in rows) {
            tap(main, R.id.relativeLayoutMenu)
            assertTrue(drawerOpen(main))
            tap(main, row)
            assertFalse(drawerOpen(main))
            // follow yields the screen the row started; the !! fails if the row started nothing.
            val opened = Screens.follow()!!
            assertEquals(screen, opened.javaClass)
            assertEquals(title, opened.findViewById<TextView>(R.id.mToolbarText).text.toString())
        }

        // A second tap within SClick's time is dropped: one screen opens.
        tap(main, R.id.relativeLayoutMenu)
        // Raw performClick skips tap's frames, so only the 100 ms below separate the two clicks.
        main.findViewById<View>(R.id.mSettingLay).performClick()
        ShadowSystemClock.advanceBy(Duration.ofMillis(100))
        main.findViewById<View>(R.id.mMyFriendsLay).performClick()
        Screens.idle(1)
        // nextStartedActivity removes what it returns, so the first call gets the settings screen
        // and the null from the second shows the friends row started nothing.
        assertEquals(SettingActivity::class.java.name, shadowOf(Screens.app).nextStartedActivity.component!!.className)
        assertNull(shadowOf(Screens.app).nextStartedActivity)
    }

    @Test
    fun profileImageShowsMyDetails() {
        val main = Screens.login("1001", "Mario", "Rossi", "mario@example.com")
        tap(main, R.id.profile_image)
        val detail = Screens.follow()!!
        Screens.idle(1)
        assertEquals(UserDetailActivity::class.java, detail.javaClass)
        assertEquals("Mario Rossi", detail.findViewById<TextView>(R.id.mUserNameText).text.toString())
        assertEquals("mario@example.com", detail.findViewById<TextView>(R.id.mEmailText).text.toString())
        // The picture URL can't load here: the loader's thread reports the failure through the main looper.
        val picture = detail.findViewById<ImageView>(R.id.profile_image)
        // Up to 100 polls of 100 ms: the real sleep gives the loader's thread time, and the idle
        // then delivers its callback.
        repeat(100) { if (picture.drawable == null) Thread.sleep(100).also { Screens.idle() } }
        // The let turns a loader that never reported into a failed comparison with null rather
        // than an exception.
        assertEquals(R.drawable.dummy_user, picture.drawable?.let { shadowOf(it).createdFromResId })

        // A record with no picture at all still opens.
        Screens.basicInfo().document(Play.myDoc()).update("profilePic", null)
        tap(main, R.id.profile_image)
        assertEquals("Mario Rossi", Screens.follow()!!.also { Screens.idle(1) }.findViewById<TextView>(R.id.mUserNameText).text.toString())
    }

    @Test
    fun inviteSharesTheStoreLink() {
        val main = Screens.login("1001", "Mario", "Rossi")
        tap(main, R.id.relativeLayoutMenu)
        tap(main, R.id.mInviteLay)
        assertFalse(drawerOpen(main))
        val chooser = shadowOf(Screens.app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // getParcelableExtra(String) is deprecated from API 33 in favour of the typed overload.
        @Suppress("DEPRECATION")
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("text/plain", share.type)
        assertEquals("Improve", share.getStringExtra(Intent.EXTRA_SUBJECT))
        val text = share.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.startsWith("Quanto sei consapevole di cosa pensano realmente di te"))
        // The trailing newline checks that the store link ends right after the package id.
        assertTrue(text.contains("https://play.google.com/store/apps/details?id=com.calvedex\n"))
    }
}
