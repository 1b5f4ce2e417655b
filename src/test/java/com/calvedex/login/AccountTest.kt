/*
 * Checks logout and account deactivation from Settings, and how the app signs out an account whose
 * document was deactivated elsewhere. Deactivating a user who has sent requests queues a
 * background job. The Scheduler shadow records each job with its work item, and runJobs later
 * plays the system's part: it binds the job's service, hands it the item through a proxy callback,
 * and drives the main looper while the worker thread runs. The asserts read the stored user
 * documents through docs, the session through the app's preference file, and the result through
 * notification titles.
 */
package com.calvedex.login

import android.app.Activity
import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.app.job.IJobCallback
import android.app.job.IJobService
import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobWorkItem
import android.content.Intent
import android.os.Binder
import android.os.PersistableBundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvedex.R
import com.calvedex.Screens
import com.calvedex.controller.sharedPreferences.PrefData
import com.calvedex.controller.utils.Utils
import com.calvedex.friends.Friends
import com.calvedex.view.activities.login.LoginActivity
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowJobScheduler
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowSystemClock
import java.lang.reflect.Proxy
import java.time.Duration

/** Opens Settings from the drawer of [main], as the user does. */
internal fun settings(main: Activity): Activity {
    // The drawer is opened first, since the Settings entry sits in it.
    main.findViewById<View>(R.id.relativeLayoutMenu).performClick()
    return Screens.open(main, R.id.mSettingLay)
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AccountTest.Scheduler::class])
class AccountTest {
    /** Robolectric's job scheduler, also keeping the work items it is given (its own drops them). */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    class Scheduler : ShadowJobScheduler.ShadowJobSchedulerImpl() {
        /**
         * Each job and work item pair is kept in call order before Robolectric's own handling
         * runs.
         */
        @Implementation
        override fun enqueue(job: JobInfo, work: JobWorkItem): Int {
            queued.add(job to work)
            return super.enqueue(job, work)
        }

        companion object {
            val queued = ArrayList<Pair<JobInfo, JobWorkItem>>()
        }
    }

    @Before
    fun setUp() {
        Screens.reset()
        // queued lives in a companion object, so without this, jobs from an earlier test would be
        // run again.
        Scheduler.queued.clear()
    }

    /**
     * Every entry in the app's preference file; the tests compare it with an empty map to show the
     * session was cleared.
     */
    private val prefs get() = Screens.app.getSharedPreferences("Impus", 0).all

    /**
     * Titles from Robolectric's record of posted notifications.
     */
    private fun titles() = shadowOf(Screens.app.getSystemService(NotificationManager::class.java)).allNotifications
        .map { it.extras.getString(Notification.EXTRA_TITLE) }

