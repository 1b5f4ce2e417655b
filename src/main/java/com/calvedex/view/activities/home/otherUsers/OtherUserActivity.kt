/*
 * Shows another user's profile: the toolbar name and profile picture come from the FriendListModel
 * passed in the launching intent under "model", and two test counts are reloaded on every resume.
 * Clicks on the back, personality, friend-list and feedback areas each pass through SClick.check
 * and then either open another activity carrying the same model or show a dialog, chosen by a
 * boolean preference. The feedback click asks SettingServiceClass for the friend's feedback
 * status, and checkFeedbackStatusUser turns such a flag into a snackbar, FeedbackActivity1 or
 * FeedbackDialog.
 */
package com.calvedex.view.activities.home.otherUsers

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.calvedex.R
import com.calvedex.controller.enumeratedClasses.FeedbackStatusEnum
import com.calvedex.controller.firestoreServiceClasses.settingServiceClass.SettingServiceClass
import com.calvedex.controller.firestoreServiceClasses.userDetailService.HomeServiceClass
import com.calvedex.controller.interfaces.TestExistOrNot
import com.calvedex.controller.sharedPreferences.PrefData
import com.calvedex.controller.utils.CommonUtils
import com.calvedex.controller.utils.Utils
import com.calvedex.model.friendsModel.FriendListModel
import com.calvedex.view.activities.home.feedback.FeedbackActivity1
import com.calvedex.view.activities.home.personality.PersonalityActivity
import com.calvedex.view.dialog.PersonlaityTestDialog.PersonalityTestDialog
import com.calvedex.view.dialog.feedbackDialog.FeedbackDialog
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import de.hdodenhof.circleimageview.CircleImageView
import hk.ids.gws.android.sclick.SClick

