/*
 * Shows a message in an untitled, full-screen dialog with a transparent window, closed by its OK
 * button.
 */
package com.calvedex.view.dialog.homeDialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import com.calvedex.R

class TextDialog(private val mActivity: Activity) {


    fun showTextDialog(msg: String?) {

        val lDialog = Dialog(mActivity)
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        lDialog.setContentView(R.layout.dialog_text_dialog)
        lDialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }


        val mOkLay = lDialog.findViewById<LinearLayout>(R.id.mOkClick)
        val mTextDialog = lDialog.findViewById<TextView>(R.id.mTextDialog)
        // A null msg leaves the TextView showing empty text rather than failing.
        mTextDialog.text = msg

        // OK only dismisses the dialog and reports nothing back to the caller. Each showTextDialog
        // call builds a separate dialog.
        mOkLay.setOnClickListener {
            lDialog.dismiss()
        }

        lDialog.show()
    }


}
