/*
 * Shows a full-screen dialog from dialog_alert_app whose one wired button clears stored
 * preferences and opens LoginActivity. getAppAlertDialog builds a new Dialog on every call, so
 * repeated calls stack separate dialogs.
 */
package com.calvedex.view.dialog.appAlertDialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.view.Window
import android.widget.Button

import com.calvedex.R
import com.calvedex.controller.sharedPreferences.PrefData
import com.calvedex.controller.utils.CommonUtils
import com.calvedex.view.activities.login.LoginActivity

import hk.ids.gws.android.sclick.SClick

class AppAlertDialog(val mActivity: Activity) {

    fun getAppAlertDialog() {
        val dialog = Dialog(mActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_alert_app)
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window!!.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Back press and outside touches cannot close the dialog; only the button handler
            // below dismisses it in code.
            dialog.setCancelable(false)
            val btnCancelled: Button = dialog.findViewById(R.id.mCancelClick)
            btnCancelled.setOnClickListener {
                // Clicks for which SClick.check returns false for this tag are ignored.
                if (!SClick.check("sclick:button-click")) return@setOnClickListener


                dialog.dismiss()
                // Preferences are cleared through PrefData after the dismiss and before
                // CommonUtils opens LoginActivity.
                PrefData.clearWholePreference(mActivity)
                CommonUtils.performIntentFinishAffinity(mActivity, LoginActivity::class.java)
            }
        }
        dialog.show()
    }
}
