/*
 * Wraps the Activity calls used to move between screens. Each helper builds an explicit Intent for
 * the target class from the given activity and starts it; some also pass extras or a request code,
 * or finish the caller afterwards. No state is kept, and each method acts only on the activity
 * passed in.
 */
package com.calvedex.controller.utils

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/**
 * Screen navigation shared by the activities, dialogs and adapters.
 */
object CommonUtils {

    fun backPress(activity: Activity) {
        activity.finish()
    }

    fun performIntent(activity: Activity, cls: Class<*>) {
        activity.startActivity(Intent(activity, cls))
    }

    fun performIntentWithBundle(activity: Activity, cls: Class<*>, bundle: Bundle?) {
        val intent = Intent(activity, cls)
        // Extras are copied only when a bundle is given; with null the screen opens with none.
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        activity.startActivity(intent)
    }

    fun performIntentActivityResultBundle(activity: Activity, cls: Class<*>, requestCode: Int, bundle: Bundle) {
        val intent = Intent(activity, cls)
        intent.putExtras(bundle)
        activity.startActivityForResult(intent, requestCode)
    }

    fun performIntentFinish(activity: Activity, cls: Class<*>) {
        activity.startActivity(Intent(activity, cls))
        // Finishing after the start lets the new screen take this one's place, so Back does not
        // return here.
        activity.finish()
    }

    /**
     * Opens the screen and finishes every activity of this task below it.
     */
    fun performIntentFinishAffinity(activity: Activity, cls: Class<*>) {
        activity.startActivity(Intent(activity, cls))
        activity.finishAffinity()
    }
}
