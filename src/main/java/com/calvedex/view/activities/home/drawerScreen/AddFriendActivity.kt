/*
 * Lists people the user can send friend requests to, and sends those requests. The activity
 * registers itself with FriendServiceClass as a FriendListListener. It then fetches ADD_FRIEND
 * users on start and on each swipe-to-refresh. Results arrive in getFriendListener, which hands
 * them to the adapter or shows the empty-state text. Each keystroke in the search box calls
 * filterUserInList. The adapter's ADD_FRIEND tap is turned into a REQUEST_SENT FriendList for
 * addFriend. onDestroy calls removeAllListener on the service.
 */
package com.calvedex.view.activities.home.drawerScreen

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
import com.calvedex.view.adapters.addFriendsAdapter.AddFriendsAdapter

class AddFriendActivity : AppCompatActivity(), View.OnClickListener, FriendListListener {
    private var mBackImg: ImageView? = null
    private var mFriendServiceClass: FriendServiceClass? = null
    private var mToolbarText: TextView? = null
    private var mNoDataFound: TextView? = null
    private var mRecyclerView: RecyclerView? = null
    private var mAddFriendsAdapter: AddFriendsAdapter? = null
    private var mArrayList:ArrayList<FriendListModel>? = null
    private var mSearchEdit:EditText? = null
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_friend)
        try {
            mFriendServiceClass = FriendServiceClass(this)
            // The listener is registered before initViews because initViews triggers
            // getUserDetail, and its results are delivered to getFriendListener.
            mFriendServiceClass?.friendListener(this)
            initViews()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initViews() {
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)
        mToolbarText = findViewById(R.id.mToolbarText)
        mToolbarText?.text= resources.getString(R.string.add_friends)
        mNoDataFound = findViewById(R.id.mNoDataFound)

        mSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout)
        // The spinner shows from the first frame. getFriendListener clears it whether the result
        // is empty or not.
        mSwipeRefreshLayout?.isRefreshing = true
        refreshListener()

        mRecyclerView = findViewById(R.id.mRecyclerView)
        // The adapter is built before the fetch below, so getFriendListener always has a
        // mAddFriendsAdapter to update. mRecyclerView must already be found, because setAdapter
        // uses it with !!.
        setAdapter()

        mSearchEdit = findViewById(R.id.mSearchEdit)
        mFriendServiceClass?.getUserDetail(UserTypeEnum.ADD_FRIEND.userType)
        searchEditListener()

    }

    private fun refreshListener(){
        mSwipeRefreshLayout?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // The adapter's refreshing flag is set back to false only in the non-empty branch
                // of getFriendListener.
                mAddFriendsAdapter?.isListRefreshing(true)
                mFriendServiceClass?.getUserDetail(UserTypeEnum.ADD_FRIEND.userType)
            }
        })
    }

    private fun searchEditListener(){
        mSearchEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The whole current text is sent on every change, not just the changed characters.
                mFriendServiceClass?.filterUserInList(s.toString())
            }
            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mBackImg -> {
                onBackPressed()
            }
        }
    }

    private fun setAdapter(){
        // The adapter starts with an empty list; later data reaches it through updateArraylist.
        mArrayList = ArrayList()
        mAddFriendsAdapter = AddFriendsAdapter(this,mArrayList!!)
        val manager = LinearLayoutManager(this)
        mRecyclerView!!.layoutManager = manager
        mRecyclerView!!.adapter = mAddFriendsAdapter
        mAddFriendsAdapter?.getAddFrnAdapterListener(object : AddFrndAdapterListener {
            override fun getAddFrnAdapterListener(
                mType: String,
                friendListModel: FriendListModel,
                position: Int
            ) {

                // Only ADD_FRIEND taps do anything; the REQUEST_SENT and REQUEST_RECEIVE branches
                // are empty. The row's fields are copied into a FriendList whose status is
                // REQUEST_SENT. The tapped position goes along with it to addFriend.
                if(mType==UserTypeEnum.ADD_FRIEND.userType){
                    try {
                        val friendList: FriendList =
                            FriendList(friendListModel.documentId, friendListModel.userEmail, friendListModel.userImage,
                                friendListModel.userId, friendListModel.userName, friendListModel.userDeviceToken,
                                UserTypeEnum.REQUEST_SENT.userType, friendListModel.userDeviceType, friendListModel.userAuthId, friendListModel.userDeviceId)

                        mFriendServiceClass?.addFriend(friendList,position)
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                }
                else if(mType==UserTypeEnum.REQUEST_SENT.userType){

                }
                else if(mType==UserTypeEnum.REQUEST_RECEIVE.userType){

                }
            }
        })
        mAddFriendsAdapter?.notifyDataSetChanged()
    }

    override fun onBackPressed() {
        CommonUtils.backPress(this)
    }

    /**
     * This is public, so code outside the activity can update a single row by its adapter
     * position.
     */
    fun updateListItem(position:Int){
        mAddFriendsAdapter?.updateListItem(position)
    }

    override fun getFriendListener(mArrayList: ArrayList<FriendListModel>) {
        // For example, 3 users swap the adapter's list and show the RecyclerView. 0 users hide the
        // RecyclerView and show mNoDataFound, but leave the adapter's previous list in place.
        if(mArrayList.size>0){
            mSwipeRefreshLayout?.isRefreshing = false
            mAddFriendsAdapter?.isListRefreshing(false)
            mAddFriendsAdapter?.updateArraylist(mArrayList)
            mNoDataFound?.visibility = View.GONE
            mRecyclerView?.visibility = View.VISIBLE
        }else {
            mSwipeRefreshLayout?.isRefreshing = false
            mNoDataFound?.visibility = View.VISIBLE
            mRecyclerView?.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.e("onDestroy", "onDestroy called")
        // This detaches the service's listeners so that no callbacks reach this activity after it
        // is destroyed.
        mFriendServiceClass?.removeAllListener()
    }

}
