package com.calvedex.view.adapters.connectionRequestAdapter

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
import com.calvedex.controller.utils.Utils
import com.calvedex.model.friendsModel.FriendListModel
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

/**
 * This class use for send connection request adapter class
 */
class SendConnReqAdapter(private val mActivity: Activity, private var mArrayList: ArrayList<FriendListModel>) : RecyclerView.Adapter<SendConnReqAdapter.ViewHolder>() {

    private var onCancelSentRequestListener: OnCancelSentRequest? = null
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
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_send_cr, parent, false)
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
        // A recycled row may still show the cancel spinner of the row it showed before.
        holder.mProgressCancelRequestLay.visibility = View.GONE
        if (model.type == UserTypeEnum.REQUEST_SENT.userType)
            holder.mSentLay.visibility = View.VISIBLE

        holder.mSentLay.setOnClickListener {
            holder.mProgressCancelRequestLay.visibility = View.VISIBLE
            holder.mSentLay.visibility = View.GONE

            if (onCancelSentRequestListener != null)
                onCancelSentRequestListener!!.onCancelSentRequest(mArrayList[position])
        }
        getImageUrl(holder, model.userImage)

    }

    /**
     * create ViewHolder class
     * @param itemView : view layout file
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mUserNameText: TextView = itemView.findViewById(R.id.mUserNameText)
        val mSentLay: LinearLayout = itemView.findViewById(R.id.mSentLay)
        val mProgressLay: LinearLayout = itemView.findViewById(R.id.mProgressLay)
        val mProgressCancelRequestLay: LinearLayout = itemView.findViewById(R.id.mProgressCancelRequestLay)
        val profileImage: CircleImageView = itemView.findViewById(R.id.profile_image)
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
     * Check list is refreshing
     *
     * @return is_list_refreshing
     */
    fun isListRefreshing(isRefreshing: Boolean): Boolean? {
        this.isListRefresh = isRefreshing
        return isListRefresh
    }

    /**
     * cancel friend request interface
     * @param onCancelSentRequest : Cancel friend request click listener
     */
    fun cancelFriendRequest(onCancelSentRequest: OnCancelSentRequest) {
        this.onCancelSentRequestListener = onCancelSentRequest
    }

    /** on cancel sent request listener */
    interface OnCancelSentRequest {
        fun onCancelSentRequest(friendListModel: FriendListModel)
    }

}
