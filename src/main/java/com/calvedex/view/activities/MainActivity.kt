/*
 * Runs the app's main screen: a side drawer of shortcuts, a bottom bar that swaps fragments in the
 * container, and a header with the user's picture and name. onCreate sets the login flag, wires
 * the views, then shows the home fragment; onResume rereads the document id, name and picture from
 * PrefData every time the activity comes back. Drawer clicks are throttled by SClick, close the
 * drawer, then after 220 ms open another activity or reset the personality. The reset handlers
 * read mDocId, which holds whatever imageLoad last stored.
 */
package com.calvedex.view.activities

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.calvedex.R
import com.calvedex.controller.firestoreServiceClasses.testPersonalityService.TestPersonalityServiceClass
import com.calvedex.controller.interfaces.OnResetPersonality
import com.calvedex.controller.sharedPreferences.PrefData
import com.calvedex.controller.utils.CommonUtils
import com.calvedex.controller.utils.Utils
import com.calvedex.view.activities.home.UserDetailActivity
import com.calvedex.view.activities.home.drawerScreen.AddFriendActivity
import com.calvedex.view.activities.home.drawerScreen.ConnectionReqActivity
import com.calvedex.view.activities.home.drawerScreen.MyFriendsActivity
import com.calvedex.view.activities.home.drawerScreen.setting.SettingActivity
import com.calvedex.view.activities.home.personality.PersonalityActivity
import com.calvedex.view.fragments.FragmentAddFeedback
import com.calvedex.view.fragments.HomeFragment
import com.calvedex.view.fragments.sendReceivefeedback.FragmentSendReceiveFeedback
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import de.hdodenhof.circleimageview.CircleImageView
import hk.ids.gws.android.sclick.SClick

class MainActivity : AppCompatActivity(), View.OnClickListener {
    private var imageViewMenu: ImageView? = null
    private var imageViewHome: ImageView? = null
    private var imageViewAddFeedback: ImageView? = null
    private var imageViewFeedback: ImageView? = null
    private var drawer: DrawerLayout? = null
    private var mInviteLay: RelativeLayout? = null
    private var mTakesTestLay: RelativeLayout? = null
    private var mRestPersonalityLay: RelativeLayout? = null
    private var mMyFriendsLay: RelativeLayout? = null
    private var mAddFriendLay: RelativeLayout? = null
    private var mConnReqLay: RelativeLayout? = null
    private var mSettingLay: RelativeLayout? = null
    private var relativeLayoutMenu: RelativeLayout? = null
    private var relativeLayoutHome: RelativeLayout? = null
    private var relativeLayoutAddFeedback: RelativeLayout? = null
    private var relativeLayoutFeedback: RelativeLayout? = null
    private var profile_image: CircleImageView? = null
    private var mUserNameText: TextView? = null
    /**
     * Progress overlay for the profile picture: made visible when loading starts and hidden again
     * on completion, failure or cancellation.
     */
    private var mProgressLay1: LinearLayout? = null

