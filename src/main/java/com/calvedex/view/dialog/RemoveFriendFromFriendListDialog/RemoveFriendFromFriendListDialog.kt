/*
 * Asks for confirmation before removing the friend given to the constructor. A full-screen dialog
 * offers yes and no controls, and only the yes control calls back to the caller through
 * OnRemoveFriendListener with that same model.
 */
package com.calvedex.view.dialog.RemoveFriendFromFriendListDialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.LinearLayout

import com.calvedex.R
import com.calvedex.model.friendsModel.FriendListModel

class RemoveFriendFromFriendListDialog(private val mActivity: Activity, val model: FriendListModel) {

    fun showDialog(listener: OnRemoveFriendListener) {

        val dialog = Dialog(mActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_remove_friend_from_list)

        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            dialog.window!!.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        }

        val mYesLay = dialog.findViewById<LinearLayout>(R.id.mYesLay)
        val mNoLay = dialog.findViewById<LinearLayout>(R.id.mNoLay)

        mYesLay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialog.dismiss()

                // The listener runs after dismissal, so the caller can update its list without the
                // dialog still showing.
                listener.onRemoveFriend(model)
            }

        })

        mNoLay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Declining only closes the dialog; the listener is not called.
                dialog.dismiss()
            }

        })

        dialog.show()
    }


    /**
     * Implemented by the caller of showDialog to receive the confirmed model.
     */
    interface OnRemoveFriendListener {
        fun onRemoveFriend(model: FriendListModel)
    }
}
