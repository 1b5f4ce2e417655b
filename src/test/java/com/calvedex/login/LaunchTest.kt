/*
 * Walks the app's launch paths from the launcher intent. The first run goes from the splash screen
 * to the tutorial. Later runs go to login or, once signed in, through login on to home. The
 * tutorial part checks its six pages by buttons and by a drag, and that finishing it records the
 * tutorial as seen.
 */
package com.calvedex.login

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.calvedex.R
import com.calvedex.Screens
import com.calvedex.controller.sharedPreferences.PrefData
import com.calvedex.view.activities.MainActivity
import com.calvedex.view.activities.login.LoginActivity
import com.calvedex.view.activities.splashTutorial.splash.SplashActivity
import com.calvedex.view.activities.splashTutorial.tutorial.TutorialActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Before
    fun setUp() = Screens.reset()

    /**
     * This is the intent the launcher sends, so SplashActivity comes first.
     */
    private fun launch(): Activity =
        Screens.open(Screens.app.packageManager.getLaunchIntentForPackage(Screens.app.packageName)!!)

    /** A finger dragging across most of [view] from right to left. */
    private fun swipe(view: View) {
        val t = SystemClock.uptimeMillis()
        for (i in 0..10) {
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; 10 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            // Eleven events 20 ms apart; x goes from 0.9 of the width down to 0.9 − 10 × 0.08 =
            // 0.1, a leftward drag lasting 200 ms.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20L, action, view.width * (0.9f - i * 0.08f), view.height / 2f, 0))
        }
        Screens.idle(1)
    }

    @Test
    fun firstRunShowsTheTutorialThenLaterRunsGoToLoginAndHome() {
        val splash = launch()
        assertTrue(splash is SplashActivity)
        Screens.idle(1)
        // After one idle(1) nothing has started yet; the tutorial follows only after a second one.
        assertNull(shadowOf(Screens.app).peekNextStartedActivity())
        Screens.idle(1)
        val tutorial = Screens.follow() as TutorialActivity
        assertTrue(splash.isFinishing)

        val pager = tutorial.findViewById<ViewPager>(R.id.mViewpager)
        val next = tutorial.findViewById<View>(R.id.mNextLay)
        val previous = tutorial.findViewById<View>(R.id.mPreviousLay)
        assertEquals(6, pager.adapter!!.count)
        swipe(pager)
        // The drag leaves the pager on its first page.
        assertEquals(0, pager.currentItem)
        previous.performClick()
        assertEquals(0, pager.currentItem)
        // Five nexts reach the last page (index 5); previous then gives 4.
        repeat(5) { next.performClick() }
        previous.performClick()
        assertEquals(4, pager.currentItem)
        next.performClick()
        assertEquals(5, pager.currentItem)
        assertNull(shadowOf(Screens.app).peekNextStartedActivity())
        // Next on the last page opens login, finishes the tutorial and stores the tutorial flag.
        next.performClick()
        assertTrue(Screens.follow() is LoginActivity)
        assertTrue(tutorial.isFinishing)
        assertTrue(PrefData.getBooleanPrefs(tutorial, PrefData.KEY_IS_TUTORIAL))

        launch()
        Screens.idle(2)
        assertTrue(Screens.follow() is LoginActivity)

        // Once signed in, the next launch passes through LoginActivity, which finishes and opens
        // MainActivity.
        Screens.login("1001", "Mario", "Rossi")
        launch()
        Screens.idle(2)
        val login = Screens.follow()!!
        assertTrue(login is LoginActivity && login.isFinishing)
        assertTrue(Screens.follow() is MainActivity)
    }
}
