/*
 * Second feedback step: a seek bar whose thumb is drawn for the chosen feedback item records a
 * value, shown as a percentage, into that item and then forwards it with the friend to
 * FeedbackActivity3. The FeedbackListModel under "feedback" and the FriendListModel under "model"
 * arrive in the intent and are put back under the same keys. The next step therefore gets the item
 * with its progress already set. The back button returns one step without a dialog, while the exit
 * button and the system back action show the exit dialog. A result code of 1 from
 * FeedbackActivity3 is passed back and closes this step too.
 */
package com.calvedex.view.activities.home.feedback

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.calvedex.R
import com.calvedex.controller.utils.CommonUtils
import com.calvedex.controller.utils.widgets.SeekbarCustomizeThumb
import com.calvedex.model.fireStoreModel.feedback.FeedbackListModel
import com.calvedex.model.friendsModel.FriendListModel
import com.calvedex.view.dialog.exitDialog.ExitDialogFeedback

import hk.ids.gws.android.sclick.SClick

class FeedbackActivity2 : AppCompatActivity(), View.OnClickListener {

    var mSeekbar: SeekBar? = null
    var mSeekProgress: TextView? = null
    var feedbackData: FeedbackListModel? = null
    var mProceedLay: LinearLayout? = null
    var mBackLay: LinearLayout? = null
    var mExitLay: LinearLayout? = null
    var mFriendListModel: FriendListModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback2)
        try {
            getIntentData()
            initView()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getIntentData() {
        val bundle = intent.extras
        bundle?.let {
            // Both stay null when missing; with a null feedbackData the thumb is built from a null
            // name and no progress is saved.
            feedbackData = it.getParcelable("feedback")
            mFriendListModel = it.getParcelable("model")
        }
    }

    fun initView() {

        mSeekProgress = findViewById(R.id.mSeekProgress)

        mProceedLay = findViewById(R.id.mProceedLay)
        mProceedLay?.setOnClickListener(this)

        mBackLay = findViewById(R.id.mBackLay)
        mBackLay?.setOnClickListener(this)

        mExitLay = findViewById(R.id.mExitLay)
        mExitLay?.setOnClickListener(this)
        mSeekbar = findViewById(R.id.mSeekbar)
        mSeekbar?.let {
            // The thumb image is chosen from the item's name by SeekbarCustomizeThumb.
            it.thumb = SeekbarCustomizeThumb(this).getThumb(feedbackData?.name)
        }
        mSeekbar?.let {
            // SeekBar.thumbOffset is in pixels.
            it.thumbOffset = 10
        }

        mSeekbar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Runs for both user drags and programmatic changes, since fromUser is not checked;
            // for example, progress 40 shows "40%" and sets feedbackData.progress to 40.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                mSeekProgress?.let {
                    it.text = "$progress%"
                }
                feedbackData?.let {
                    // The same object is parcelled on Proceed, so it carries the last position
                    // moved to; if the bar is never moved, it keeps whatever progress it arrived
                    // with.
                    it.progress = progress
                }

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })


    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mProceedLay -> {
                if (!SClick.check("sclick:button-click")) return
                val bundle = Bundle()
                bundle.putParcelable("feedback", feedbackData)
                bundle.putParcelable("model", mFriendListModel)
                // Request code 1 is not checked in onActivityResult; only the result code matters
                // there.
                CommonUtils.performIntentActivityResultBundle(this, FeedbackActivity3::class.java, 1, bundle)

            }
            R.id.mBackLay -> {
                if (!SClick.check("sclick:button-click")) return
                // Unlike the exit button and the system back action, this skips the exit dialog
                // and goes straight through CommonUtils.backPress.
                CommonUtils.backPress(this)
            }
            R.id.mExitLay -> {
                if (!SClick.check("sclick:button-click")) return
                onBackPressed()
            }
        }
    }

    override fun onBackPressed() {
        ExitDialogFeedback(this).showExitDialog(resources.getString(R.string.feedback_Exit), "feedback_exit")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result of 1 from a later step closes the whole feedback flow
        if (resultCode == 1) {
            // Setting 1 before closing lets the activity that started this one see the same code
            // and close in turn.
            setResult(1)
            CommonUtils.backPress(this)
        }
    }


}
