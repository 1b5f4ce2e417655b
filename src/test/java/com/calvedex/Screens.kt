package com.calvedex

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.calvedex.view.activities.login.LoginActivity
import com.facebook.login.LoginManager
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.FirebaseFirestore
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import java.util.concurrent.TimeUnit

/** Drives the app as Android would: starts the activities it asks for and runs its main looper. */
object Screens {
    val app get() = RuntimeEnvironment.getApplication()

    private var resets = 0L

    /**
     * Starts a test on a fresh store, signed out, with the tap debounce's time passed: Robolectric
     * starts every test's clock at the same time, so each test moves it an hour further than the one
     * before (no test runs its clock on by an hour), and the clock never goes back between tests.
     */
    fun reset() {
        FirebaseFirestore.resetForTests()
        LoginManager.getInstance().logOut()
        ShadowSystemClock.advanceBy(Duration.ofHours(++resets))
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
    }

    /** Signs the Facebook stand-in's account in through LoginActivity; returns the screen it opens. */
    fun login(id: String, first: String, last: String, email: String? = "$id@example.com"): Activity {
        System.setProperty("facebook.user.id", id)
        System.setProperty("facebook.user.first_name", first)
        System.setProperty("facebook.user.last_name", last)
        if (email == null) System.clearProperty("facebook.user.email") else System.setProperty("facebook.user.email", email)
        val login = open(Intent(app, LoginActivity::class.java))
        login.findViewById<View>(R.id.mLoginWithFacebook).performClick()
        idle()
        return follow()!!
    }

    /** Creates, starts and resumes the activity that [intent] names. */
    fun open(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Taps [view] once the tap debounce's time has passed. */
    fun tap(view: View) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3))
        view.performClick()
    }

    /** Taps [id] on [screen] and returns the screen the tap opens. */
    fun open(screen: Activity, id: Int): Activity {
        tap(screen.findViewById(id))
        idle(1)
        return follow()!!
    }

    /** The users' documents in the app's store. */
    fun basicInfo() = FirebaseFirestore.getInstance().collection("user").document("userDetail").collection("basicInfo")

    /** The result of [task] once the main looper has run. */
    fun <T> result(task: Task<T>): T {
        idle()
        return task.result
    }

    /** Lets [seconds] pass on the main looper (posted work, delays, Task listeners). */
    fun idle(seconds: Long = 0) = ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS)

    /** The next activity the app started, opened, or null when it started none. */
    fun follow(): Activity? = shadowOf(app).nextStartedActivity?.let { open(it) }

    /** The texts of the visible TextViews under [view], in layout order. */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
