/*
 * Shows sent and received connection requests as two tabs over a ViewPager with swiping disabled.
 * Fragments are added at index 0 (sent) and index 1 (received). Clicking a tab layout restyles
 * both tabs and moves the pager to that index. Because paging is off, those clicks are the only
 * way the page changes, which keeps the tab styling and the page in step.
 */
package com.calvedex.view.activities.home.drawerScreen

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.calvedex.R
import com.calvedex.controller.utils.NonScrollableViewPager
import com.calvedex.view.adapters.feedbackAdapter.sendRecieveAdapter.SendReceivePagerAdapter
import com.calvedex.view.fragments.sendReceiveConnReq.ReceiveConnReqFragment
import com.calvedex.view.fragments.sendReceiveConnReq.SendConnReqFragment

class ConnectionReqActivity : AppCompatActivity(), View.OnClickListener{
    var mBackImg: ImageView? = null
    private var mToolbarText: TextView? = null
    private var mSend: TextView? = null
    private var mReceive: TextView? = null
    private var mSendLayout: LinearLayout? = null
    private var mReceiveLayout: LinearLayout? = null
    private var mViewpager: NonScrollableViewPager? = null
    private var mSendReceiveAdapter: SendReceivePagerAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_connection_request)
        // An exception from initViews is swallowed without being logged, leaving the screen partly
        // bound.
        try {
            initViews()
        } catch (e: Exception) {
        }
    }

    private fun initViews() {
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)
        mSendLayout = findViewById(R.id.mSendLayout)
        mSendLayout?.setOnClickListener(this)
        // The layout ids are spelled mRecieveLayout and mRecieve; onClick matches the same
        // spelling.
        mReceiveLayout = findViewById(R.id.mRecieveLayout)
        mReceiveLayout?.setOnClickListener(this)
        mToolbarText = findViewById(R.id.mToolbarText)
        mSend = findViewById(R.id.mSend)
        mReceive = findViewById(R.id.mRecieve)
        mToolbarText?.text = resources.getString(R.string.connection_Req)
        mViewpager = findViewById(R.id.mViewpager)
        // With swiping off, the page can only move through setSendView or setReceive.
        mViewpager?.setPagingEnabled(false)
        setupViewpager()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mSendLayout -> {
                setSendView()
            }
            R.id.mRecieveLayout -> {
                setReceive()
            }
            R.id.mBackImg -> {
                // Here the back arrow calls finish() directly and does not go through
                // CommonUtils.backPress.
                finish()
            }
        }
    }

    private fun setupViewpager() {

        mSendReceiveAdapter = SendReceivePagerAdapter(supportFragmentManager)
        // These indexes are the ones setSendView and setReceive pass to setCurrentItem.
        mSendReceiveAdapter?.addFragment(0, SendConnReqFragment())
        mSendReceiveAdapter?.addFragment(1, ReceiveConnReqFragment())

        // With only two pages, a limit of 2 keeps both fragments alive when switching tabs.
        mViewpager?.offscreenPageLimit = 2
        mViewpager?.adapter = mSendReceiveAdapter

    }

    /**
     * The selected tab gets its "selected" drawable and color_FFFFFF text. The other tab gets its
     * "unselected" drawable and color_7a010000 text. setReceive applies the mirror image.
     */
    private fun setSendView(){
        mSendLayout?.setBackgroundResource(R.drawable.drawable_tab_selected_left)
        mReceiveLayout?.setBackgroundResource(R.drawable.drawable_tab_unselected_right)
        mSend?.setTextColor(ContextCompat.getColor(this, R.color.color_FFFFFF))
        mReceive?.setTextColor(ContextCompat.getColor(this, R.color.color_7a010000))
        mViewpager?.setCurrentItem(0)

    }

    private fun setReceive(){
        mReceiveLayout?.setBackgroundResource(R.drawable.drawable_tab_selected_right)
        mSendLayout?.setBackgroundResource(R.drawable.drawable_tab_unselected_left)
        mReceive?.setTextColor(ContextCompat.getColor(this, R.color.color_FFFFFF))
        mSend?.setTextColor(ContextCompat.getColor(this, R.color.color_7a010000))
        mViewpager?.setCurrentItem(1)
    }

}
