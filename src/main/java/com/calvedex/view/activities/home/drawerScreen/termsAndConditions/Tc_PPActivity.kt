/*
 * Shows either the terms-and-conditions page or the privacy-policy HTML page bundled in the app's
 * assets, chosen by the TYPE extra. onCreate reads the extra first. initView then sets the toolbar
 * title, configures the web view and loads the chosen asset. Exceptions from either step are
 * caught and ignored. The back image only finishes the activity.
 */
package com.calvedex.view.activities.home.drawerScreen.termsAndConditions

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.calvedex.R

import im.delight.android.webview.AdvancedWebView

class Tc_PPActivity : AppCompatActivity(),
        View.OnClickListener {

    private var mBackImg: ImageView? = null
    private var mToolbarText: TextView? = null
    private var mWebView: AdvancedWebView? = null
    private var type: String? = null
    private var path: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms_condition_privacy_policy)
        try {
            // Must run before initView, which branches on type.
            getIntentData()
            initView()
        } catch (e: Exception) {
        }
    }

    /**
     * With no extras, type stays null. initView then takes the privacy policy branch.
     */
    fun getIntentData() {
        val mBundle = intent.extras
        if (mBundle != null) {
            type = mBundle.getString("TYPE")
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    private fun initView() {
        mToolbarText = findViewById(R.id.mToolbarText)
        // Both branches below overwrite this title.
        mToolbarText?.text = resources.getString(R.string.term_conditio)
        mWebView = findViewById(R.id.webview)
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)
        // Only the exact value TYPE_TERM_CONDITION gives the terms page; null or any other string
        // gives the privacy policy.
        if (type == "TYPE_TERM_CONDITION") {
            path = "file:///android_asset/term_condition.html"
            mToolbarText?.text = resources.getString(R.string.term_conditio)
        } else {
            path = "file:///android_asset/privacy_policy.html"
            mToolbarText?.text = resources.getString(R.string.privacy_policy)
        }
        // All settings are applied before loadUrl so they take effect for this first load.
        mWebView?.setDesktopMode(false)
        mWebView?.settings?.setSupportMultipleWindows(true)
        mWebView?.setMixedContentAllowed(true)
        mWebView?.setCookiesEnabled(true)
        mWebView?.setThirdPartyCookiesEnabled(true)
        mWebView?.settings?.setDomStorageEnabled(true)
        mWebView?.settings?.setAppCacheEnabled(true)
        mWebView?.settings?.setCacheMode(WebSettings.LOAD_DEFAULT)
        mWebView?.settings?.setJavaScriptEnabled(true)
        mWebView?.settings?.setJavaScriptCanOpenWindowsAutomatically(true)
        mWebView?.loadUrl(path)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mBackImg -> {
                // Closes the screen directly, without stepping back through web view history.
                finish()
            }
        }
    }
}