    private var testPersonalityServiceClass: TestPersonalityServiceClass? = null
    /**
     * Empty until the first onResume runs imageLoad; the activity takes clicks only once resumed,
     * so the reset handlers see the value loaded from prefs.
     */
    private var mDocId = ""
    private var mUserName = ""
    private var mUserProfilePic = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Writes the login flag on every creation, including recreation with a saved state.
        getSharePref()
        initView()
        // Must run after initView: the bottom bar icons are found there, and before that the safe
        // calls in selectedNavigation would silently skip the icon changes.
        selectedNavigation(2)
    }

    private fun initView() {
        drawer = findViewById(R.id.drawer_layout)
        profile_image = findViewById(R.id.profile_image)
        mUserNameText = findViewById(R.id.mUserNameText)
        mProgressLay1 = findViewById(R.id.mProgressLay1)
        mInviteLay = findViewById(R.id.mInviteLay)
        // findViewById gives null when the current layout has no such id, so a listener is
        // attached only to views that exist.
        if (mInviteLay != null) {
            mInviteLay?.setOnClickListener(this)
        }
        mTakesTestLay = findViewById(R.id.mTakesTestLay)
        if (mTakesTestLay != null) {
            mTakesTestLay?.setOnClickListener(this)
        }
        mRestPersonalityLay = findViewById(R.id.mRestPersonalityLay)
        if (mRestPersonalityLay != null) {
            mRestPersonalityLay?.setOnClickListener(this)
        }
        mMyFriendsLay = findViewById(R.id.mMyFriendsLay)
        if (mMyFriendsLay != null) {
            mMyFriendsLay?.setOnClickListener(this)
        }
        mAddFriendLay = findViewById(R.id.mAddFriendLay)
        if (mAddFriendLay != null) {
            mAddFriendLay?.setOnClickListener(this)
        }
        mConnReqLay = findViewById(R.id.mConnReqLay)
        if (mConnReqLay != null) {
            mConnReqLay?.setOnClickListener(this)
        }
        mSettingLay = findViewById(R.id.mSettingLay)
        if (mSettingLay != null) {
            mSettingLay?.setOnClickListener(this)
        }
        relativeLayoutMenu = findViewById(R.id.relativeLayoutMenu)
        if (relativeLayoutMenu != null) {
            relativeLayoutMenu?.setOnClickListener(this)
        }
        relativeLayoutHome = findViewById(R.id.relativeLayoutHome)
        if (relativeLayoutHome != null) {
            relativeLayoutHome?.setOnClickListener(this)
        }
        relativeLayoutAddFeedback = findViewById(R.id.relativeLayoutAddFeedback)
        if (relativeLayoutAddFeedback != null) {
            relativeLayoutAddFeedback?.setOnClickListener(this)
        }
        relativeLayoutFeedback = findViewById(R.id.relativeLayoutFeedback)
        if (relativeLayoutFeedback != null) {
            relativeLayoutFeedback?.setOnClickListener(this)
        }
        imageViewMenu = findViewById(R.id.imageViewMenu)
        imageViewHome = findViewById(R.id.imageViewHome)
        imageViewAddFeedback = findViewById(R.id.imageViewAddFeedback)
        imageViewFeedback = findViewById(R.id.imageViewFeedback)

        // Needs the activity as its context; only the reset branch of onClick uses it.
        testPersonalityServiceClass = TestPersonalityServiceClass(this)
    }

    private fun getSharePref() {
        // Only writes the flag; nothing is read back here despite the method's name.
        PrefData.setBooleanPrefs(this, PrefData.KEY_IS_LOGIN, true)
    }

    @SuppressLint("NonConstantResourceId")
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mInviteLay -> {
                // Every drawer branch passes the same key string. A false result ends the click at
                // once, and the drawer stays open.
                if (!SClick.check("sclick:button-click")) {
                    return
                }
                closeDrawer()
                // Runs 220 ms after closeDrawer, so the drawer has already begun closing before
                // the share starts. The no-argument Handler posts to the current thread's looper,
                // which for a click is the main thread.
                Handler().postDelayed({
                    Utils.shareAppUrl(this@MainActivity)
                }, 220L)
            }
            R.id.mRestPersonalityLay -> {
                // as? gives null both when the container is empty and when it holds another
                // fragment, and that choice picks one of two reset paths.
                val homeFragment =
                    supportFragmentManager.findFragmentById(R.id.container) as? HomeFragment
                if (homeFragment == null) {
                    if (!SClick.check("sclick:button-click")) {
                        return
                    }
                    closeDrawer()
                    // With no home fragment to refresh, the reset is started right away with the
                    // activity passed in, and no callback is given.
                    testPersonalityServiceClass?.resetPersonalityIfHomeActivityNotOpen(
                        mDocId,
                        this
                    )
                } else {
                    if (!SClick.check("sclick:button-click")) {
                        return
                    }
                    closeDrawer()
                    // Home is showing: the reset runs after the usual delay, and its callback
                    // reloads the fragment that was found when the click happened.
                    Handler().postDelayed({
                        testPersonalityServiceClass?.resetPersonality(
                            mDocId,
                            object : OnResetPersonality {
                                override fun onResetPersonality() {
                                    homeFragment.callHomeService()
                                }
                            })
                    }, 220L)
                }
            }
            // The remaining drawer items follow one pattern: throttle check, close the drawer,
            // then start the target activity through CommonUtils after 220 ms.
            R.id.mTakesTestLay -> {
                if (!SClick.check("sclick:button-click")) {
                    return
                }
                closeDrawer()
                Handler().postDelayed({
                    CommonUtils.performIntent(
                        this@MainActivity,
                        PersonalityActivity::class.java
                    )
                }, 220L)
            }
            R.id.mMyFriendsLay -> {
                if (!SClick.check("sclick:button-click")) {
                    return
                }
                closeDrawer()
                Handler().postDelayed({
                    CommonUtils.performIntent(
                        this@MainActivity,
                        MyFriendsActivity::class.java
                    )
                }, 220L)
            }
            R.id.mAddFriendLay -> {
                if (!SClick.check("sclick:button-click")) {
                    return
                }
                closeDrawer()
                Handler().postDelayed({
                    CommonUtils.performIntent(
                        this@MainActivity,
                        AddFriendActivity::class.java
                    )
                }, 220L)
            }
            // Same pattern as the items above; only the target activity differs.
            R.id.mConnReqLay -> {
                if (!SClick.check("sclick:button-click")) {
                    return
                }
                closeDrawer()
                Handler().postDelayed({
                    CommonUtils.performIntent(
                        this@MainActivity,
                        ConnectionReqActivity::class.java
                    )
                }, 220L)
            }
            R.id.mSettingLay -> {
                if (!SClick.check("sclick:button-click")) {
                    return
                }
                closeDrawer()
                Handler().postDelayed({
                    CommonUtils.performIntent(
                        this@MainActivity,
                        SettingActivity::class.java
                    )
                }, 220L)
            }
            // Bottom bar items skip the SClick throttle and leave the drawer alone; the menu item
            // opens the drawer rather than loading a fragment.
            R.id.relativeLayoutMenu -> {
                selectedNavigation(1)
            }
            R.id.relativeLayoutHome -> {
                selectedNavigation(2)
            }
            R.id.relativeLayoutAddFeedback -> {
                selectedNavigation(3)
            }
            R.id.relativeLayoutFeedback -> {
                selectedNavigation(4)
            }
        }

    }

    @SuppressLint("NonConstantResourceId", "CommitTransaction")
    private fun selectedNavigation(type: Int) {

        // Type 1 only opens the drawer and leaves the icons as they are. Types 2 to 4 replace the
        // container and set exactly one icon to its orange variant: for example, 3 makes the
        // feedback-edit icon orange and resets home and feedback. Any other value does nothing.
        when (type) {
            1 -> {
                drawer?.openDrawer(GravityCompat.START)
            }
            2 -> {
                // A new fragment instance is made on every tap, even if that tab is already shown,
                // so its state starts over each time.
                supportFragmentManager.beginTransaction().replace(R.id.container, HomeFragment())
                    .commit()
                imageViewHome?.setImageResource(R.drawable.profile_orange)
                imageViewAddFeedback?.setImageResource(R.drawable.edit_feedback)
                imageViewFeedback?.setImageResource(R.drawable.feedback)
            }
            // Add-feedback tab: only the middle icon is orange.
            3 -> {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.container, FragmentAddFeedback()).commit()
                imageViewHome?.setImageResource(R.drawable.profile)
                imageViewAddFeedback?.setImageResource(R.drawable.edit_feedback_orange)
                imageViewFeedback?.setImageResource(R.drawable.feedback)
            }
            // Feedback tab: only the last icon is orange.
            4 -> {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.container, FragmentSendReceiveFeedback()).commit()
                imageViewHome?.setImageResource(R.drawable.profile)
                imageViewAddFeedback?.setImageResource(R.drawable.edit_feedback)
                imageViewFeedback?.setImageResource(R.drawable.feedback_orange)
            }

        }
    }

    private fun closeDrawer() {
        // drawer!! throws if initView did not find drawer_layout. The drawer is closed only when
        // it is open, so calling this with it closed does nothing.
        if (drawer!!.isDrawerOpen(GravityCompat.START)) {
            drawer!!.closeDrawer(GravityCompat.START)
        }
    }

    override fun onResume() {
        super.onResume()
        // Because the load happens on each resume, changes that other screens save to PrefData
        // show up when the user returns here.
        imageLoad()
    }

    private fun imageLoad() {
        // The !! throws if PrefData returns null even though an empty default is passed.
        mDocId = PrefData.getStringPrefs(this, PrefData.KEY_USER_DOC_ID, "")!!
        mUserName = PrefData.getStringPrefs(this, PrefData.KEY_USER_NAME, "")!!
        mUserProfilePic = PrefData.getStringPrefs(this, PrefData.KEY_USER_IMAGE, "")!!
        val imageLoader = Utils.getImageLoader(this)
        val options = Utils.getDisplayImageOptions()
        // Loads the picture asynchronously into profile_image. dummy_user is shown while loading
        // and stays after failure or cancellation; only onLoadingComplete puts the real bitmap in
        // place.
        imageLoader?.displayImage(mUserProfilePic, profile_image, options,
            object : ImageLoadingListener {
                // Each callback null-checks the overlay and calls setImageResource or
                // setImageBitmap on profile_image, so a missing view does not break them.
                override fun onLoadingStarted(imageUri: String, view: View) {
                    if (mProgressLay1 != null) {
                        mProgressLay1!!.visibility = View.VISIBLE
                    }
                    profile_image?.setImageResource(R.drawable.dummy_user)
                }

                override fun onLoadingFailed(
                    imageUri: String,
                    view: View,
                    failReason: FailReason
                ) {
                    if (mProgressLay1 != null) {
                        mProgressLay1!!.visibility = View.GONE
                    }
                    profile_image?.setImageResource(R.drawable.dummy_user)
                }

                // The decoded bitmap replaces the placeholder, and the overlay is hidden in the
                // same step.
                override fun onLoadingComplete(
                    imageUri: String,
                    view: View,
                    loadedImage: Bitmap
                ) {
                    if (mProgressLay1 != null) {
                        mProgressLay1!!.visibility = View.GONE
                    }
                    profile_image?.setImageBitmap(loadedImage)
                }

                // Cancellation is handled like failure: the overlay is hidden and the placeholder
                // stays.
                override fun onLoadingCancelled(imageUri: String, view: View) {
                    if (mProgressLay1 != null) {
                        mProgressLay1!!.visibility = View.GONE
                    }
                    profile_image?.setImageResource(R.drawable.dummy_user)
                }
            })
        // Reassigned on every resume; each call replaces the earlier listener, so only one stays
        // attached.
        profile_image?.setOnClickListener {
            CommonUtils.performIntent(this@MainActivity, UserDetailActivity::class.java)
        }
        // Displayed as stored, so an empty pref value leaves the name blank.
        mUserNameText?.text = mUserName
    }
}
