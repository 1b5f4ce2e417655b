/*
 * Shows the connection requests the current user has received, with pull-to-refresh and accept or
 * reject actions. onCreateView builds the service and views once, and setAdapter attaches a
 * ReceiveConnReqAdapter and asks FriendServiceClass for REQUEST_RECEIVE entries. Because this
 * fragment registers itself as the service's friend listener, results arrive in getFriendListener,
 * which stops the spinner and switches between the list and the empty message. Accept or reject
 * taps go from the adapter back to the service, and onDestroy removes the service's listeners.
 */
package com.calvedex.view.fragments.sendReceiveConnReq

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
import com.calvedex.controller.enumeratedClasses.UserTypeEnum
import com.calvedex.controller.firestoreServiceClasses.friendServiceClass.FriendServiceClass
import com.calvedex.controller.interfaces.friendListeners.AcceptRejectFriendListener
import com.calvedex.controller.interfaces.friendListeners.FriendListListener
import com.calvedex.model.friendsModel.FriendListModel
import com.calvedex.view.activities.home.drawerScreen.ConnectionReqActivity
import com.calvedex.view.adapters.connectionRequestAdapter.ReceiveConnReqAdapter

class ReceiveConnReqFragment : Fragment(), FriendListListener {

    private var mRootView: View? = null
    private var mNoDataFound: TextView? = null
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    private var mRecyclerView: RecyclerView? = null
    private var mAdapter: ReceiveConnReqAdapter? = null
    private var mFriendServiceClass: FriendServiceClass? = null
    /**
     * The adapter starts with this empty list. getFriendListener's parameter shadows this name, so
     * new results go straight to the adapter and this field stays empty.
     */
    private var mArrayList: ArrayList<FriendListModel> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // The view is cached, so a view recreated from the back stack reuses it. The service, the
        // listener and the first fetch are set up only once per fragment instance.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_send_recieve, container, false)
            // Requires the host to be ConnectionReqActivity; the cast throws ClassCastException
            // otherwise.
            mFriendServiceClass = FriendServiceClass(activity as ConnectionReqActivity)
            mFriendServiceClass?.friendListener(this)
            initViews()
        }

        return mRootView
    }

    private fun initViews() {
        mNoDataFound = mRootView?.findViewById(R.id.mNoDataFound)
        mSwipeRefreshLayout = mRootView?.findViewById(R.id.mSwipeRefreshLayout)
        // The spinner is shown before the first fetch in setAdapter and is only cleared in
        // getFriendListener.
        mSwipeRefreshLayout?.isRefreshing = true
        refreshListener()
        mRecyclerView = mRootView?.findViewById(R.id.mRecyclerView)

        // Must run after the findViewById calls, because setAdapter attaches to mRecyclerView and
        // then starts the fetch.
        setAdapter()
    }

    private fun refreshListener() {
        mSwipeRefreshLayout?.setOnRefreshListener {
            mAdapter?.isListRefreshing(true)
            mFriendServiceClass?.getUserDetail(UserTypeEnum.REQUEST_RECEIVE.userType)
        }
    }

    private fun setAdapter() {
        mAdapter = ReceiveConnReqAdapter(activity!!, mArrayList)
        mRecyclerView?.layoutManager = LinearLayoutManager(activity!!)
        mRecyclerView?.adapter = mAdapter

        mAdapter?.getAcceptRejectListener(object : AcceptRejectFriendListener {
            override fun getAcceptRejectListener(mTypeStatus: String, mFriendListModel: FriendListModel, position: Int) {

                // A status equal to ADD_FRIEND's userType cancels the request as REQUEST_RECEIVE;
                // any other status accepts it.
                if (mTypeStatus == UserTypeEnum.ADD_FRIEND.userType) {
                    mFriendServiceClass?.cancelRequest(mFriendListModel, UserTypeEnum.REQUEST_RECEIVE)

                } else {
                    mFriendServiceClass?.acceptRequest(mFriendListModel)
                }
            }

        })

        mFriendServiceClass?.getUserDetail(UserTypeEnum.REQUEST_RECEIVE.userType)

    }

    override fun getFriendListener(mArrayList: ArrayList<FriendListModel>) {

        // Results can arrive after the fragment has left its activity, when getString would throw.
        // Such late results are dropped.
        if (activity != null) {

            if (mArrayList.size > 0) {
                mSwipeRefreshLayout?.isRefreshing = false
                mAdapter?.isListRefreshing(false)
                mAdapter?.updateArraylist(mArrayList)
                mNoDataFound?.visibility = View.GONE
                mRecyclerView?.visibility = View.VISIBLE
            }

            else {

                mSwipeRefreshLayout?.isRefreshing = false
                mAdapter?.isListRefreshing(false)
                // On an empty result the adapter is not updated, so its earlier items remain but
                // the RecyclerView is hidden.
                mNoDataFound?.visibility = View.VISIBLE
                mNoDataFound?.text = getString(R.string.no_req_receive)
                mRecyclerView?.visibility = View.GONE
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mFriendServiceClass?.removeAllListener()
    }
}
