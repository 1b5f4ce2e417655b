/*
 * Binds a list of FriendListModel entries to cards that show each friend's name and profile image.
 * A tap on a card opens OtherUserActivity with the entry passed as a Parcelable under "model",
 * unless the refresh flag is set. A long press opens RemoveFriendFromFriendListDialog, and when
 * the dialog confirms, the position and model go to the OnFriendRemoveListener given to the
 * constructor. The host swaps the data with updateArrayList and sets the refresh flag through
 * isListRefreshing. Images load through the ImageLoader obtained from Utils, with a progress
 * layout shown while each load runs.
 */
package com.calvedex.view.adapters.myFriendAdapter

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.calvedex.R
import com.calvedex.controller.utils.CommonUtils
import com.calvedex.controller.utils.Utils
import com.calvedex.model.friendsModel.FriendListModel
import com.calvedex.view.activities.home.otherUsers.OtherUserActivity
import com.calvedex.view.dialog.RemoveFriendFromFriendListDialog.RemoveFriendFromFriendListDialog
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

import de.hdodenhof.circleimageview.CircleImageView

import hk.ids.gws.android.sclick.SClick

import java.util.ArrayList

class MyFriendsAdapter(private val mActivity: Activity,
                       private var mArrayList: ArrayList<FriendListModel>,
                       private val listener: OnFriendRemoveListener) : RecyclerView.Adapter<MyFriendsAdapter.ViewHolder>() {

    /**
     * Set only through isListRefreshing. While it is true, card taps do nothing, but long presses
     * still open the remove dialog.
     */
    private var isListRefresh: Boolean? = false
    /**
     * May be null. In that case getImageUrl starts no load, and the image view keeps whatever
     * drawable it already had.
     */
    private var imageLoader: ImageLoader? = Utils.getImageLoader(mActivity)
    private var imgDisplayOptions: DisplayImageOptions = Utils.getDisplayImageOptions()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_my_friends,
                parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mArrayList.size
    }

    /**
     * The listeners are attached again on every bind, so a recycled holder acts on the model it is
     * showing now. The position they capture is the one from this bind.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = mArrayList[position]
        holder.mUserNameText.text = model.userName
        getImageUrl(holder, model.userImage)

        holder.mMainLay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                when {
                    // clicks are ignored while the list is refreshing
                    isListRefresh!! -> {
                    }
                    else -> {
                        // SClick.check uses a key shared by button clicks. When it returns false,
                        // the tap is dropped before any Bundle or intent is built.
                        if (!SClick.check("sclick:button-click")) return
                        val bundle = Bundle()
                        // OtherUserActivity gets the friend under the key "model", so
                        // FriendListModel must be Parcelable.
                        bundle.putParcelable("model", model)
                        CommonUtils.performIntentWithBundle(mActivity, OtherUserActivity::class.java, bundle)
                    }
                }
            }
        })

        // Returning true marks the long press as consumed, so the card's click listener does not
        // also fire for the same gesture.
        holder.mMainLay.setOnLongClickListener {
            val removeFriendFromFriendListDialog = RemoveFriendFromFriendListDialog(mActivity, model)
            removeFriendFromFriendListDialog.showDialog(object : RemoveFriendFromFriendListDialog.OnRemoveFriendListener {
                override fun onRemoveFriend(model: FriendListModel) {
                    // The position is the one captured at bind time. Removing the row is left to
                    // whoever implements the listener.
                    listener.removeFriend(position, model)
                }
            })
            true
        }
    }

    /**
     * Starts an asynchronous load into profileImage. mProgressLay is visible while the load runs
     * and is hidden on completion, failure and cancel. The dummy_user drawable is shown at the
     * start and again on failure, so a failed load never leaves an earlier row's picture behind.
     */
    private fun getImageUrl(holder: ViewHolder, url: String) {
        if (imageLoader != null) {
            imageLoader!!.displayImage(url, holder.profileImage, object : ImageLoadingListener {
                override fun onLoadingStarted(imageUri: String, view: View) {
                    holder.mProgressLay.visibility = View.VISIBLE
                    holder.profileImage.setImageResource(R.drawable.dummy_user)
                }

                override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                    holder.profileImage.setImageResource(R.drawable.dummy_user)
                    holder.mProgressLay.visibility = View.GONE
                }

                override fun onLoadingComplete(imageUri: String, view: View, bitmap: Bitmap) {
                    holder.mProgressLay.visibility = View.GONE
                    holder.profileImage.setImageBitmap(bitmap)
                }

                override fun onLoadingCancelled(imageUri: String, view: View) {
                    holder.mProgressLay.visibility = View.GONE
                    holder.profileImage.visibility = View.VISIBLE
                }
            })
        }
    }

    /**
     * Empties the previous list object, points the adapter at the new one, and redraws every row.
     */
    fun updateArrayList(mArrayNewList: ArrayList<FriendListModel>) {
        if (mArrayList.size > 0) mArrayList.clear()
        mArrayList = mArrayNewList
        notifyDataSetChanged()
    }

    /**
     * Stores the flag and hands it back, so the caller can set it and read it in one call.
     */
    fun isListRefreshing(isRefreshing: Boolean): Boolean? {
        isListRefresh = isRefreshing
        return isListRefresh
    }


    /**
     * Looks up the row's views once when the holder is created, so binding does not search the
     * view hierarchy again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mMainLay = itemView.findViewById<CardView>(R.id.mMainLay)
        val mProgressLay = itemView.findViewById<LinearLayout>(R.id.mProgressLay)
        val profileImage = itemView.findViewById<CircleImageView>(R.id.profile_image)
        val mUserNameText = itemView.findViewById<TextView>(R.id.mUserNameText)
    }

    /**
     * Called with the bind-time position and the model after the user confirms removal in the
     * dialog.
     */
    interface OnFriendRemoveListener {
        fun removeFriend(position: Int, model: FriendListModel)
    }
}
