/*
 * Shows friends as cards with a name and a remotely loaded profile picture, and reports a tapped
 * friend to the caller through OnClickListener. Binding sets the name, starts the image load
 * through the Universal Image Loader instance from Utils, and attaches a click handler. Clicks
 * pass to the listener only when isListRefresh is false and SClick.check allows them. The owner
 * toggles that flag with isListRefreshing around its refreshes and replaces the data with
 * updateArrayList.
 */
package com.calvedex.view.adapters.feedbackAdapter

import android.app.Activity
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.calvedex.R
import com.calvedex.controller.utils.Utils
import com.calvedex.model.friendsModel.FriendListModel
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import de.hdodenhof.circleimageview.CircleImageView
import hk.ids.gws.android.sclick.SClick

/**
 * class which displays the friends to pick for feedback
 * uses recyclerview, onclicklistener, ViewHolder,item layout file list_item_my_friends
 *
 */
class FriendsForFeedbackAdapter(
    private val mActivity: Activity,
    private var mArrayList: ArrayList<FriendListModel>,
    private var listener: OnClickListener
) :
    RecyclerView.Adapter<FriendsForFeedbackAdapter.ViewHolder>() {

    /**
     * Nullable, but only ever assigned false or a non-null Boolean argument, so the !! in the
     * click handler does not throw.
     */
    private var isListRefresh: Boolean? = false

    private var imageLoader: ImageLoader? = null
    private var imgDisplayOptions: DisplayImageOptions? = null

    /**
     * The loader is fetched once per adapter and reused for every row's image.
     */
    init {
        imageLoader = Utils.getImageLoader(mActivity)
        imgDisplayOptions = Utils.getDisplayImageOptions()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_my_friends, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mArrayList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val model = mArrayList[position]
        holder.mUserNameText.text = model.userName
        getImageUrl(holder, model.userImage)
        holder.mMainLay.setOnClickListener {
            when {
                // The flag is read at click time, not bind time, so rows bound before a refresh
                // started still ignore taps during it.
                isListRefresh!! -> {
                    // clicks are ignored while the list is refreshing
                }
                else -> {
                    if (!SClick.check("sclick:button-click")) {
                        return@setOnClickListener
                    }
                    // Passes the model captured when this row was bound.
                    listener.onItemClick(model)
                }
            }
        }
    }

    private fun getImageUrl(holder: ViewHolder, url: String?) {
        // If Utils returned no loader, no image request is made and the row keeps whatever its
        // layout shows.
        if (imageLoader != null) {
            imageLoader!!.displayImage(
                url,
                holder.profileImage, object : ImageLoadingListener {
                    // Shows the spinner and the placeholder while loading, so a recycled row does
                    // not keep showing the previous friend's picture.
                    override fun onLoadingStarted(imageUri: String, view: View) {
                        holder.mProgressLay.visibility = View.VISIBLE
                        holder.profileImage.setImageResource(R.drawable.dummy_user)
                    }

                    // On failure the placeholder stays and the progress area is hidden.
                    override fun onLoadingFailed(
                        imageUri: String,
                        view: View,
                        failReason: FailReason
                    ) {
                        holder.profileImage.setImageResource(R.drawable.dummy_user)
                        holder.mProgressLay.visibility = View.GONE
                    }

                    override fun onLoadingComplete(
                        imageUri: String,
                        view: View,
                        loadedImage: Bitmap
                    ) {
                        // The decoded bitmap replaces the placeholder and the spinner goes away.
                        holder.mProgressLay.visibility = View.GONE
                        holder.profileImage.setImageBitmap(loadedImage)
                    }

                    // Cancellation hides the spinner and leaves whatever image was last set.
                    override fun onLoadingCancelled(imageUri: String, view: View) {
                        holder.mProgressLay.visibility = View.GONE
                        holder.profileImage.visibility = View.VISIBLE
                    }
                }
            )
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val profileImage: CircleImageView = itemView.findViewById(R.id.profile_image)
        val mUserNameText: TextView = itemView.findViewById(R.id.mUserNameText)
        val mMainLay: CardView = itemView.findViewById(R.id.mMainLay)
        val mProgressLay: LinearLayout = itemView.findViewById(R.id.mProgressLay)

    }


    /**
     * replaces the friend list and refreshes it
     */
    fun updateArrayList(mArrayNewList: ArrayList<FriendListModel>) {
        if (mArrayList.size > 0) {
            mArrayList.clear()
        }
        // The new list is held by reference, so later changes by the caller show up after the next
        // notify.
        mArrayList = mArrayNewList
        notifyDataSetChanged()
    }

    /**
     * sets whether the list is refreshing and returns it
     */
    fun isListRefreshing(isRefreshing: Boolean): Boolean? {
        // Returns the value just stored, e.g. isListRefreshing(true) returns true and blocks
        // clicks until it is called with false.
        isListRefresh = isRefreshing
        return isListRefresh
    }

    /**
     * Callback the hosting screen implements to receive the tapped friend.
     */
    interface OnClickListener {
        fun onItemClick(model: FriendListModel)
    }
}
