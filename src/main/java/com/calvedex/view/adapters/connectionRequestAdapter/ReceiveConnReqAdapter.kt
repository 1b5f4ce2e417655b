package com.calvedex.view.adapters.connectionRequestAdapter

import android.app.Activity
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calvedex.R
import com.calvedex.controller.enumeratedClasses.UserTypeEnum
import com.calvedex.controller.interfaces.friendListeners.AcceptRejectFriendListener
import com.calvedex.controller.utils.Utils
import com.calvedex.model.friendsModel.FriendListModel
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

import de.hdodenhof.circleimageview.CircleImageView

import hk.ids.gws.android.sclick.SClick

import java.util.ArrayList

/**
 * This class use for Receive connection request adapter class
 */
class ReceiveConnReqAdapter(private val mActivity: Activity, private var mArrayList: ArrayList<FriendListModel>) : RecyclerView.Adapter<ReceiveConnReqAdapter.ViewHolder>() {

    private var mAcceptRejectListener: AcceptRejectFriendListener? = null
    private var isListRefresh = false
    private var imageLoader: ImageLoader? = Utils.getImageLoader(mActivity)
    private var imgDisplayOptions: DisplayImageOptions = Utils.getDisplayImageOptions()

    /**
     * Initialize View holder class
     *
     * @param parent - parent view group
     * @param viewType - view type
     * @return - return ViewHolder class
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_recieve_cr, parent, false)
        return ViewHolder(view)
    }

    /**
     * get Item Count in array
     * @return return array count size
     */
    override fun getItemCount(): Int {
        return mArrayList.count()
    }

    /**
     * set Data in view item
     * @param holder - holder
     * @param position - position
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val model = mArrayList[position]
        holder.mUserNameText.text = model.userName
        getImageUrl(holder, model.userImage)

        /* accept friend request */
        holder.mAcceptImg.setOnClickListener {
            /* ignore repeated quick clicks */
            if (!SClick.check("sclick:button-click")) return@setOnClickListener
            if (mAcceptRejectListener != null)
                mAcceptRejectListener!!.getAcceptRejectListener(UserTypeEnum.FRIEND.userType, model, position)
        }

        /*decline friend request */
        holder.mCancelImg.setOnClickListener {
            /* ignore repeated quick clicks */
            if (!SClick.check("sclick:button-click")) return@setOnClickListener
            if (mAcceptRejectListener != null)
                mAcceptRejectListener!!.getAcceptRejectListener(UserTypeEnum.ADD_FRIEND.userType, model, position)
        }
    }

    /**
     * create ViewHolder class
     * @param itemView : view layout file
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mProgressLay: LinearLayout = itemView.findViewById(R.id.mProgressLay)
        val profileImage: CircleImageView = itemView.findViewById(R.id.profile_image)
        val mAcceptImg: ImageView = itemView.findViewById(R.id.mAcceptImg)
        val mCancelImg: ImageView = itemView.findViewById(R.id.mCancelImg)
        val mUserNameText: TextView = itemView.findViewById(R.id.mUserNameText)
    }

    /*
    * Set Image using universal library
    * @param url - Image url
    */
    private fun getImageUrl(holder: ViewHolder, url: String?) {
        if (imageLoader != null) {
            imageLoader!!.displayImage(url, holder.profileImage, object : ImageLoadingListener {

                /* when image onloading start */
                override fun onLoadingStarted(imageUri: String, view: View) {
                    holder.mProgressLay.visibility = View.VISIBLE
                }

                /* when image onloading failed*/
                override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                    holder.mProgressLay.visibility = View.GONE
                }

                /* when image onloading complete*/
                override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                    holder.mProgressLay.visibility = View.GONE
                    holder.profileImage.setImageBitmap(loadedImage)
                }

                /* when image onloading cancel*/
                override fun onLoadingCancelled(imageUri: String, view: View) {
                    holder.mProgressLay.visibility = View.GONE
                }
            })
        }
    }

    /**
     * Update adapter data with the incoming data.
     */
    fun updateArraylist(mArrayList: ArrayList<FriendListModel>) {
        if (this.mArrayList.size > 0)
            this.mArrayList.clear()
        this.mArrayList = mArrayList
        notifyDataSetChanged()
    }

    /**
     * set accept reject listener interface listener
     */
    fun getAcceptRejectListener(acceptRejectListener: AcceptRejectFriendListener) {
        this.mAcceptRejectListener = acceptRejectListener
    }

    /**
     * Check list is refreshing
     *
     * @return is_list_refreshing
     */
    fun isListRefreshing(isRefreshing: Boolean): Boolean? {
        this.isListRefresh = isRefreshing
        return isListRefresh
    }
}
