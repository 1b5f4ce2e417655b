package com.calvedex.view.activities.splashTutorial.splash

import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import com.calvedex.R
import com.calvedex.controller.sharedPreferences.PrefData
import com.calvedex.controller.utils.CommonUtils
import com.calvedex.view.activities.login.LoginActivity
import com.calvedex.view.activities.splashTutorial.tutorial.TutorialActivity

/**
 * SplashActivity shows the splash screen for 1.5 seconds and then opens
 * the login screen if the tutorial was already seen, otherwise the
 * tutorial screen.
 *
 */
class SplashActivity : AppCompatActivity() {
    private val mHandler = Handler()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // After 1500 ms, this picks the next screen from the flag that TutorialActivity saves when
        // its last page is passed.
        mHandler.postDelayed({
            if (PrefData.getBooleanPrefs(this@SplashActivity, PrefData.KEY_IS_TUTORIAL)) {
                CommonUtils.performIntent(this@SplashActivity, LoginActivity::class.java)
                // Finishing removes the splash from the back stack, so Back from the next screen
                // does not return here.
                finish()
            } else {
                CommonUtils.performIntent(this@SplashActivity, TutorialActivity::class.java)
                finish()
            }
        }, 1500)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A splash left before its 1.5 seconds opens no next screen.
        mHandler.removeCallbacksAndMessages(null)
    }
}
