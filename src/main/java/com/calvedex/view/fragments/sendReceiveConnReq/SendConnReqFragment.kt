/*
 * Lists the connection requests the current user has sent and lets each one be cancelled,
 * following the same flow as the received-request screen. Setup happens once in onCreateView, and
 * a REQUEST_SENT fetch is started from setAdapter and from each refresh gesture. Results are
 * delivered to getFriendListener through the listener registered with FriendServiceClass.
 */
package com.calvedex.view.fragments.sendReceiveConnReq

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calvedex.R
import com.calvedex.controller.enumeratedClasses.UserTypeEnum
import com.calvedex.controller.firestoreServiceClasses.friendServiceClass.FriendServiceClass
import com.calvedex.controller.interfaces.friendListeners.FriendListListener
import com.calvedex.model.friendsModel.FriendListModel
import com.calvedex.view.activities.home.drawerScreen.ConnectionReqActivity
import com.calvedex.view.adapters.connectionRequestAdapter.SendConnReqAdapter

class SendConnReqFragment : Fragment(), FriendListListener {

    private var mRootView: View? = null
    private var mNoDataFound: TextView? = null
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    private var mRecyclerView: RecyclerView? = null
    private var mAdapter: SendConnReqAdapter? = null
    private var mFriendServiceClass: FriendServiceClass? = null
    private var mArrayList: ArrayList<FriendListModel> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Setup runs once per instance; later onCreateView calls return the cached view without
        // fetching again.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_send_recieve, container, false)

            // The cast throws ClassCastException unless the host activity is
            // ConnectionReqActivity.
            mFriendServiceClass = FriendServiceClass(activity as ConnectionReqActivity)
            mFriendServiceClass?.friendListener(this)

            initViews()
        }

        return mRootView
    }

    private fun initViews() {
        mNoDataFound = mRootView?.findViewById(R.id.mNoDataFound)
        mSwipeRefreshLayout = mRootView?.findViewById(R.id.mSwipeRefreshLayout)
        // Turned on before the first fetch; only getFriendListener turns it off.
        mSwipeRefreshLayout?.isRefreshing = true
        refreshListener()
        mRecyclerView = mRootView?.findViewById(R.id.mRecyclerView)
        setAdapter()

    }

    private fun refreshListener() {
        mSwipeRefreshLayout?.setOnRefreshListener {
            // Marks the adapter as refreshing before the new fetch. getFriendListener resets the
            // flag on both the empty and the non-empty paths.
            mAdapter?.isListRefreshing(true)
            mFriendServiceClass?.getUserDetail(UserTypeEnum.REQUEST_SENT.userType)
        }
    }

    private fun setAdapter() {
        mAdapter = SendConnReqAdapter(activity!!, mArrayList)
        mRecyclerView?.layoutManager = LinearLayoutManager(activity!!)
        mRecyclerView?.adapter = mAdapter
        // Runs while the list is still empty, before any result has arrived.
        mAdapter?.notifyDataSetChanged()
        mAdapter?.cancelFriendRequest(object : SendConnReqAdapter.OnCancelSentRequest {
            override fun onCancelSentRequest(friendListModel: FriendListModel) {
                // Cancellation uses the same cancelRequest as the received screen, but tagged
                // REQUEST_SENT instead of REQUEST_RECEIVE.
                mFriendServiceClass?.cancelRequest(friendListModel, UserTypeEnum.REQUEST_SENT)
            }

        })
        mFriendServiceClass?.getUserDetail(UserTypeEnum.REQUEST_SENT.userType)

    }

    override fun getFriendListener(mArrayList: ArrayList<FriendListModel>) {

        // A result that arrives after the fragment detaches is ignored, since getString needs an
        // attached fragment.
        if (activity != null) {

            if (mArrayList.size > 0) {
                mSwipeRefreshLayout?.isRefreshing = false
                mAdapter?.isListRefreshing(false)
                // Only the non-empty path replaces the adapter's items. The parameter shadows the
                // mArrayList field, which stays empty.
                mAdapter?.updateArraylist(mArrayList)
                mNoDataFound?.visibility = View.GONE
                mRecyclerView?.visibility = View.VISIBLE
            }

            else {
                mSwipeRefreshLayout?.isRefreshing = false
                mAdapter?.isListRefreshing(false)
                mNoDataFound?.visibility = View.VISIBLE
                mNoDataFound?.text = getString(R.string.no_invite_receive)
                mRecyclerView?.visibility = View.GONE
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.e("onDestroy", "onDestroy called req")
        // removeAllListener runs only when onCreateView has built the service; a fragment
        // destroyed before its view was created has no service to release.
        if (mFriendServiceClass != null) {
            Log.e("onDestroy", "onDestroy called req")
            mFriendServiceClass?.removeAllListener()
        }
    }


}
