/*
 * Binds friend models to rows that show a name, a round profile image and either an add button or
 * a sent marker, chosen by each model's type. Images load through the shared image loader, with a
 * progress layout shown until loading ends. An add tap goes to the listener set by
 * getAddFrnAdapterListener only when the type is ADD_FRIEND and no refresh is flagged, and it
 * carries the model and its position. The caller may then call updateListItem to switch that row
 * to REQUEST_SENT, and it can replace the whole list through updateArraylist.
 */
package com.calvedex.view.adapters.addFriendsAdapter

import android.app.Activity
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvedex.R
import com.calvedex.controller.enumeratedClasses.UserTypeEnum
import com.calvedex.controller.interfaces.friendListeners.AddFrndAdapterListener
import com.calvedex.controller.utils.Utils
import com.calvedex.model.friendsModel.FriendListModel
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import de.hdodenhof.circleimageview.CircleImageView
import hk.ids.gws.android.sclick.SClick

/**
 * AddFriendsAdapter, adapter class , used to set the add friends adapter data which
 * contains the user name and image along with the add button to add friends.
 *
 */
class AddFriendsAdapter(private val mActivity: Activity,
                        private var mArrayList: ArrayList<FriendListModel>)
    : RecyclerView.Adapter<AddFriendsAdapter.ViewHolder>() {


    private var mAddFrndAdapterListener: AddFrndAdapterListener? = null
    /**
     * While this is true, add taps are ignored; it starts false and changes only through
     * isListRefreshing.
     */
    private var isListRefresh: Boolean?
    private var imageLoader: ImageLoader? = null
    private var imgDisplayOptions: DisplayImageOptions? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mUserNameText: TextView
        val mAddFriendLay: LinearLayout
        val mSentLay: LinearLayout
        val mProgressLay: LinearLayout
        val profileImage: CircleImageView

        init {
            mUserNameText = itemView.findViewById(R.id.mUserNameText)
            mAddFriendLay = itemView.findViewById(R.id.mAddFriendLay)
            mSentLay = itemView.findViewById(R.id.mSentLay)
            mProgressLay = itemView.findViewById(R.id.mProgressLay)
            profileImage = itemView.findViewById(R.id.profile_image)
        }

    }

    init {
        isListRefresh = false
        imageLoader = Utils.getImageLoader(mActivity)
        imgDisplayOptions = Utils.getDisplayImageOptions()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_add_friends, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mArrayList.size

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = mArrayList[position]
        holder.mUserNameText.text = model.userName
        val mType = model.type
        if (mType == UserTypeEnum.ADD_FRIEND.userType) {
            holder.mSentLay.visibility = View.GONE
            holder.mAddFriendLay.visibility = View.VISIBLE
        } else if (mType == UserTypeEnum.REQUEST_SENT.userType) {
            holder.mSentLay.visibility = View.VISIBLE
            holder.mAddFriendLay.visibility = View.GONE
        }

        getImageUrl(holder, model.userImage)

        holder.mAddFriendLay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The type is read at tap time, not at bind time, so a model already marked
                // REQUEST_SENT by updateListItem no longer reacts to taps.
                if (model.type == UserTypeEnum.ADD_FRIEND.userType) {
                    if (!isListRefresh!!) {
                        // SClick.check gates taps with one tag shared by all rows and a 1000 ms
                        // interval; a rejected tap returns without calling the listener.
                        if (!SClick.check("sclick:button-click", 1000)) {
                            return
                        }

                        // The position passed is the one captured when this row was bound; nothing
                        // is called if no listener has been set.
                        mAddFrndAdapterListener?.getAddFrnAdapterListener(UserTypeEnum.ADD_FRIEND.userType, model, position)
                    }
                }
            }
        })

    }

    private fun getImageUrl(holder: ViewHolder, url: String?) {
        // The progress layout shows from the start of loading and hides on failure, completion or
        // cancellation; on completion the bitmap is also set on the image view directly.
        imageLoader?.displayImage(url, holder.profileImage, object : ImageLoadingListener {
            override fun onLoadingStarted(imageUri: String, view: View) {
                holder.mProgressLay.visibility = View.VISIBLE
            }

            override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                holder.mProgressLay.visibility = View.GONE
            }

            override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                holder.mProgressLay.visibility = View.GONE
                holder.profileImage.setImageBitmap(loadedImage)
            }

            override fun onLoadingCancelled(imageUri: String, view: View) {
                holder.mProgressLay.visibility = View.GONE
            }
        })
    }

    fun getAddFrnAdapterListener(mAddFrndAdapterListener: AddFrndAdapterListener) {
        this.mAddFrndAdapterListener = mAddFrndAdapterListener
    }

    /**
     * The previous list is emptied first, then the new list is kept by reference rather than
     * copied, and every row is rebound.
     */
    fun updateArraylist(mArrayNewList: ArrayList<FriendListModel>) {
        if (mArrayList.size > 0)
            mArrayList.clear()

        mArrayList = mArrayNewList
        notifyDataSetChanged()
    }

    fun updateListItem(position: Int) {
        // Example: after a request for row 3 succeeds, updateListItem(3) sets that model's type to
        // REQUEST_SENT and rebinds only that row, which then shows the sent layout and ignores
        // taps.
        val model = mArrayList[position]
        model.type = UserTypeEnum.REQUEST_SENT.userType
        mArrayList[position] = model
        notifyItemChanged(position)
    }

    /**
     * Returns the value just set, so a caller can use the new state in the same expression.
     */
    fun isListRefreshing(isRefreshing: Boolean) : Boolean? {
        this.isListRefresh = isRefreshing
        return isListRefresh
    }
}
