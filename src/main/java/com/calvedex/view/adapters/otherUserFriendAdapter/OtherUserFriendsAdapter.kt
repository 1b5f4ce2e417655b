/*
 * Binds FriendListModel rows to show a name, a profile image and one of four action layouts. The
 * layout is chosen by comparing model.type with UserTypeEnum values. Tapping the friend layout
 * opens OtherUserActivity, unless the refresh flag is set. Tapping the add-friend layout sends the
 * model and position to an AddFrndAdapterListener. That listener must first be set with
 * getAddFrnAdapterListener, or the taps do nothing. After a request is made, updateListItem
 * switches a single row to the sent state. updateArraylist replaces all the data, and
 * isListRefreshing sets the flag that holds back friend taps.
 */
package com.calvedex.view.adapters.otherUserFriendAdapter

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calvedex.R
import com.calvedex.controller.enumeratedClasses.UserTypeEnum
import com.calvedex.controller.interfaces.friendListeners.AddFrndAdapterListener
import com.calvedex.controller.utils.CommonUtils
import com.calvedex.controller.utils.Utils
import com.calvedex.model.friendsModel.FriendListModel
import com.calvedex.view.activities.home.otherUsers.OtherUserActivity
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

import hk.ids.gws.android.sclick.SClick

import java.util.ArrayList

class OtherUserFriendsAdapter(private val mActivity: Activity, private var mArrayList: ArrayList<FriendListModel>) : RecyclerView.Adapter<OtherUserFriendsAdapter.ViewHolder>() {
    /**
     * Stays null until getAddFrnAdapterListener is called. Until then, add-friend taps pass the
     * SClick check but call nothing.
     */
    private var mAddFrndAdapterListener: AddFrndAdapterListener? = null
    /**
     * While true, taps on the friend layout are ignored. Add-friend taps are not held back by this
     * flag.
     */
    private var isListRefresh: Boolean? = false
    private var imageLoader: ImageLoader? = Utils.getImageLoader(mActivity)
    private var imgDisplayOptions: DisplayImageOptions = Utils.getDisplayImageOptions()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_other_friends,
                parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mArrayList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = mArrayList[position]
        holder.mUserNameText.text = model.userName

        // Every branch sets all four layouts, because holders are reused. For example, a holder
        // that last showed REQUEST_SENT and is now bound to a FRIEND model needs mSentLay set to
        // GONE explicitly. If the type matches none of the five values, the layouts keep the
        // visibility from the holder's previous bind.
        if (model.type == UserTypeEnum.FRIEND.userType) {
            holder.mSentLay.visibility = View.GONE
            holder.mAddFriendLay.visibility = View.GONE
            holder.mReceiveLay.visibility = View.GONE
            holder.mFriendLay.visibility = View.VISIBLE
        } else if (model.type == UserTypeEnum.ADD_FRIEND.userType) {
            holder.mSentLay.visibility = View.GONE
            holder.mReceiveLay.visibility = View.GONE
            holder.mAddFriendLay.visibility = View.VISIBLE
            holder.mFriendLay.visibility = View.GONE
        } else if (model.type == UserTypeEnum.REQUEST_SENT.userType) {
            holder.mSentLay.visibility = View.VISIBLE
            holder.mReceiveLay.visibility = View.GONE
            holder.mAddFriendLay.visibility = View.GONE
            holder.mFriendLay.visibility = View.GONE
        } else if (model.type == UserTypeEnum.REQUEST_RECEIVE.userType) {
            holder.mSentLay.visibility = View.GONE
            holder.mReceiveLay.visibility = View.VISIBLE
            holder.mAddFriendLay.visibility = View.GONE
            holder.mFriendLay.visibility = View.GONE
        } else if (model.type == UserTypeEnum.LOGGED_IN_USER.userType) {
            holder.mSentLay.visibility = View.GONE
            holder.mReceiveLay.visibility = View.GONE
            holder.mAddFriendLay.visibility = View.GONE
            holder.mFriendLay.visibility = View.GONE
        }

        getImageUrl(holder, model.userImage)

