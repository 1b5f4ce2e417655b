/*
 * Asks whether feedback should be sent anonymously, then hands the feedback to
 * FeedbackServiceClass with the answer as the last argument of addFeedback. The constructor builds
 * the service and calls getUserDetail once, so every later sendAnonymousFeedback call on the same
 * instance reuses that service.
 */
package com.calvedex.view.dialog.feedbackDialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout

import com.calvedex.R
import com.calvedex.controller.firestoreServiceClasses.feedbackServiceClass.FeedbackServiceClass
import com.calvedex.model.fireStoreModel.feedback.FeedbackListModel
import com.calvedex.model.friendsModel.FriendListModel

class FeedbackAnonymousDialog(private val mActivity: Activity) {

    /**
     * The init block assigns this before any method can run, so the safe calls in the click
     * listeners reach addFeedback unless the field is later set to null from outside.
     */
    var mFeedbackServiceClass: FeedbackServiceClass? = null

    init {
        mFeedbackServiceClass = FeedbackServiceClass(mActivity)
        mFeedbackServiceClass?.getUserDetail()
    }

    fun sendAnonymousFeedback(feedbackDataModel: FeedbackListModel?,
                              mFriendListModel: FriendListModel?,
                              mFeedback: String) {

        // A new Dialog is built on each call. Its window is made transparent and full-screen so
        // the layout's own background and size show.
        val lDialog = Dialog(mActivity)
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        lDialog.setContentView(R.layout.dialog_feedback_annonymous)
        lDialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT)
        }

        val mYesLay = lDialog.findViewById<LinearLayout>(R.id.mYesLay)
        val mNoLay = lDialog.findViewById<LinearLayout>(R.id.mNoLay)

        // No dismisses first, then passes the same three inputs to addFeedback with false. The Yes
        // listener below differs only in passing true.
        mNoLay.setOnClickListener {

            lDialog.dismiss()

            mFeedbackServiceClass?.addFeedback(
                feedbackDataModel,
                mFriendListModel,
                mFeedback,
                false
            )
        }

        mYesLay.setOnClickListener {
            lDialog.dismiss()

            mFeedbackServiceClass?.addFeedback(
                feedbackDataModel,
                mFriendListModel,
                mFeedback,
                true
            )
        }


        lDialog.show()
    }

}