    /**
     * Runs the queued jobs as the system does: binds each job's service and starts the job, which takes its work
     * on a work thread while the main looper runs. Returns the notifications' titles when the work was completed.
     */
    private fun runJobs(): List<String?> {
        // worker is set once the service hands its work to the AsyncTask executor overridden
        // below.
        var worker: Thread? = null
        var atEnd = emptyList<String?>()
        // Each task runs on a new thread of its own instead of the shared executor, so the loop
        // below can join it.
        ShadowPausedAsyncTask.overrideExecutor { worker = Thread(it).apply { start() } } // JobIntentService's work thread
        for ((job, work) in Scheduler.queued.toList()) {
            @Suppress("UNCHECKED_CAST")
            val service = Robolectric.buildService(Class.forName(job.service.className) as Class<Service>).create().get()
            var handed = false
            lateinit var binder: Binder
            // The callback hands out the work item once and then null, which tells the service
            // that its queue is empty. completeWork snapshots the notification titles at that
            // moment.
            val callback = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IJobCallback::class.java)) { _, m, _ ->
                when (m.name) {
                    "dequeueWork" -> work.takeUnless { handed }.also { handed = true }
                    "completeWork" -> true.also { atEnd = titles() }
                    "asBinder" -> binder
                    else -> null
                }
            } as IJobCallback
            // Attaching the proxy under the callback's descriptor lets the service side get it
            // back as a local interface instead of a remote one.
            binder = Binder().apply { attachInterface(callback, "android.app.job.IJobCallback") }
            // The job is started with parameters built around this binder and the job's id.
            IJobService.Stub.asInterface(service.onBind(Intent())).startJob(JobParameters(binder, null, job.id,
                PersistableBundle(), null, null, 0, false, false, false, null, null, null))
            Screens.idle()
            // Waits at most 500 × 10 ms, about 5 s, for the worker to end. The main looper is
            // idled between waits so that results posted to it are delivered.
            for (i in 1..500) if (worker!!.isAlive) worker!!.join(10).also { Screens.idle() }
            Screens.idle()
        }
        return atEnd
    }

    private fun deactivate(setting: Activity) {
        setting.findViewById<View>(R.id.mDeactivateAccountText).performClick()
        // The yes label must read R.string.si. The click then goes to mStayInLay, which the tests
        // below show completes the deactivation.
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertEquals(setting.getString(R.string.si), dialog.findViewById<TextView>(R.id.mYesText).text.toString())
        dialog.findViewById<View>(R.id.mStayInLay).performClick()
        Screens.idle()
    }

    @Test
    fun logoutResetsTheTokenAndClearsTheSession() {
        val setting = settings(Screens.login("1001", "Mario", "Rossi"))
        setting.findViewById<View>(R.id.mLogoutText).performClick()
        Screens.idle()
        // Logout writes "0" as the device token of the single stored user document.
        assertEquals("0", docs().single()["deviceToken"])
        assertEquals(emptyMap<String, Any>(), prefs)
        assertTrue(setting.isFinishing)
        assertTrue(Screens.follow() is LoginActivity)
    }

    @Test
    fun deactivatingWithoutFriendsIsAPlainLogout() {
        deactivate(settings(Screens.login("1001", "Mario", "Rossi")))
        assertEquals("deactivate", docs().single()["statusType"])
        assertEquals(emptyMap<String, Any>(), prefs)
        // With no requests sent, nothing is queued for the background.
        assertTrue(Scheduler.queued.isEmpty())
        assertTrue(Screens.follow() is LoginActivity)
    }

    @Test
    fun deactivatingRemovesMeFromTheListsOfThoseIAskedInTheBackground() {
        // Two more users are created; clearing the preferences between logins makes each login a
        // fresh session.
        for ((id, name) in listOf("2002" to "Luca", "3003" to "Sara")) {
            Screens.login(id, name, "Verdi")
            PrefData.clearWholePreference(Screens.app)
        }
        val main = Screens.login("1001", "Mario", "Rossi")
        main.findViewById<View>(R.id.relativeLayoutMenu).performClick()
        main.findViewById<View>(R.id.mAddFriendLay).performClick()
        Screens.idle(1)
        val rows = Screens.follow()!!.findViewById<RecyclerView>(R.id.mRecyclerView)
        Screens.idle()
        for (i in 0..1) {
            // The clock is moved on 3 s before each tap, so that the tap is not dropped as coming
            // too soon after the last one.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(3))
            rows.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(R.id.mAddFriendLay).performClick()
            Screens.idle()
        }
        // The friendList paths of each user other than 1001; each should hold the one request 1001
        // sent.
        val theirLists = docs().filter { it["userFbId"] != "1001" }.map { "user/userDetail/basicInfo/${it.id}/friendList" }
        assertEquals(listOf(1, 1), theirLists.map { docs(it).size })

        deactivate(settings(main))
        assertEquals("deactivate", docs().single { it["userFbId"] == "1001" }["statusType"])
        assertEquals(emptyMap<String, Any>(), prefs)
        assertTrue(Screens.follow() is LoginActivity)
        // Exactly one job, with id 50, is queued, and until it runs the other users' lists are
        // unchanged.
        assertEquals(listOf(50), Scheduler.queued.map { it.first.id })
        assertEquals(listOf(1, 1), theirLists.map { docs(it).size })
        assertEquals(listOf("Data deleted Successfully"), runJobs()) // the work ends once its callbacks are done
        assertEquals(listOf(0, 0), theirLists.map { docs(it).size })
    }

    @Test
    fun deactivatingSkipsAListThatNoLongerHoldsMe() {
        Friends.request("1001", "Mario", "Rossi", "2002", "Luca", "Verdi")
        Friends.logout()
        // 1001 sends both requests before it deactivates, so the job has two lists to clean.
        deactivate(settings(Friends.request("1001", "Mario", "Rossi", "3003", "Sara", "Verdi")))
        // Luca's device takes the request out of his list before the job runs.
        val lucas = Screens.basicInfo().document(Friends.docId("2002")).collection("friendList")
        lucas.document(Screens.result(lucas.get()).documents.single().id).delete()
        runJobs()
        // Both lists end empty and the success notification still appears, so an entry that is
        // already gone does not stop the job.
        assertEquals(listOf(emptyList<Pair<String, String>>(), emptyList()), listOf("2002", "3003").map { Friends.entries(Friends.docId(it)) })
        assertEquals(listOf("Data deleted Successfully"), titles())
    }

    @Test
    fun theDeleteProgressGoesWithTheOtherProgress() {
        val login = Screens.open(Intent(Screens.app, LoginActivity::class.java))
        // After the delete progress is shown and then hidden with the general hide call, the
        // latest dialog must no longer be showing.
        Utils.showDeleteProgressDialog(login)
        Utils.hideProgressDialog()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun logoutAndDeactivationSignOutAnAccountDeactivatedElsewhere() {
        for (button in listOf(R.id.mLogoutText, R.id.mDeactivateAccountText)) {
            val setting = settings(Screens.login("1001", "Mario", "Rossi"))
            // The account's document is deactivated without the app knowing. single requires
            // exactly one active document in each round, the one this round's login uses.
            Screens.basicInfo().document(docs().single { it["statusType"] == "active" }.id).update("statusType", "deactivate")
            // Logout goes through Screens.tap and deactivation through deactivate; either way the
            // session must be cleared and the login screen opened.
            if (button == R.id.mLogoutText) Screens.tap(setting.findViewById(button)) else deactivate(setting)
            Screens.idle()
            assertEquals(emptyMap<String, Any>(), prefs)
            assertTrue(Screens.follow() is LoginActivity)
        }
    }

    @Test
    fun accountDeactivatedElsewhereSignsTheUserOut() {
        val main = Screens.login("1001", "Mario", "Rossi")
        Screens.idle()
        FirebaseFirestore.getInstance().collection("user/userDetail/basicInfo").document(docs().single().id)
            .update("statusType", "deactivate")
        // Going home makes the app notice the deactivated status and show an alert.
        main.findViewById<View>(R.id.relativeLayoutHome).performClick()
        Screens.idle()
        val alert = ShadowDialog.getLatestDialog()
        assertTrue(alert.isShowing)
        // Dismissing the alert clears the session and opens the login screen.
        alert.findViewById<View>(R.id.mCancelClick).performClick()
        assertEquals(emptyMap<String, Any>(), prefs)
        assertTrue(Screens.follow() is LoginActivity)
    }
}
