/*
 * Final feedback step: the user writes free text and sends it together with the feedback and
 * friend parcelables carried over from FeedbackActivity3. On creation FeedbackServiceClass is
 * created and asked for user details before the intent data and views are set up. Send rejects
 * empty text and otherwise hands both models and the text to FeedbackAnonymousDialog.
 * clearEditText closes the screen with result 1.
 */
package com.calvedex.view.activities.home.feedback

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.calvedex.R
import com.calvedex.controller.firestoreServiceClasses.feedbackServiceClass.FeedbackServiceClass
import com.calvedex.controller.utils.CommonUtils
import com.calvedex.controller.utils.Utils
import com.calvedex.model.fireStoreModel.feedback.FeedbackListModel
import com.calvedex.model.friendsModel.FriendListModel
import com.calvedex.view.dialog.feedbackDialog.FeedbackAnonymousDialog

import hk.ids.gws.android.sclick.SClick

class FeedbackActivity4 : AppCompatActivity(), View.OnClickListener {

    private var mSendLayout: LinearLayout? = null
    private var mBackImg: ImageView? = null
    private var mToolbarText: TextView? = null
    private var mWriteFeedbackEditText: EditText? = null
    private var mFeedbackServiceClass: FeedbackServiceClass? = null

    var feedbackDataModel: FeedbackListModel? = null
    var mFriendListModel: FriendListModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback4)
        // Exceptions from setup are only printed, leaving the screen open with whatever was bound.
        try {
            mFeedbackServiceClass = FeedbackServiceClass(this)
            //get user details
            mFeedbackServiceClass?.getUserDetail()

            getIntentData()
            initViews()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun getIntentData() {
        val bundle = intent.extras
        feedbackDataModel =
            bundle?.getParcelable("feedback")

        mFriendListModel = bundle?.getParcelable("model")
    }

    private fun initViews() {
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)

        mSendLayout = findViewById(R.id.mSendLayout)
        mSendLayout?.setOnClickListener(this)

        mToolbarText = findViewById(R.id.mToolbarText)

        mWriteFeedbackEditText = findViewById(R.id.writeFeedback)

        mToolbarText?.text = resources.getString(R.string.feedback)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mBackImg -> {
                if (!SClick.check("sclick:button-click")) {
                    return
                }
                onBackPressed()
            }
            R.id.mSendLayout -> {
                if (!SClick.check("sclick:button-click")) {
                    return
                }
                // The `!!` requires initViews to have bound the field. Only zero-length text
                // triggers the toast, so whitespace-only text is sent.
                var feedback = mWriteFeedbackEditText!!.text
                if (feedback.isEmpty()) {
                    val msg = resources.getString(R.string.write_feedback)
                    Utils.showToast(this, msg)
                } else {
                    // Both models are passed as received from the intent, so either may be null if
                    // its extra was absent.
                    var anonymousFeedback = FeedbackAnonymousDialog(this)
                    anonymousFeedback.sendAnonymousFeedback(
                        feedbackDataModel,
                        mFriendListModel, mWriteFeedbackEditText?.text.toString()
                    )
                }
            }
        }
    }

    /**
     * Hides the progress dialog only when one exists. Result 1 then makes FeedbackActivity3 close
     * as well when this screen goes back.
     */
    fun clearEditText() {
        if (Utils.progressbarDialog != null) {
            Utils.hideProgressDialog()
        }
        mWriteFeedbackEditText?.setText("")
        setResult(1)
        onBackPressed()
    }

    override fun onBackPressed() {
        CommonUtils.backPress(this@FeedbackActivity4)
    }

}
