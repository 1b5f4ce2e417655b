/*
 * Lists the feedback entries whose type is received feedback, with pull-to-refresh and an
 * empty-state message. initViews builds the adapter over a backing list, starts the refresh
 * spinner and calls callFeedbackService. That method creates a FeedbackServiceClass, registers
 * this fragment as its list listener and requests "feedback". The callback filters the results to
 * RECEIVE_FEEDBACK entries and hands them to notifyArrayList, which stops the spinners and shows
 * either the list or the message. onDestroy clears the listener.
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

class ReceiveFeedFragment : Fragment(), GetListOfFeedbacksListener {
    private var mRecyclerView: RecyclerView? = null
    private var mReceiverAdapter: SenderReceiverFeedbackAdapter? = null
    /**
     * This list is handed to the adapter when the adapter is built; later data reaches the adapter
     * through updateArraylist.
     */
    private var mArrayList = ArrayList<SendReceiveFeedbackModel>()
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    private var mNoDataFound: TextView? = null
    private var mRootView: View? = null
    private var mFeedbackServiceClass: FeedbackServiceClass? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        if (mRootView == null) {
            mRootView = inflater.inflate(
                R.layout.fragment_send_recieve, container, false
            )
        }
        // Any exception from initViews is swallowed, for example from activity!! when the fragment
        // is detached, and the root view is returned anyway.
        try {
            initViews()
        } catch (e: Exception) {
        }

        return mRootView!!

    }

    private fun initViews() {
        mReceiverAdapter = SenderReceiverFeedbackAdapter(mArrayList, activity!!)
        mSwipeRefreshLayout = mRootView?.findViewById(R.id.mSwipeRefreshLayout)
        // The spinner stays on until the first result reaches notifyArrayList.
        mSwipeRefreshLayout?.isRefreshing = true
        mSwipeRefreshLayout?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                mSwipeRefreshLayout?.isRefreshing = true
                mReceiverAdapter?.isListRefreshing(true)
                // A refresh reuses the service created in callFeedbackService, with the same
                // "feedback" argument; the call is skipped while that field is still null.
                mFeedbackServiceClass?.getUserDetail("feedback")
            }
        })

        mNoDataFound = mRootView?.findViewById(R.id.mNoDataFound)
        mRecyclerView = mRootView?.findViewById(R.id.mRecyclerView)
        mRecyclerView?.layoutManager = LinearLayoutManager(activity!!)
        mRecyclerView?.adapter = mReceiverAdapter
        callFeedbackService()
    }

    private fun callFeedbackService() {
        // A new service instance is made each time the views are initialised. The listener is
        // registered before the request so the result has a receiver.
        mFeedbackServiceClass = FeedbackServiceClass(activity!!)
        mFeedbackServiceClass?.getFeedbackListListener(this)
        mFeedbackServiceClass?.getUserDetail("feedback")
    }

    override fun getListOfFeedbacksListener(mArraylist: ArrayList<SendReceiveFeedbackModel>?) {
        val receiveArrayList = ArrayList<SendReceiveFeedbackModel>()
        // A null list throws here through the !! on its size. An empty list skips the loop and
        // leads to the empty-state message.
        for (i in 0 until mArraylist?.size!!) {
            // Only entries whose type equals RECEIVE_FEEDBACK's type are kept; for example, 5
            // results with 2 received entries pass on 2.
            if (mArraylist[i].feedbackType == FeedbackTypeEnum.RECEIVE_FEEDBACK.feedbackType) {
                receiveArrayList.add(mArraylist[i])
            }
        }
        notifyArrayList(receiveArrayList)
    }

    /**
     * Both refresh indicators are cleared first, whatever the outcome. A non-empty list replaces
     * the adapter's data; an empty one hides the list and shows the no-received-feedback text.
     */
    fun notifyArrayList(mArrayList: ArrayList<SendReceiveFeedbackModel>) {
        mSwipeRefreshLayout?.isRefreshing = false
        mReceiverAdapter?.isListRefreshing(false)
        if (mArrayList.size > 0) {
            mRecyclerView?.visibility = View.VISIBLE
            mNoDataFound?.visibility = View.GONE
            mReceiverAdapter?.updateArraylist(mArrayList)
        } else {
            mRecyclerView?.visibility = View.GONE
            mNoDataFound?.visibility = View.VISIBLE
            mNoDataFound?.text = activity!!.resources.getString(R.string.feedback_receive_string)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passes null to clear the listener registered in callFeedbackService.
        mFeedbackServiceClass?.getFeedbackListListener(null)
    }
}
