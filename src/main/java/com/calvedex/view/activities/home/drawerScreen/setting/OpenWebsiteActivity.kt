/*
 * Shows one fixed web page in an AdvancedWebView, with a progress layout over it while the page
 * loads. onCreate inflates the layout and calls initView. initView makes this activity the web
 * view's listener and then starts the load. The finish and error callbacks hide the progress
 * layout. The back key steps back through the web view's history before it leaves the screen.
 */
package com.calvedex.view.activities.home.drawerScreen.setting

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity

import com.calvedex.R

import im.delight.android.webview.AdvancedWebView

class OpenWebsiteActivity : AppCompatActivity(), AdvancedWebView.Listener {

    private var mWebView: AdvancedWebView? = null
    private var mProgressLay: LinearLayout? = null
    private val path = "http://www.site.example"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_open_web_activity)
        initView()
    }

    private fun initView() {
        mWebView = findViewById(R.id.webview)
        mProgressLay = findViewById(R.id.mProgressLay)
        // Registering before loadUrl lets the finish and error callbacks for this first load reach
        // this activity.
        mWebView?.setListener(this, this)

        // Progressbar visible.
        mProgressLay?.visibility = View.VISIBLE
        mWebView?.loadUrl(path)
    }

    /**
     * Back moves through pages visited inside the web view and leaves the activity only when there
     * is no history left.
     */
    override fun onBackPressed() {
        // web view back implement
        if (mWebView!!.canGoBack()) mWebView!!.goBack() else super.onBackPressed()
    }

    override fun onPageStarted(url: String?, favicon: Bitmap?) {
    }

    override fun onPageFinished(url: String) {
        // Progressbar hide
        mProgressLay?.visibility = View.GONE
    }

    /**
     * An error also ends loading, so the progress layout is hidden here too; otherwise it would
     * stay over the page.
     */
    override fun onPageError(errorCode: Int, description: String, failingUrl: String) {
        // Progressbar hide
        mProgressLay?.visibility = View.GONE
    }

    override fun onDownloadRequested(url: String, suggestedFilename: String, mimeType: String?, contentLength: Long, contentDisposition: String, userAgent: String) {
    }

    override fun onExternalPageRequest(url: String) {
    }

}
