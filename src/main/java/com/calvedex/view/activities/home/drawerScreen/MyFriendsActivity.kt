/*
 * Shows the signed-in user's friends in a list that can be searched, refreshed by pulling down,
 * and pruned by removing entries. The activity registers itself as the FriendListListener of a
 * FriendServiceClass before it builds any views. After that, every load, filter and removal
 * request goes through that service. The screen updates only in getFriendListener, which stops the
 * refresh spinner and switches between the list and the no-data label. onDestroy detaches the
 * service's listeners.
 */
package com.calvedex.view.activities.home.drawerScreen

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.calvedex.R
import com.calvedex.controller.enumeratedClasses.UserTypeEnum
import com.calvedex.controller.firestoreServiceClasses.friendServiceClass.FriendServiceClass
import com.calvedex.controller.interfaces.friendListeners.FriendListListener
import com.calvedex.controller.utils.CommonUtils
import com.calvedex.model.friendsModel.FriendListModel
import com.calvedex.view.adapters.myFriendAdapter.MyFriendsAdapter

import java.util.ArrayList

class MyFriendsActivity : AppCompatActivity(), View.OnClickListener, FriendListListener {

    private var mBackImg: ImageView? = null
    private var mToolbarText: TextView? = null
    private var mNoDataFound: TextView? = null
    private var mSearchEdit: EditText? = null
    private var mRecyclerView: RecyclerView? = null
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    /**
     * Backing list handed to the adapter in setAdapter. It is replaced by the callback's list only
     * when that list is non-empty.
     */
    private var mArrayList: ArrayList<FriendListModel>? = null
    private var mMyFriendsAdapter: MyFriendsAdapter? = null
    private var mFriendServiceClass: FriendServiceClass? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_friends)
        try {
            // The listener must be registered before initViews, because initViews starts the first
            // getUserDetail request. If any step throws, the exception is only printed and the
            // screen may be left partly set up.
            mFriendServiceClass = FriendServiceClass(this@MyFriendsActivity)
            mFriendServiceClass?.friendListener(this@MyFriendsActivity)
            initViews()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun initViews() {
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this@MyFriendsActivity)

        mToolbarText = findViewById(R.id.mToolbarText)
        mToolbarText?.text = resources.getString(R.string.my_friends)

        mNoDataFound = findViewById(R.id.mNoDataFound)
        mSearchEdit = findViewById(R.id.mSearchEdit)
        searchEditListener()
        mSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout)
        // The spinner is shown at once because the initial fetch is started at the end of this
        // method. Both branches of getFriendListener clear it.
        mSwipeRefreshLayout?.isRefreshing = true
        refreshListener()

        mRecyclerView = findViewById(R.id.mRecyclerView)
        // Must run after mRecyclerView is looked up, because setAdapter dereferences it with !!.
        setAdapter()
        mFriendServiceClass?.getUserDetail(UserTypeEnum.FRIEND.userType)
    }

    private fun searchEditListener() {
        mSearchEdit?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each keystroke sends the full current text, not just the changed characters, to
                // the service's filter.
                mFriendServiceClass?.getFilteredMyFriendList(s.toString())
            }

        })
    }

    private fun refreshListener() {
        mSwipeRefreshLayout?.setOnRefreshListener {
            // Pull-to-refresh marks the adapter as refreshing and repeats the same FRIEND-type
            // request used for the first load.
            mMyFriendsAdapter?.isListRefreshing(true)
            mFriendServiceClass?.getUserDetail(UserTypeEnum.FRIEND.userType)
        }
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mBackImg -> {
                onBackPressed()
            }
        }
    }

    private fun setAdapter() {
        mArrayList = ArrayList()
        // mArrayList is non-null here because it was assigned on the previous line.
        mMyFriendsAdapter = MyFriendsAdapter(this@MyFriendsActivity, mArrayList!!, object : MyFriendsAdapter.OnFriendRemoveListener {
            override fun removeFriend(position: Int, model: FriendListModel) {
                // Removal is delegated to the service with the FRIEND type. The spinner stays on
                // until the next getFriendListener callback arrives.
                mFriendServiceClass?.cancelRequest(model, UserTypeEnum.FRIEND)
                mSwipeRefreshLayout?.isRefreshing = true
            }
        })

        val mLayoutManager = LinearLayoutManager(this@MyFriendsActivity)
        mRecyclerView!!.layoutManager = mLayoutManager
        mRecyclerView!!.adapter = mMyFriendsAdapter
    }

    override fun onBackPressed() {
        CommonUtils.backPress(this@MyFriendsActivity)
    }

    /**
     * With 0 items the adapter keeps its previous data, but the RecyclerView is hidden and
     * mNoDataFound is shown. With 1 or more items the list is passed to the adapter and made
     * visible.
     */
    override fun getFriendListener(mArrayList: ArrayList<FriendListModel>) {
        if (mArrayList.size > 0) {
            this.mArrayList = mArrayList
            mSwipeRefreshLayout?.isRefreshing = false
            mMyFriendsAdapter?.isListRefreshing(false)
            mMyFriendsAdapter?.updateArrayList(mArrayList)
            mNoDataFound?.visibility = View.GONE
            mRecyclerView?.visibility = View.VISIBLE
        } else {
            mSwipeRefreshLayout?.isRefreshing = false
            mMyFriendsAdapter?.isListRefreshing(false)
            mNoDataFound?.visibility = View.VISIBLE
            mRecyclerView?.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mFriendServiceClass != null) {
            // Detaches the service's listeners when the activity is destroyed.
            mFriendServiceClass?.removeAllListener()
        }
    }
}
