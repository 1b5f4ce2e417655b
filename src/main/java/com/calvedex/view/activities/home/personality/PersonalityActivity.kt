/*
 * Runs the opening screen of a personality test. It starts with only the take-test layout shown.
 * Tapping that layout swaps it for the continue layout, and the proceed layout then opens
 * PersonalityActivity2_with_undo_button_functionality. A FriendListModel read from the launching
 * intent under "model" is passed on to that screen when one was given. onCreate reads the intent
 * before wiring the views, so the model is already set by the time proceed can be tapped.
 */
package com.calvedex.view.activities.home.personality

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.calvedex.R
import com.calvedex.controller.utils.CommonUtils
import com.calvedex.model.friendsModel.FriendListModel
import com.calvedex.view.dialog.exitDialog.ExitDialog

class PersonalityActivity : AppCompatActivity(), View.OnClickListener {

    private var mTakesTestLay: LinearLayout? = null
    private var mContinueLay: LinearLayout? = null
    private var mExitLay: LinearLayout? = null
    private var mProceedLay: LinearLayout? = null
    /**
     * Null when the activity is started with no extras or with no "model" entry. Whether it is
     * null decides if proceed sends a bundle at all.
     */
    private var mFriendListModel: FriendListModel? = null
    private var mToolbarText: TextView? = null
    private var mBackImg: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personality)
        // An exception from getIntentData skips initViews, leaving no listeners attached. Either
        // failure is only printed.
        try {
            getIntentData()
            initViews()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Initialize UI elements and set listeners
     */
    private fun initViews() {

        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)

        mToolbarText = findViewById<TextView>(R.id.mToolbarText)
        mToolbarText?.setText(resources.getString(R.string.personality_test1))

        mTakesTestLay = findViewById<LinearLayout>(R.id.mTakesTestLay)
        mTakesTestLay?.setOnClickListener(this)
        // mContinueLay gets no listener of its own. It only becomes visible through the take-test
        // tap, and the proceed and exit layouts that respond to taps are looked up separately.
        mTakesTestLay?.setVisibility(View.VISIBLE)

        mContinueLay = findViewById<LinearLayout>(R.id.mContinueLay)
        mExitLay = findViewById<LinearLayout>(R.id.mExitLay)
        mExitLay?.setOnClickListener(this)
        mProceedLay = findViewById<LinearLayout>(R.id.mProceedLay)
        mProceedLay?.setOnClickListener(this)
    }

    /**
     * Get intent data and extract FriendListModel
     */
    fun getIntentData() {
        val extras = intent.extras
        if (extras != null) {
            mFriendListModel = extras.getParcelable("model")
        }
    }

    /**
     * Handle click events for buttons
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mBackImg -> {
                onBackPressed()
            }
            R.id.mTakesTestLay -> {
                mTakesTestLay?.setVisibility(View.GONE)
                mContinueLay?.setVisibility(View.VISIBLE)
            }
            // With no model, a null bundle is passed. Otherwise the model is wrapped again under
            // the same "model" key it was read from.
            R.id.mProceedLay -> if (mFriendListModel == null) {
                CommonUtils.performIntentWithBundle(
                    this,
                    PersonalityActivity2_with_undo_button_functionality::class.java,
                    null
                )
            } else {
                val bundle = Bundle()
                bundle.putParcelable("model", mFriendListModel)
                CommonUtils.performIntentWithBundle(
                    this,
                    PersonalityActivity2_with_undo_button_functionality::class.java,
                    bundle
                )
            }
            R.id.mExitLay -> {
                val exitDialog = ExitDialog(this@PersonalityActivity)
                exitDialog.showExitDialog(
                    resources.getString(R.string.pt_dialog_str),
                    "pt_exit"
                )
            }
        }
    }

    override fun onBackPressed() {
        // The toolbar back image and the system back button both end up here, so both leave
        // through CommonUtils.backPress.
        CommonUtils.backPress(this)
    }

}
