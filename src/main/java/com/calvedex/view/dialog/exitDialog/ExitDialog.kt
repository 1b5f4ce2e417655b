/*
 * Shows a full-screen exit or deactivate confirmation from dialog_exit, with its texts chosen by a
 * type string. showExitDialog sets the message and two labels for each type, then wires the two
 * layouts. One layout dismisses and, except for DEACTIVATE, also calls CommonUtils.backPress. The
 * other dismisses and, for DEACTIVATE, fires the listener set through
 * getDeactivateAccountListener. That listener is read at click time, so it can be set before or
 * after showExitDialog.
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
import com.calvedex.controller.enumeratedClasses.UserLoginStatus
import com.calvedex.controller.interfaces.DeactivateAccountListener
import com.calvedex.controller.utils.CommonUtils

class ExitDialog(private val mActivity: Activity) {
    /**
     * Null until getDeactivateAccountListener is called; while it is null, confirming a
     * deactivation just dismisses the dialog.
     */
    private var mDeactivateAccountListener: DeactivateAccountListener? = null
    fun showExitDialog(mMessage: String, mType: String) {
        val dialog = Dialog(mActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_exit)
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
        }
        val dialogText: TextView = dialog.findViewById(R.id.mDialogText)
        val yes: TextView = dialog.findViewById(R.id.mYesText)
        val no: TextView = dialog.findViewById(R.id.mNoText)
        val exit: LinearLayout = dialog.findViewById(R.id.mExitLay)
        val stay: LinearLayout = dialog.findViewById(R.id.mStayInLay)

        // Any type other than these three leaves the message and labels at the layout's defaults,
        // while both click handlers are still wired.
        when (mType) {
            "pt_exit" -> {
                dialogText.text = mMessage
                yes.text = mActivity.getString(R.string.stay_in)
                no.text = mActivity.getString(R.string.exit)
            }
            "feedback_exit" -> {
                no.text = mActivity.getString(R.string.exit)
                yes.text = mActivity.getString(R.string.stay_in)
                dialogText.text = mMessage
            }
            // Deactivation uses the si/no labels instead of the stay/exit labels used by the two
            // exit types.
            UserLoginStatus.DEACTIVATE.statusType -> {
                yes.text = mActivity.getString(R.string.si)
                no.text = mActivity.getString(R.string.no)
                dialogText.text = mMessage
            }

        }
        // For DEACTIVATE this layout only cancels; for every other type, including unmatched ones,
        // it also calls backPress on the activity.
        exit.setOnClickListener {
            if (mType == UserLoginStatus.DEACTIVATE.statusType) {
                dialog.dismiss()
            } else {
                dialog.dismiss()
                CommonUtils.backPress(mActivity)
            }
        }
        stay.setOnClickListener {
            dialog.dismiss()
            if (mType == UserLoginStatus.DEACTIVATE.statusType) {
                mDeactivateAccountListener?.getDeactivateAccountListener()
            }
        }

        dialog.show()
    }

    fun getDeactivateAccountListener(mDeactivateAccountListener: DeactivateAccountListener) {
        this.mDeactivateAccountListener = mDeactivateAccountListener
    }
}
