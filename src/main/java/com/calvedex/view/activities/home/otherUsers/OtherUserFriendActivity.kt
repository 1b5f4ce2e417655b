/*
 * Shows another user's friends in a searchable list that can be refreshed by pulling down. The
 * user comes from the launching intent as a parcelable. The activity registers itself with
 * FriendServiceClass as the FriendListListener, builds its views, and then asks the service for
 * that user's details. Full results, refreshed results and search results all arrive through
 * getFriendListener, which either fills the OtherUserFriendsAdapter or shows the empty-state text.
 * Tapping add-friend on a row sends a REQUEST_SENT copy of that row to the service.
 */
package com.calvedex.view.activities.home.otherUsers

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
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
import com.calvedex.controller.interfaces.friendListeners.AddFrndAdapterListener
import com.calvedex.controller.interfaces.friendListeners.FriendListListener
import com.calvedex.controller.utils.CommonUtils
import com.calvedex.model.fireStoreModel.addFriends.FriendList
import com.calvedex.model.friendsModel.FriendListModel
import com.calvedex.view.adapters.otherUserFriendAdapter.OtherUserFriendsAdapter

import hk.ids.gws.android.sclick.SClick

import java.util.ArrayList

class OtherUserFriendActivity : AppCompatActivity(), View.OnClickListener, FriendListListener {

    private var mToolbarText: TextView? = null
    private var mBackImg: ImageView? = null
    private var mRecyclerView: RecyclerView? = null
    private var mFriendListModel: FriendListModel? = null
    private var mNoDataFound: TextView? = null
    private var mArrayList: ArrayList<FriendListModel>? = null
    private var mAdapter: OtherUserFriendsAdapter? = null
    private var mFriendServiceClass: FriendServiceClass? = null
    private var mSearchEdit: EditText? = null
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_other_user_friend)

        // Any exception during setup is only printed, so the screen can stay open with views that
        // were never bound.
        try {

            // The listener is registered before initViews, because initViews starts the first
            // request for data.
            mFriendServiceClass = FriendServiceClass(this@OtherUserFriendActivity)
            mFriendServiceClass?.friendListener(this)

            getDataFromIntent()

            initViews()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * mFriendListModel stays null when there are no extras or no "model" entry, and it is then
     * passed to the service as null.
     */
    private fun getDataFromIntent() {
        val bundle = intent.extras
        if (bundle != null) {
            mFriendListModel =
                bundle.getParcelable<FriendListModel?>("model")
        }
    }

    private fun initViews() {

        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this@OtherUserFriendActivity)

        mToolbarText = findViewById(R.id.mToolbarText)
        mToolbarText?.text = resources.getString(R.string.friends)

        mNoDataFound = findViewById(R.id.mNoDataFound)

        mSearchEdit = findViewById(R.id.mSearchEdit)

        mSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout)
        // The spinner starts at once because initViews ends by starting the first fetch.
        // getFriendListener turns it off for both empty and non-empty results.
        mSwipeRefreshLayout?.isRefreshing = true
        refreshListener()

        mRecyclerView = findViewById(R.id.mRecyclerView)
        // This must come after mRecyclerView is looked up, because setAdapter dereferences it with
        // !!.
        setAdapter()
        searchEditListener()
        mFriendServiceClass?.getOtherUserDetail(mFriendListModel)
    }

    private fun refreshListener() {

        mSwipeRefreshLayout?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // The adapter is flagged as refreshing. getFriendListener clears this flag only
                // when the returned list is non-empty.
                mAdapter?.isListRefreshing(true)
                mFriendServiceClass?.getOtherUserDetail(mFriendListModel)
            }
        })
    }

    private fun searchEditListener() {

        mSearchEdit?.addTextChangedListener(object : TextWatcher {
            // Every text change sends a new filter request. Clearing the field sends an empty
            // string.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                mFriendServiceClass?.getFilterOtherUserDetail(
                    mFriendListModel,
                    s.toString()
                )
            }

            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        })
    }

    /**
     * The adapter starts with an empty list and is filled later through updateArraylist.
     */
    private fun setAdapter() {
        mArrayList = ArrayList()
        mAdapter = OtherUserFriendsAdapter(this@OtherUserFriendActivity, mArrayList!!)
        val manager = LinearLayoutManager(this@OtherUserFriendActivity)
        mRecyclerView!!.layoutManager = manager
        mRecyclerView!!.adapter = mAdapter

        mAdapter?.getAddFrnAdapterListener(object : AddFrndAdapterListener {
            override fun getAddFrnAdapterListener(
                mType: String,
                friendListModel: FriendListModel,
                position: Int
            ) {

                // Only the ADD_FRIEND type starts an action here.
                if (mType == UserTypeEnum.ADD_FRIEND.userType) {
                    try {

                        // The row's fields are copied in order, with the status set to
                        // REQUEST_SENT. The row position is passed to the service along with them.
                        val friendList = FriendList(
                            friendListModel.documentId,
                            friendListModel.userEmail,
                            friendListModel.userImage,
                            friendListModel.userId,
                            friendListModel.userName,
                            friendListModel.userDeviceToken,
                            UserTypeEnum.REQUEST_SENT.userType,
                            friendListModel.userDeviceType,
                            friendListModel.userAuthId,
                            friendListModel.userDeviceId
                        )
                        mFriendServiceClass?.checkRequestSentAlready(friendList, position)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                } else if (mType == UserTypeEnum.REQUEST_SENT.userType) {

                } else {

                    if (mType == UserTypeEnum.REQUEST_RECEIVE.userType) {

                    }
                }
            }
        })

        mAdapter?.notifyDataSetChanged()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mBackImg -> {
                // A tap is ignored when SClick.check returns false for this key.
                if (!SClick.check("sclick:button-click")) return
                onBackPressed()
            }
        }
    }

    /**
     * This is public so that code holding the activity can refresh a single row through the
     * adapter.
     */
    fun updateListItem(position: Int) {

        mAdapter?.updateListItem(position)
    }

    /**
     * The parameter shadows the field of the same name. Only the incoming list is handed to the
     * adapter.
     */
    override fun getFriendListener(mArrayList: ArrayList<FriendListModel>) {
        if (mArrayList.size > 0){
            mSwipeRefreshLayout?.isRefreshing = false
            mAdapter?.isListRefreshing(false)
            mAdapter?.updateArraylist(mArrayList)
            mNoDataFound?.visibility = View.GONE
            mRecyclerView?.visibility = View.VISIBLE
        }else{
            mSwipeRefreshLayout?.isRefreshing = false
            mNoDataFound?.visibility = View.VISIBLE
            mRecyclerView?.visibility = View.GONE
        }
    }

    override fun onBackPressed() {
        // The back action is handed to CommonUtils.backPress instead of the default behaviour.
        CommonUtils.backPress(this@OtherUserFriendActivity)
    }

    override fun onDestroy() {
        super.onDestroy()

        Log.e("onDestroy", "onDestroy called req")
        // The service's listeners are removed when the activity is destroyed.
        if (mFriendServiceClass != null) {
            Log.e("onDestroy", "onDestroy called req")
            mFriendServiceClass?.removeAllListener()
        }
    }
}
