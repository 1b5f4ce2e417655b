/*
 * Shows a full-screen notice with one OK button and a checkbox, then opens FeedbackActivity1 for
 * the given friend. One tap on OK closes the dialog, stores the checkbox state and starts the
 * activity, in that order.
 */
package com.calvedex.view.dialog.feedbackDialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.LinearLayout

import com.calvedex.R
import com.calvedex.controller.sharedPreferences.PrefData
import com.calvedex.controller.utils.CommonUtils
import com.calvedex.model.friendsModel.FriendListModel
import com.calvedex.view.activities.home.feedback.FeedbackActivity1

class FeedbackDialog (val mActivity: Activity) {


    fun showFeedbackDialog(mFriendListModel: FriendListModel?) {

        val lDialog = Dialog(mActivity)
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        lDialog.setContentView(R.layout.dialog_feedback)
        lDialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT)
        }

        val mOkLay = lDialog.findViewById<LinearLayout>(R.id.mOkClick)
        val mCheckbox = lDialog.findViewById<CheckBox>(R.id.mCheckbox)

        mOkLay.setOnClickListener {
            lDialog.dismiss()

            // The preference is overwritten on every OK tap: checked stores true and unchecked
            // stores false, so an earlier true is cleared if the box is left unticked.
            if (mCheckbox.isChecked){
                PrefData.setBooleanPrefs(mActivity, PrefData.KEY_SHOW_FEEDBACK_DIALOG, true)
            }else{
                PrefData.setBooleanPrefs(mActivity, PrefData.KEY_SHOW_FEEDBACK_DIALOG, false)

            }

            // The friend model goes in under the key "model" even when it is null. Request code 1
            // is passed to the helper that launches the activity for a result.
            val lBundle = Bundle()
            lBundle.putParcelable("model", mFriendListModel)

            CommonUtils.performIntentActivityResultBundle(
                mActivity,
                FeedbackActivity1::class.java, 1, lBundle
            )

        }
        lDialog.show()
    }


}
