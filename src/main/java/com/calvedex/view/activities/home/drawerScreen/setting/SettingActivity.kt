/*
 * Settings screen with links to the FAQ, terms and privacy pages, a feedback switch, logout and
 * account deactivation. onCreate builds the logout and setting services and an ExitDialog that is
 * given this activity as its DeactivateAccountListener. It then calls initView, which wires the
 * clicks and requests the feedback status behind a progress dialog. The public updateStatus hides
 * that dialog and sets the switch and its label. The feedback toggle and deactivation each show
 * the progress dialog before calling a service and leave it open after the call.
 */
package com.calvedex.view.activities.home.drawerScreen.setting

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat

import com.calvedex.R
import com.calvedex.controller.enumeratedClasses.UserLoginStatus
import com.calvedex.controller.firestoreServiceClasses.settingServiceClass.SettingServiceClass
import com.calvedex.controller.firestoreServiceClasses.userDetailService.LogoutServiceClass
import com.calvedex.controller.interfaces.DeactivateAccountListener
import com.calvedex.controller.utils.CommonUtils
import com.calvedex.controller.utils.Utils
import com.calvedex.view.activities.home.drawerScreen.faq.FaqActivity
import com.calvedex.view.activities.home.drawerScreen.termsAndConditions.Tc_PPActivity
import com.calvedex.view.dialog.exitDialog.ExitDialog

class SettingActivity : AppCompatActivity(), View.OnClickListener, DeactivateAccountListener {

    private var mFAQLay: LinearLayout? = null
    private var mBackImg: ImageView? = null
    private var mFeedbackSwitch: SwitchCompat? = null
    private var mTermConditionLay: LinearLayout? = null
    private var mPrivacyPolicyLay: LinearLayout? = null
    private var mToolbarText: TextView? = null
    private var mLogoutText: TextView? = null
    private var mAbilityEnable: TextView? = null
    private var mDeactivateAccountText: TextView? = null

    private var mExitDialog: ExitDialog? = null
    private var mLogoutServiceClass: LogoutServiceClass? = null
    private var mSettingServiceClass: SettingServiceClass? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        // Any exception while building the services or views is only printed, so the screen stays
        // open with whatever was set up before the failure.
        try {
            mLogoutServiceClass = LogoutServiceClass(this)
            mSettingServiceClass = SettingServiceClass(this)
            mExitDialog = ExitDialog(this)
            // Hands this activity to the dialog, and getDeactivateAccountListener below is the
            // callback that starts deactivation.
            mExitDialog?.getDeactivateAccountListener(this)
            initView()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initView() {
        mFAQLay = findViewById(R.id.mFAQLay)
        mAbilityEnable = findViewById(R.id.abilityEnable)
        mFAQLay?.setOnClickListener(this)

        mTermConditionLay = findViewById(R.id.mTermConditionLay)
        mTermConditionLay?.setOnClickListener(this)

        mPrivacyPolicyLay = findViewById(R.id.mPrivacyPolicyLay)
        mPrivacyPolicyLay?.setOnClickListener(this)

        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)

        mToolbarText = findViewById(R.id.mToolbarText)
        mToolbarText?.text = resources.getString(R.string.settings)

        mLogoutText = findViewById(R.id.mLogoutText)
        mLogoutText?.setOnClickListener(this)

        mDeactivateAccountText = findViewById(R.id.mDeactivateAccountText)
        mDeactivateAccountText?.setOnClickListener(this)


        mFeedbackSwitch = findViewById(R.id.mFeedbackSwitch)
        // The progress dialog opens before the status request, and updateStatus is the method in
        // this class that hides it.
        Utils.showProgressDialog(this)
        mSettingServiceClass?.getFeedbackStatus()

        switchCompatListener()

    }

    private fun switchCompatListener() {
        // SwitchCompat also fires this listener when isChecked is changed in code to a different
        // value, as updateStatus does, and that sends changeFeedbackStatus with the value just
        // set.
        mFeedbackSwitch?.setOnCheckedChangeListener { _, isChecked ->
            Utils.showProgressDialog(this)
            mSettingServiceClass?.changeFeedbackStatus(isChecked)
        }
    }


    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch.
        when (v?.id) {
            R.id.mFAQLay -> {
                CommonUtils.performIntent(this, FaqActivity::class.java)
            }
            R.id.mTermConditionLay -> {
                val mBundle = Bundle()
                // Tc_PPActivity reads the TYPE extra. This exact string selects the terms page,
                // and any other value gives the privacy policy.
                mBundle.putString("TYPE", "TYPE_TERM_CONDITION")
                CommonUtils.performIntentWithBundle(
                        this,
                        Tc_PPActivity::class.java,
                        mBundle
                )
            }
            R.id.mPrivacyPolicyLay -> {
                val mBundle = Bundle()
                mBundle.putString("TYPE", "TYPE_PRIVACY_POLICY")
                CommonUtils.performIntentWithBundle(
                        this,
                        Tc_PPActivity::class.java,
                        mBundle
                )
            }

            R.id.mBackImg -> {
                onBackPressed()
            }

            R.id.mLogoutText -> {
                try {
                    // Logout is left entirely to the service, and this screen does nothing after
                    // the call returns.
                    mLogoutServiceClass?.updateUserData()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            R.id.mDeactivateAccountText -> {
                try {
                    // Opens a confirmation dialog with the deactivate title and the DEACTIVATE
                    // status type. Deactivation itself starts only when the dialog calls
                    // getDeactivateAccountListener.
                    mExitDialog?.showExitDialog(
                            getString(R.string.deactivate_account),
                            UserLoginStatus.DEACTIVATE.statusType
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     *Update Feedback Status
     * @param status always be true or false
     */
    fun updateStatus(status: Boolean?) {
        Utils.hideProgressDialog()
        // status!! throws on null, so callers must pass true or false. The switch is set before
        // the label text is chosen from the same value.
        mFeedbackSwitch?.isChecked = status!!
        if (status!!) {
            mAbilityEnable?.text = resources.getText(R.string.feedback_enable)
        } else {
            mAbilityEnable?.text = resources.getText(R.string.feedback_disabled)
        }
    }


    /**
     * Back, whether from the key or the toolbar image, goes through CommonUtils.backPress instead
     * of the default behaviour.
     */
    override fun onBackPressed() {
        CommonUtils.backPress(this)
    }

    /**
     * Runs when the exit dialog reports a confirmed deactivation. It shows progress and asks the
     * logout service to deactivate the account.
     */
    override fun getDeactivateAccountListener() {
        Utils.showProgressDialog(this)
        mLogoutServiceClass?.deactivateAccount()
    }
}
