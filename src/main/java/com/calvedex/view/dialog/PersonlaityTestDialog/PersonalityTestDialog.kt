/*
 * Shows a full-screen, untitled dialog with a transparent window background. Its OK control saves
 * the checkbox state as a boolean preference, then opens PersonalityActivity and passes the given
 * friend model in a bundle. Everything happens inside showPersonalityDialog, and the click
 * listener captures the dialog, checkbox and model from that call.
 */
package com.calvedex.view.dialog.PersonlaityTestDialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.CheckBox
import android.widget.LinearLayout

import com.calvedex.R
import com.calvedex.controller.sharedPreferences.PrefData
import com.calvedex.controller.utils.CommonUtils
import com.calvedex.model.friendsModel.FriendListModel
import com.calvedex.view.activities.home.personality.PersonalityActivity

class PersonalityTestDialog(val mActivity: Activity) {

    @Throws(Exception::class)
    fun showPersonalityDialog(mFriendListModel: FriendListModel?) {

        val dialog = Dialog(mActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_personality)

        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            dialog.window!!.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        }

        val mOkClick = dialog.findViewById<LinearLayout>(R.id.mOkClick)
        val mCheckbox = dialog.findViewById<CheckBox>(R.id.mCheckbox)

        mOkClick.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The dialog is dismissed first so that it is closed before the next activity
                // starts.
                dialog.dismiss()

                // The preference is written on every OK click, so unchecking the box resets an
                // earlier true to false.
                if (mCheckbox.isChecked){
                    PrefData.setBooleanPrefs(mActivity,PrefData.KEY_SHOW_PERSONALITY_DIALOG,true)
                }else{
                    PrefData.setBooleanPrefs(mActivity,PrefData.KEY_SHOW_PERSONALITY_DIALOG,false)
                }

                val bundle = Bundle()
                // Stored under the key "model"; a null friend model is put into the bundle as it
                // is.
                bundle.putParcelable("model", mFriendListModel)

                CommonUtils.performIntentWithBundle(mActivity, PersonalityActivity::class.java, bundle)
            }

        })

        dialog.show()

    }

}
