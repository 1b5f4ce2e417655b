/*
 * Shows a message in a full-screen dialog that cannot be cancelled and leaves the current screen
 * when its exit control is tapped. On that tap the dialog is dismissed, and then
 * CommonUtils.backPress is called with the activity.
 */
package com.calvedex.view.dialog.TestAlreadyExist

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView

import com.calvedex.R
import com.calvedex.controller.utils.CommonUtils

class AlreadyExistDialog(private val mActivity: Activity) {


    fun showExistDialog(msg: String) {

        val dialog = Dialog(mActivity)
        // With cancelling off, the back key and touches outside the dialog do not close it, so the
        // exit control is the only way out.
        dialog.setCancelable(false)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_already_exist)

        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            dialog.window!!.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        }


        val mExitLay = dialog.findViewById<LinearLayout>(R.id.mExitLay)
        val mDialogText = dialog.findViewById<TextView>(R.id.mDialogText)

        mDialogText.text = msg

        mExitLay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialog.dismiss()

                CommonUtils.backPress(mActivity)

            }

        })

        dialog.show()
    }

}
