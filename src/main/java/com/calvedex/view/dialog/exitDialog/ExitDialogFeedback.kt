/*
 * Shows a full-screen exit confirmation from dialog_exit. Leaving sets result code 1 on the
 * activity before calling CommonUtils.backPress, and staying only dismisses. Unlike ExitDialog it
 * never changes the yes/no labels, and mType only decides whether the message text is set.
 */
package com.calvedex.view.dialog.exitDialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView

import com.calvedex.R
import com.calvedex.controller.utils.CommonUtils

class ExitDialogFeedback(private val mActivity: Activity) {
    fun showExitDialog(mMessage: String, mType: String) {
        val dialog = Dialog(mActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_exit)
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
        }
        val mDialogText: TextView = dialog.findViewById(R.id.mDialogText)
        val mNoText: TextView = dialog.findViewById(R.id.mNoText)
        val mYesText: TextView = dialog.findViewById(R.id.mYesText)
        val mExitLay: LinearLayout = dialog.findViewById(R.id.mExitLay)
        val mStayInLay: LinearLayout = dialog.findViewById(R.id.mStayInLay)

        // Both known types set the same message; any other mType leaves the layout's default
        // message text.
        when (mType) {
            "pt_exit" -> {
                mDialogText.text = mMessage
            }
            "feedback_exit" -> {
                mDialogText.text = mMessage
            }
        }
        mExitLay.setOnClickListener {
            dialog.dismiss()
            // Result code 1 is set before backPress, so any result delivery that backPress
            // triggers carries it.
            mActivity.setResult(1)
            CommonUtils.backPress(mActivity)
        }
        mStayInLay.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }
}
