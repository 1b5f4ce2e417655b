/*
 * Binds feedback entries to rows that show a user name, the feedback name, a collapsible
 * description and a profile photo loaded through Universal Image Loader. For each row,
 * onBindViewHolder chooses between an anonymous label with a placeholder image and the friend's
 * name with their photo. The same received-and-anonymous test makes both choices. One
 * ReadMoreOption, image loader and display options set are built when the adapter is created and
 * shared by every row. updateArraylist swaps in a new backing list and redraws all rows at once.
 */
package com.calvedex.view.adapters.feedbackAdapter.sendRecieveAdapter

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.devs.readmoreoption.ReadMoreOption
import com.calvedex.R
import com.calvedex.controller.enumeratedClasses.FeedbackTypeEnum
import com.calvedex.controller.utils.Utils
import com.calvedex.model.fireStoreModel.feedback.SendReceiveFeedbackModel
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

class SenderReceiverFeedbackAdapter(private var mArrayList: ArrayList<SendReceiveFeedbackModel>, var mActivity: Activity) : RecyclerView.Adapter<SenderReceiverFeedbackAdapter.ViewHolder>() {

    /**
     * Built once and reused for every bind, so each row's description gets the same labels, label
     * colour and expand animation.
     */
    private val readMoreOption: ReadMoreOption =
        ReadMoreOption.Builder(mActivity)
            .textLength(2, 1)
            .moreLabel("ReadMore>>")
            .lessLabel("...Less")
            .moreLabelColor(Color.parseColor("#2dadff"))
            .lessLabelColor(Color.parseColor("#2dadff"))
            .labelUnderLine(false)
            .expandAnimation(true)
            .build()

    /**
     * Only written and read back by isListRefreshing.
     */
    private var isListRefresh: Boolean? = false
    private var imageLoader: ImageLoader? = Utils.getImageLoader(mActivity)
    private var imgDisplayOptions: DisplayImageOptions = Utils.getDisplayImageOptions()

    /**
     * Looks up the child views of list_item_send_recieve once per holder, so binds reuse them
     * without searching again.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mUserNameText: TextView = itemView.findViewById(R.id.mUserNameText)
        val mFeedbackValueText: TextView = itemView.findViewById(R.id.mFeedbackValueText)
        val mProgressLay: LinearLayout = itemView.findViewById(R.id.mProgressLay)
        val profileImage: ImageView = itemView.findViewById(R.id.profile_image)
        val readMore: TextView = itemView.findViewById(R.id.readmore)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_send_recieve, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mArrayList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = mArrayList[position]

        // Runs on every bind, so a recycled row's description is replaced by this row's text.
        readMoreOption.addReadMoreTo(holder.readMore, model.feedbackDes)

        // Anonymity hides the sender only on received feedback. For example, an entry with
        // isUserAnonymous true but the send feedback type still shows the friend's name and photo.
        if (model.isUserAnonymous && model.feedbackType == FeedbackTypeEnum.RECEIVE_FEEDBACK.feedbackType) {
            holder.mUserNameText.text = mActivity.getString(R.string.anonymous_str)
        } else {
            holder.mUserNameText.text = model.friendListModel.userName
        }
        holder.mFeedbackValueText.text = model.feedbackListModel.name
        if (model.isUserAnonymous && model.feedbackType == FeedbackTypeEnum.RECEIVE_FEEDBACK.feedbackType) {
            // The placeholder is set explicitly because a recycled holder may still show the
            // previous row's image, and a load still pending for that row is cancelled, or its
            // photo would land here later.
            imageLoader?.cancelDisplayTask(holder.profileImage)
            holder.profileImage.setImageResource(R.drawable.dummy_user)
        } else {
            getImageUrl(holder, model.friendListModel.userImage)
        }
    }

    /**
     * The listener writes to the holder captured here. It shows the progress layout and the
     * placeholder while loading, and hides the progress again on success, failure or cancel.
     * Failure and cancel leave the placeholder in place.
     */
    private fun getImageUrl(holder: ViewHolder, url: String) {
        imageLoader?.displayImage(url, holder.profileImage, object : ImageLoadingListener {
            // The loaded bitmap is set by hand here as well as by the loader.
            override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                holder.mProgressLay.visibility = View.GONE
                holder.profileImage.setImageBitmap(loadedImage)
            }

            override fun onLoadingStarted(imageUri: String, view: View) {
                holder.mProgressLay.visibility = View.VISIBLE
                holder.profileImage.setImageResource(R.drawable.dummy_user)
            }

            override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                holder.mProgressLay.visibility = View.GONE
                holder.profileImage.setImageResource(R.drawable.dummy_user)
            }

            override fun onLoadingCancelled(imageUri: String, view: View) {
                holder.mProgressLay.visibility = View.GONE
                holder.profileImage.setImageResource(R.drawable.dummy_user)
            }

        })
    }

    /**
     * The clear empties the list object passed in earlier, which a caller may still hold. After
     * that the new list is kept by reference, not copied. notifyDataSetChanged then rebinds every
     * row rather than working out which rows changed.
     */
    fun updateArraylist(mArrayNewList: ArrayList<SendReceiveFeedbackModel>) {
        if (mArrayList.size > 0) {
            mArrayList.clear()
        }
        this.mArrayList = mArrayNewList
        notifyDataSetChanged()
    }

    /**
     * Stores the flag and returns it unchanged.
     */
    fun isListRefreshing(isRefreshing: Boolean): Boolean? {
        isListRefresh = isRefreshing
        return isListRefresh
    }
}
