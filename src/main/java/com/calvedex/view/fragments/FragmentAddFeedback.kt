/*
 * Shows the user's friends in a refreshable, searchable list and lets them pick one to give
 * feedback on. When the view is created, the fragment registers itself as the friend service's
 * listener, turns on the refresh spinner and requests the friend list. Each list the service
 * delivers through getFriendListener stops the spinner and either fills the adapter or shows the
 * empty message. Typing in the search box asks the service for a filtered list. Tapping a friend
 * shows a progress dialog and asks the setting service whether that friend takes feedback;
 * checkFeedbackStatusUser then refuses, opens a feedback screen or shows a feedback dialog.
 */
package com.calvedex.view.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.calvedex.R
import com.calvedex.controller.enumeratedClasses.FeedbackStatusEnum
import com.calvedex.controller.enumeratedClasses.UserTypeEnum
import com.calvedex.controller.firestoreServiceClasses.friendServiceClass.FriendServiceClass
import com.calvedex.controller.firestoreServiceClasses.settingServiceClass.SettingServiceClass
import com.calvedex.controller.interfaces.CheckUserFeedbackStatus
import com.calvedex.controller.interfaces.friendListeners.FriendListListener
import com.calvedex.controller.sharedPreferences.PrefData
import com.calvedex.controller.utils.CommonUtils
import com.calvedex.controller.utils.Utils
import com.calvedex.model.friendsModel.FriendListModel
import com.calvedex.view.activities.home.feedback.FeedbackActivity1
import com.calvedex.view.adapters.feedbackAdapter.FriendsForFeedbackAdapter
import com.calvedex.view.dialog.feedbackDialog.FeedbackDialog

class FragmentAddFeedback : Fragment(), FriendListListener {
    private var mRootView: View? = null
    private var mSettingServiceClass: SettingServiceClass? = null
    private var mFriendServiceClass: FriendServiceClass? = null
    private var mToolbarText: TextView? = null
    private var mNoDataFound: TextView? = null
    private var mSearchEdit: EditText? = null
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    private var mRecyclerView: RecyclerView? = null
    private var mFriendsForFeedbackAdapter: FriendsForFeedbackAdapter? = null
    private var mArrayList: ArrayList<FriendListModel>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The root is inflated only once and kept, so a view recreated while this fragment
        // instance survives reuses the same root.
        if (null == mRootView) {
            mRootView = inflater.inflate(R.layout.fragment_add_feedback, container, false)
        }
        initView()
        return mRootView
    }

    /**
     * Assumes the fragment is attached, since each activity!! here throws otherwise. The listener
     * is registered and the spinner turned on before getUserDetail runs, so the first result has a
     * listener to reach and a spinner to stop. setAdapter needs mRecyclerView looked up before it
     * runs.
     */
    private fun initView() {
        mSettingServiceClass = SettingServiceClass(activity!!)
        mFriendServiceClass = FriendServiceClass(activity!!)
        mFriendServiceClass?.friendListener(this)
        mToolbarText = mRootView?.findViewById(R.id.mToolbarText)
        mToolbarText?.text = resources.getString(R.string.my_friends)
        mNoDataFound = mRootView?.findViewById(R.id.mNoDataFound)
        mSearchEdit = mRootView?.findViewById(R.id.mSearchEdit)
        searchEditListener()
        mSwipeRefreshLayout = mRootView?.findViewById(R.id.mSwipeRefreshLayout)
        mSwipeRefreshLayout?.isRefreshing = true
        refreshListener()
        mRecyclerView = mRootView?.findViewById(R.id.mRecyclerView)
        setAdapter()
        mFriendServiceClass?.getUserDetail(UserTypeEnum.FRIEND.userType)

    }

    private fun searchEditListener() {
        mSearchEdit?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Runs on every text change and passes the whole current text, not just the changed
            // part.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                mFriendServiceClass?.getFilteredMyFriendList(s.toString())
            }
        })
    }

    private fun refreshListener() {
        mSwipeRefreshLayout?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            // Marks the adapter as refreshing until getFriendListener clears the flag when the
            // next list arrives.
            override fun onRefresh() {
                mFriendsForFeedbackAdapter?.isListRefreshing(true)
                mFriendServiceClass?.getUserDetail(UserTypeEnum.FRIEND.userType)
            }
        })
    }

    private fun setAdapter() {
        // The adapter starts on this empty list and gets its rows later through updateArrayList.
        mArrayList = ArrayList()
        val listener = object : FriendsForFeedbackAdapter.OnClickListener {
            override fun onItemClick(model: FriendListModel) {
                // This progress dialog is hidden in checkFeedbackStatusUser, whatever status comes
                // back, unless the fragment was left meanwhile.
                Utils.showProgressDialog(activity!!)
                mSettingServiceClass?.getAddFeedbackOtherUserStatus(model,
                    object : CheckUserFeedbackStatus {
                        override fun checkStatus(status: Boolean) {
                            checkFeedbackStatusUser(status, model)
                        }
                    })
            }
        }
        mFriendsForFeedbackAdapter = FriendsForFeedbackAdapter(activity!!, mArrayList!!, listener)
        val manager = LinearLayoutManager(activity!!)
        mRecyclerView!!.layoutManager = manager
        mRecyclerView!!.adapter = mFriendsForFeedbackAdapter
    }

    /**
     * Both branches stop the spinner and clear the adapter's refreshing flag. An empty list leaves
     * mArrayList and the adapter's data as they were and only swaps the list view out for the
     * no-data message.
     */
    override fun getFriendListener(mList: ArrayList<FriendListModel>) {
        if (mList.size > 0) {
            mArrayList = mList
            mSwipeRefreshLayout?.isRefreshing = false
            mFriendsForFeedbackAdapter?.isListRefreshing(false)
            mFriendsForFeedbackAdapter?.updateArrayList(mList)
            mNoDataFound?.visibility = View.GONE
            mRecyclerView?.visibility = View.VISIBLE
        } else {
            mSwipeRefreshLayout?.isRefreshing = false
            mFriendsForFeedbackAdapter?.isListRefreshing(false)
            mNoDataFound?.visibility = View.VISIBLE
            mRecyclerView?.visibility = View.GONE
        }
    }

    fun checkFeedbackStatusUser(status: Boolean?, mFriendListModel: FriendListModel) {
        // A fragment left before the status arrives has no activity to go on from, and the
        // progress dialog went with that activity.
        if (activity == null) return
        Utils.hideProgressDialog()
        // Only a status equal to the Disabled type blocks feedback; any other value, null included
        // unless that type is itself null, goes on to feedback.
        if (status == FeedbackStatusEnum.Disabled.type) {
            Toast.makeText(activity, R.string.cannot_give_feedback, Toast.LENGTH_SHORT).show()
        } else {
            // With this preference set, FeedbackActivity1 is started for a result with request
            // code 1 and the friend stored under the key "model". Otherwise the feedback is taken
            // in a FeedbackDialog instead.
            if (PrefData.getBooleanPrefs(activity!!, PrefData.KEY_SHOW_FEEDBACK_DIALOG)) {
                val bundle = Bundle()
                bundle.putParcelable("model", mFriendListModel)
                CommonUtils.performIntentActivityResultBundle(
                    activity!!,
                    FeedbackActivity1::class.java,
                    1,
                    bundle
                )
            } else {
                FeedbackDialog(activity!!).showFeedbackDialog(mFriendListModel)
            }
        }
    }
}