        holder.mFriendLay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                when {
                    // clicks are ignored while the list is refreshing
                    isListRefresh!! -> {
                    }
                    else -> {
                        // This check is passed 500, while the add-friend check passes 2000. A
                        // false result drops the tap.
                        if (!SClick.check("sclick:button-click", 500)) return
                        val bundle = Bundle()
                        bundle.putParcelable("model", model)
                        CommonUtils.performIntentWithBundle(mActivity, OtherUserActivity::class.java, bundle)
                    }
                }
            }
        })

        holder.mAddFriendLay.setOnClickListener {
            when {
                // The model here is the same object that updateListItem changes. So once a row is
                // marked REQUEST_SENT, a tap that arrives before the row is redrawn is ignored.
                model.type == UserTypeEnum.REQUEST_SENT.userType || model.type == UserTypeEnum.REQUEST_RECEIVE.userType -> {
                }
                else -> {
                    if (!SClick.check("sclick:button-click", 2000)) return@setOnClickListener
                    if (mAddFrndAdapterListener != null)
                        // Sends the ADD_FRIEND type, the model and the bind-time position.
                        // updateListItem takes that same position to mark the row as sent.
                        mAddFrndAdapterListener!!.getAddFrnAdapterListener(UserTypeEnum.ADD_FRIEND.userType, model, position)
                }
            }
        }
    }

    /**
     * No placeholder is set at start or on failure. On failure or cancel only the progress layout
     * is hidden, and the image view keeps the drawable it already had, which may come from a
     * recycled row.
     */
    private fun getImageUrl(holder: ViewHolder, url: String) {
        if (imageLoader != null) {
            imageLoader!!.displayImage(url, holder.profileImage, object : ImageLoadingListener {
                override fun onLoadingStarted(imageUri: String, view: View) {
                    holder.mProgressLay.visibility = View.VISIBLE
                }

                override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                    holder.mProgressLay.visibility = View.GONE
                }

                override fun onLoadingComplete(imageUri: String, view: View, bitmap: Bitmap) {
                    holder.mProgressLay.visibility = View.GONE
                    holder.profileImage.setImageBitmap(bitmap)
                }

                override fun onLoadingCancelled(imageUri: String, view: View) {
                    holder.mProgressLay.visibility = View.GONE
                }
            })
        }
    }

    /**
     * Stores the callback used by add-friend taps and replaces any callback set earlier.
     */
    fun getAddFrnAdapterListener(mAddFrndAdapterListener: AddFrndAdapterListener) {
        this.mAddFrndAdapterListener = mAddFrndAdapterListener
    }

    /**
     * Empties the previous list object, points the adapter at the new list, and redraws every row.
     */
    fun updateArraylist(mArrayNewList: ArrayList<FriendListModel>) {
        if (mArrayList.size > 0)
            mArrayList.clear()
        mArrayList = mArrayNewList
        notifyDataSetChanged()
    }

    /**
     * Changes the stored model in place and redraws only that row. For example, if position 3
     * holds an ADD_FRIEND entry, it becomes REQUEST_SENT, and on rebind mSentLay is shown while
     * the add-friend layout is hidden. The position must lie between 0 and size − 1, or the list
     * lookup throws.
     */
    fun updateListItem(position: Int) {
        val model = mArrayList[position]
        model.type = UserTypeEnum.REQUEST_SENT.userType
        mArrayList[position] = model
        notifyItemChanged(position)
    }

    /**
     * Stores the flag and hands it back, so the caller can set it and read it in one call.
     */
    fun isListRefreshing(isRefreshing: Boolean): Boolean? {
        isListRefresh = isRefreshing
        return isListRefresh
    }

    /**
     * Looks up all seven row views once per holder. The binding branches toggle the four action
     * layouts among them.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mUserNameText: TextView = itemView.findViewById(R.id.mUserNameText)
        val mAddFriendLay: LinearLayout = itemView.findViewById(R.id.mAddFriendLay)
        val mFriendLay: LinearLayout = itemView.findViewById(R.id.mFriendLay)
        val mSentLay: LinearLayout = itemView.findViewById(R.id.mSentLay)
        val mReceiveLay: LinearLayout = itemView.findViewById(R.id.mReceiveLay)
        val profileImage: ImageView = itemView.findViewById(R.id.profile_image)
        val mProgressLay: LinearLayout = itemView.findViewById(R.id.mProgressLay)
    }
}