class OtherUserActivity : AppCompatActivity(), View.OnClickListener {
    private var mBackImg: ImageView? = null
    private var mFriendListModel: FriendListModel? = null
    private var mTestMadeOnFriend: TextView? = null
    private var mTestPersonalityReceivedFromOther: TextView? = null
    private var mToolbarText: TextView? = null
    private var mProgressLay: LinearLayout? = null
    private var imageLoader: ImageLoader? = null
    private var imgDisplayOptions: DisplayImageOptions? = null
    private var profileImage: CircleImageView? = null
    private var mFriendListLay: LinearLayout? = null
    private var coordinator: CoordinatorLayout? = null
    private var mFeedbackLay: LinearLayout? = null
    private var mPersonalityLay: LinearLayout? = null
    private var mSettingServiceClass: SettingServiceClass? = null
    private var mHomeServiceClass: HomeServiceClass? = null
    /**
     * Stays empty until the first onResume copies the model's documentId into it.
     */
    private var mDocId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_other_user)

        // Any exception during setup is only printed, so the screen can stay open with some fields
        // still null.
        try {
            imageLoader = Utils.getImageLoader(this)
            imgDisplayOptions = Utils.getDisplayImageOptions()
            mSettingServiceClass = SettingServiceClass(this)
            mHomeServiceClass = HomeServiceClass(this)
            // Must run before initViews, which reads mFriendListModel for the toolbar text and
            // image URL; with a null model, the safe call plus toString gives the literal text
            // "null".
            getDataFromIntent()
            initViews()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getDataFromIntent() {
        val bundle = intent.extras
        if (bundle != null) {
            // "model" is also the key used when the same model is forwarded to the friend-list,
            // feedback and personality screens.
            mFriendListModel = bundle.getParcelable("model")
        }
    }

    private fun initViews() {
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)
        mToolbarText = findViewById(R.id.mToolbarText)
        mTestMadeOnFriend = findViewById(R.id.testMadeOnFriend)
        mTestPersonalityReceivedFromOther = findViewById(R.id.testPersonalityreceivedfromOther)
        mToolbarText?.text = mFriendListModel?.userName.toString()
        mProgressLay = findViewById(R.id.mProgressLay)
        mFriendListLay = findViewById(R.id.mFriendListLay)
        mFriendListLay?.setOnClickListener(this)
        mFeedbackLay = findViewById(R.id.mFeedbackLay)
        mFeedbackLay?.setOnClickListener(this)
        mPersonalityLay = findViewById(R.id.mPersonalityLay)
        mPersonalityLay?.setOnClickListener(this)
        profileImage = findViewById(R.id.profile_image)
        getImageUrl(mFriendListModel?.userImage.toString())
        coordinator = findViewById(R.id.coordinator)

    }

    override fun onClick(v: View?) {
        // Every branch returns early when SClick.check rejects the click, and all four branches
        // pass the same tag string.
        when (v?.id) {
            R.id.mBackImg -> {
                if (!SClick.check("sclick:button-click"))
                    return
                onBackPressed()
            }

            R.id.mPersonalityLay -> {
                if (!SClick.check("sclick:button-click"))
                    return
                checkPersonalityTestStatus()
            }

            R.id.mFriendListLay -> {
                if (!SClick.check("sclick:button-click"))
                    return
                val bundle = Bundle()
                bundle.putParcelable("model", mFriendListModel)
                CommonUtils.performIntentWithBundle(this, OtherUserFriendActivity::class.java, bundle)
            }

            R.id.mFeedbackLay -> {
                try {
                    // Unlike the other branches, the check and the service call sit inside try, so
                    // a thrown exception is printed instead of leaving onClick.
                    if (!SClick.check("sclick:button-click"))
                        return
                    mSettingServiceClass?.getFeedbackOtherUserStatus(mFriendListModel)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * A flag equal to FeedbackStatusEnum.Disabled.type shows a snackbar on the coordinator. Any
     * other value goes on to the preference check: true opens FeedbackActivity1 for a result with
     * request code 1, otherwise a FeedbackDialog is built for the model.
     */
    fun checkFeedbackStatusUser(isEnable: Boolean?) {
        if (isEnable == FeedbackStatusEnum.Disabled.type)
            Utils.showSnackbar(coordinator!!, getString(R.string.cannot_give_feedback), this)
        else {
            if (PrefData.getBooleanPrefs(this, PrefData.KEY_SHOW_FEEDBACK_DIALOG)) {
                val bundle = Bundle()
                bundle.putParcelable("model", mFriendListModel)
                CommonUtils.performIntentActivityResultBundle(this, FeedbackActivity1::class.java, 1, bundle)
            } else {
                val feedbackDialog = FeedbackDialog(this)
                feedbackDialog.showFeedbackDialog(mFriendListModel)
            }
        }
    }

    /*
   * checking Personality Test  Status for Existing User
   * */
    private fun checkPersonalityTestStatus() {
        // Same choice as for feedback: when the preference is true, PersonalityActivity is opened
        // with the model, otherwise PersonalityTestDialog shows it.
        if (PrefData.getBooleanPrefs(this, PrefData.KEY_SHOW_PERSONALITY_DIALOG)) {
            val bundle = Bundle()
            bundle.putParcelable("model", mFriendListModel)
            CommonUtils.performIntentWithBundle(this, PersonalityActivity::class.java, bundle)
        } else {
            val mPersonalityTestDialog = PersonalityTestDialog(this)
            mPersonalityTestDialog.showPersonalityDialog(mFriendListModel)
        }
    }

    private fun getImageUrl(imageUrl: String) {
        // The progress layout is shown when loading starts and hidden again on failure, completion
        // and cancellation, so every finishing callback clears it; on completion the bitmap is
        // also set on the image view directly.
        imageLoader?.displayImage(imageUrl, profileImage, object : ImageLoadingListener {
            override fun onLoadingStarted(imageUri: String, view: View) {
                mProgressLay?.visibility = View.VISIBLE
            }

            override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                mProgressLay?.visibility = View.GONE
            }

            override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                mProgressLay?.visibility = View.GONE
                profileImage?.setImageBitmap(loadedImage)
            }

            override fun onLoadingCancelled(imageUri: String, view: View) {
                mProgressLay?.visibility = View.GONE
            }
        })
    }

    override fun onBackPressed() {
        // Replaces the default back handling entirely, delegating it to CommonUtils.backPress.
        CommonUtils.backPress(this)
    }

    override fun onResume() {
        super.onResume()
        // Runs each time the screen returns to the front, for example after coming back from
        // PersonalityActivity, so the counts below are reloaded every time.
        mDocId = mFriendListModel?.documentId!!
        // notExist writes "0" into both counters; onExist writes the played count into the
        // made-on-friend view and the received count into the other, so onExist(3, 5) shows 3 and
        // 5.
        mHomeServiceClass?.checkCurrentTest(mDocId, null, "", object : TestExistOrNot {
            override fun notExist() {
                mTestMadeOnFriend?.text = "0"
                mTestPersonalityReceivedFromOther?.text = "0"
            }

            override fun onExist(playedOnOtherCount: Int, receiveFromOtherCount: Int) {
                mTestMadeOnFriend?.text = playedOnOtherCount.toString()
                mTestPersonalityReceivedFromOther?.text = receiveFromOtherCount.toString()
            }
        }, null)
    }

}
