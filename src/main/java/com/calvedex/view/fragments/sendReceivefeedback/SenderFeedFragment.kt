/*
 * Shows a pull-to-refresh list of feedback entries, keeping only the invite type. When the view is
 * created, it builds the adapter and views and registers itself as the listener on a
 * FeedbackServiceClass. It then requests data with the key "feedback". Results come back through
 * getListOfFeedbacksListener, which filters them and passes the result to notifyArrayList to
 * switch between the list and an empty-state message.
 */
package com.calvedex.view.fragments.sendReceivefeedback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calvedex.R
import com.calvedex.controller.enumeratedClasses.FeedbackTypeEnum
import com.calvedex.controller.firestoreServiceClasses.feedbackServiceClass.FeedbackServiceClass
import com.calvedex.controller.interfaces.feedbackListeners.GetListOfFeedbacksListener
import com.calvedex.model.fireStoreModel.feedback.SendReceiveFeedbackModel
import com.calvedex.view.adapters.feedbackAdapter.sendRecieveAdapter.SenderReceiverFeedbackAdapter

class SenderFeedFragment:Fragment(),GetListOfFeedbacksListener {
    private var mRootView:View?=null
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    private var mRecyclerView:RecyclerView?=null
    private var mSenderAdapter: SenderReceiverFeedbackAdapter?=null
    private var mArrayList:ArrayList<SendReceiveFeedbackModel> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated root is kept across calls, but initViews still runs every time, so the
        // adapter and service object are rebuilt on each call.
        if(mRootView==null)
        mRootView = inflater.inflate(R.layout.fragment_send_recieve, container, false)
        // Any exception from initViews, such as from the activity!! checks when no activity is
        // attached, is caught and ignored, and the view is returned as it is.
        try {
            initViews()
        }catch (e:Exception)
        {

        }
        return mRootView
    }
    private var mNoDataFound:TextView?=null

    private fun initViews() {
        mSenderAdapter = SenderReceiverFeedbackAdapter(mArrayList,activity!!)
        mSwipeRefreshLayout = mRootView?.findViewById(R.id.mSwipeRefreshLayout)
        // The spinner stays on from the start until notifyArrayList switches it off when the first
        // result arrives.
        mSwipeRefreshLayout?.isRefreshing = true
        mSwipeRefreshLayout?.setOnRefreshListener {
            mSwipeRefreshLayout?.isRefreshing = true
            mSenderAdapter?.isListRefreshing(true)
            // A pull repeats the initial request, and its result arrives through the listener
            // registered in callFeedbackService.
            mFeedbackServiceClass?.getUserDetail("feedback")
        }
        mNoDataFound = mRootView?.findViewById(R.id.mNoDataFound)
        mRecyclerView = mRootView?.findViewById(R.id.mRecyclerView)
        mRecyclerView?.layoutManager = LinearLayoutManager(activity!!)
        mRecyclerView?.adapter = mSenderAdapter
        callFeedbackService()
    }
    private var mFeedbackServiceClass: FeedbackServiceClass?=null
    private fun callFeedbackService()
    {
        mFeedbackServiceClass = FeedbackServiceClass(activity!!)
        // This fragment is registered as the listener before the request is made.
        mFeedbackServiceClass?.getFeedbackListListener(this)
        mFeedbackServiceClass?.getUserDetail("feedback")
    }
    override fun getListOfFeedbacksListener(mArraylist: ArrayList<SendReceiveFeedbackModel>?) {
        // Only invite feedbacks are shown on the sender tab
        val list = ArrayList<SendReceiveFeedbackModel>()
        // A null list throws here; for entry types [invite, other, invite], two entries are kept.
        for (i in 0 until mArraylist!!.size) {
            val model = mArraylist[i]
            if(model.feedbackType== FeedbackTypeEnum.INVITE_FEEDBACK.feedbackType) {
                list.add(model)
            }
        }
        notifyArrayList(list)
    }
    fun notifyArrayList(mArrayList: ArrayList<SendReceiveFeedbackModel>)
    {
        mSwipeRefreshLayout?.isRefreshing = false
        mSenderAdapter?.isListRefreshing(false)
        // For an empty result the adapter is not updated, so its previous rows stay in it while
        // the list is hidden.
        if (mArrayList.size > 0) {
            mRecyclerView?.visibility = View.VISIBLE
            mNoDataFound?.visibility = View.GONE
            mSenderAdapter?.updateArraylist(mArrayList)
        } else {
            mRecyclerView?.visibility = View.GONE
            mNoDataFound?.visibility = View.VISIBLE
            mNoDataFound?.text = activity!!.resources.getString(R.string.feedback_receive_string)
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Passes null in place of this fragment, undoing the registration made in
        // callFeedbackService.
        mFeedbackServiceClass?.getFeedbackListListener(null)
    }
}
