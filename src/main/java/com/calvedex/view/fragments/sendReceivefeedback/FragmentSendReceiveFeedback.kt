/*
 * Shows the feedback screen as two tabs: a pager that cannot be swiped, with the send page at
 * index 0 and the receive page at index 1. The pages change only when one of the two tab layouts
 * is tapped. onCreateView inflates the root view once and keeps it, then initView binds the views,
 * sets the toolbar title, turns paging off, builds the pager adapter and wires the tab clicks.
 * Each tab handler restyles both tabs as a pair and then moves the pager, so the highlighted tab
 * and the visible page stay matched.
 */
package com.calvedex.view.fragments.sendReceivefeedback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.calvedex.R
import com.calvedex.controller.utils.NonScrollableViewPager
import com.calvedex.view.adapters.feedbackAdapter.sendRecieveAdapter.SendReceivePagerAdapter

class FragmentSendReceiveFeedback : Fragment() {

    private var mViewpager: NonScrollableViewPager? = null
    private var mToolbarText: TextView? = null
    private var mSend: TextView? = null
    private var mReceive: TextView? = null
    private var mSendLayout: LinearLayout? = null
    private var mReceiveLayout: LinearLayout? = null

    private var mSendReceiveAdapter: SendReceivePagerAdapter? = null
    private var mRootView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The root view is cached in a field, so later calls return the same view tree, but
        // initView still runs every time and rebuilds the adapter and the click listeners.
        if (mRootView == null) {
            mRootView = inflater.inflate(
                R.layout.fragment_sr, container, false
            )
        }
        initView()
        return mRootView!!
    }

    private fun initView() {
        mSendLayout = mRootView?.findViewById(R.id.mSendLayout)
        mReceiveLayout = mRootView?.findViewById(R.id.mRecieveLayout)
        mSend = mRootView?.findViewById(R.id.mSend)
        mReceive = mRootView?.findViewById(R.id.mRecieve)
        mToolbarText = mRootView?.findViewById(R.id.mToolbarText)

        // activity!! throws if the fragment is not attached when the view is built.
        mToolbarText?.text = activity!!.resources.getString(R.string.feedback)

        mViewpager = mRootView?.findViewById(R.id.mViewpager)
        // With swiping off, a tap on a tab is the only way to change page, so the tab styling
        // cannot drift away from the page that is shown.
        mViewpager?.setPagingEnabled(false)
        setupViewpager()
        onClickListener()
    }

    private fun onClickListener() {
        mSendLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                setSendView()
            }
        })

        mReceiveLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                setReceive()
            }
        })
    }

    /**
     * setup view pager fragments and set adapter for view pager
     */
    private fun setupViewpager() {
        // The child fragment manager is used because the two pages are nested inside this
        // fragment.
        mSendReceiveAdapter = SendReceivePagerAdapter(childFragmentManager)
        mSendReceiveAdapter?.addFragment(0, SenderFeedFragment())
        mSendReceiveAdapter?.addFragment(1, ReceiveFeedFragment())

        // With only two pages, a limit of 2 keeps both page fragments alive while switching, so
        // the list on the other page is not recreated.
        mViewpager?.offscreenPageLimit = 2
        mViewpager?.adapter = mSendReceiveAdapter
        mViewpager?.setCurrentItem(0)
    }


    /**
     * The selected-left and unselected-right drawables plus the white and dimmed text colours mark
     * send as active; index 0 must match the slot given to SenderFeedFragment.
     */
    private fun setSendView() {
        mSendLayout?.setBackgroundResource(R.drawable.drawable_tab_selected_left)
        mReceiveLayout?.setBackgroundResource(R.drawable.drawable_tab_unselected_right)
        mSend?.setTextColor(ContextCompat.getColor(activity!!, R.color.color_FFFFFF))
        mReceive?.setTextColor(ContextCompat.getColor(activity!!, R.color.color_7a010000))
        mViewpager?.setCurrentItem(0)
    }

    /**
     * Mirror of setSendView: it highlights the right-hand tab and moves to index 1, the slot given
     * to ReceiveFeedFragment.
     */
    private fun setReceive() {
        mReceiveLayout?.setBackgroundResource(R.drawable.drawable_tab_selected_right)
        mSendLayout?.setBackgroundResource(R.drawable.drawable_tab_unselected_left)
        mReceive?.setTextColor(ContextCompat.getColor(activity!!, R.color.color_FFFFFF))
        mSend?.setTextColor(ContextCompat.getColor(activity!!, R.color.color_7a010000))
        mViewpager?.setCurrentItem(1)
    }
}
