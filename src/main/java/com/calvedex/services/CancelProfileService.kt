/*
 * Removes the leaving user from every friend list named in the passed document list, as a
 * foreground job with a progress notification. Work is handed over through intent extras in
 * enqueueWork and read back in onHandleWork, which calls onHandleIntent. That method first calls
 * setNotification, then for each entry runs two chained Firestore queries whose callbacks run on
 * the main thread while the job thread waits on a latch. dataDeletedSuccessfully reuses the
 * builder and id that setNotification stored, so it must run after it.
 */
package com.calvedex.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log

import androidx.annotation.RequiresApi
import androidx.core.app.JobIntentService
import androidx.core.app.NotificationCompat

import com.google.firebase.firestore.FirebaseFirestore
import com.calvedex.R
import com.calvedex.controller.firestoreServiceClasses.userDetailService.LogoutServiceClass
import com.calvedex.model.fireStoreModel.DocumentIdModel

import java.util.Random
import java.util.concurrent.CountDownLatch

/**
 * Runs on the JobIntentService background thread; each enqueued intent is handled by one
 * onHandleWork call, and the job ends when that call returns.
 */
class CancelProfileService : JobIntentService() {
    private val ACTION_REMOVING_DATA = "action.REMOVING_DATA"
    private val CHANNEL_ID = "cancel profile"
    private var mFireStore: FirebaseFirestore? = null
    private var mDocumentId: String? = null
    var mDocumentList = ArrayList<DocumentIdModel>()
    private var mContext: Context? = null
    private var notificationBuilder: NotificationCompat.Builder? = null
    private var notificationId = 0
    /**
     * JobIntentService needs the same job id for every enqueue of this class.
     */
    private var SERVICE_JOB_ID = 50
    private var notificationManager: NotificationManager? = null
    internal var itemCount = 0
    internal var songUrl: String = ""
    private var mLogoutServiceClass: LogoutServiceClass ?= null

    /**
     * Only the intent extras reach onHandleWork; the fields set here belong to the instance this
     * is called on. For example, docId "A" and a two-entry list travel as "docID" and "list".
     */
    fun enqueueWork(context: Context, docId: String, mDocumentList: ArrayList<DocumentIdModel>) {
        this.mDocumentList = mDocumentList
        mDocumentId = docId
        mContext = context
        val intent = Intent(context, CancelProfileService::class.java)
        intent.action = ACTION_REMOVING_DATA
        intent.putExtra("docID", mDocumentId)
        intent.putParcelableArrayListExtra("list", mDocumentList)
        enqueueWork(context, CancelProfileService::class.java, SERVICE_JOB_ID, intent)
    }

    override fun onHandleWork(intent: Intent) {
        // Intents without an action are ignored, so the job ends with no notification shown.
        if (intent.action != null) {
            mDocumentId = intent.getStringExtra("docID")
            mDocumentList = intent.getParcelableArrayListExtra("list")
            onHandleIntent()
        }
    }

    private fun onHandleIntent() {
        setNotification()
        mFireStore = FirebaseFirestore.getInstance()
        // Holds the entry count, not the last index; with 3 entries it is 3, and the check below
        // matches i + 1 == 3 only for i = 2.
        val lastIndex = mDocumentList.size
        // Counts the entries whose callbacks are still to come. The job ends when onHandleWork
        // returns, so this background thread waits below while the callbacks run on the main thread.
        val pending = CountDownLatch(lastIndex)
        // Each query result arrives later; the lambdas capture i and documentId for their own
        // entry.
        for (i in 0 until mDocumentList.size) {
            val documentId = mDocumentList[i].documentID
            mFireStore?.collection("user")
                ?.document("userDetail")
                ?.collection("basicInfo")
                ?.whereEqualTo("documentId", documentId)
                ?.get()
                ?.addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        mFireStore?.collection("user")?.document("userDetail")
                            ?.collection("basicInfo")?.document(documentId)
                            ?.collection("friendList")?.whereEqualTo("documentId", mDocumentId)?.get()?.addOnSuccessListener { snapshot ->
                                val friendDocumentId = snapshot.documents.getOrNull(0)?.id
                                // The delete result is not awaited before completion is reported. A
                                // list that no longer holds the entry has nothing to delete.
                                if (friendDocumentId != null) mFireStore?.collection("user")?.document("userDetail")
                                    ?.collection("basicInfo")?.document(documentId)
                                    ?.collection("friendList")?.document(friendDocumentId)
                                    ?.delete()
                                // Completion is shown when the last entry's friend query succeeds,
                                // even if earlier entries are still pending, and is not shown if
                                // that entry's queries fail or the list is empty.
                                if (lastIndex == i + 1) {
                                    dataDeletedSuccessfully()
                                }
                                Log.e("successfullyDelete","delete successfully")
                            }?.addOnCompleteListener { pending.countDown() }
                    } else pending.countDown()
                }

        }
        // With an empty list the count is zero and this returns at once; otherwise it blocks until
        // every entry has counted down once, through either the outer failure branch or the inner
        // completion listener.
        pending.await()
    }

    //setting up notification
    fun setNotification() {
        // Gives an id from 1 to 80 that is reused when the notification is updated; startForeground
        // takes no id 0.
        notificationId = Random().nextInt(80) + 1
        // Must be set before createChannel, whose call on this field would otherwise be skipped.
        notificationManager =
            this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel()
            // On Android O and later the builder needs an existing channel, so createChannel runs
            // first.
            notificationBuilder = NotificationCompat.Builder(this, CHANNEL_ID)
            notificationBuilder!!.setOnlyAlertOnce(true)
        } else {
            // Older versions have no channels, so the builder takes none.
            notificationBuilder = NotificationCompat.Builder(this)
            notificationBuilder!!.setOnlyAlertOnce(true)
        }

        notificationBuilder!!.setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("Deactivating profile")
            .setContentText("Deleting data from our server")
            .setVibrate(longArrayOf(0))
            .setProgress(100, 0, true)
            .setOngoing(true)

        notificationManager?.notify(notificationId, notificationBuilder!!.build())
        // Makes the service foreground under the same id, so the later update replaces this
        // notification.
        startForeground(notificationId, notificationBuilder!!.build())
    }

    //change notification when complete
    internal fun dataDeletedSuccessfully() {
        // Cancels, then re-posts under the same id with progress removed and ongoing cleared, so
        // the user can dismiss it.
        notificationManager?.cancel(notificationId)
        notificationBuilder!!.setContentTitle("Data deleted Successfully")
        notificationBuilder!!.setContentText("")
        notificationBuilder!!.setVibrate(longArrayOf(0))
        notificationBuilder!!.setProgress(0, 0, false)
        notificationBuilder!!.setOngoing(false)
        notificationManager?.notify(notificationId, notificationBuilder!!.build())
    }

    //create android channel for Oreo and above
    @RequiresApi(Build.VERSION_CODES.O)
    private fun createChannel() {
        // Create a Notification channel
        val notificationChannel = NotificationChannel(
            CHANNEL_ID, "Remove data",
            NotificationManager.IMPORTANCE_DEFAULT
        )
        notificationChannel.description = "Cancel profile for Improve"
        notificationChannel.setShowBadge(true)
        val vibratePattern = longArrayOf(0)
        notificationChannel.vibrationPattern = vibratePattern
        // Vibration is turned off on the channel as well as on the builder; an app cannot change
        // these channel settings after the channel is first created.
        notificationChannel.enableVibration(false)
        notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        notificationManager?.createNotificationChannel(notificationChannel)
    }
}
