/*
 * Lists feedback categories as single-select rows and opens the next feedback screen for the
 * tapped one. The adapter keeps one selected index. A tap records it, rebinds every row so only
 * that row gets the selected look, and starts FeedbackActivity2 with the friend and the tapped
 * category in a Bundle. updateArraylist swaps in a new list from the caller.
 */
package com.calvedex.view.adapters.feedbackAdapter

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.calvedex.R
import com.calvedex.controller.utils.CommonUtils
import com.calvedex.model.fireStoreModel.feedback.FeedbackListModel
import com.calvedex.model.friendsModel.FriendListModel
import com.calvedex.view.activities.home.feedback.FeedbackActivity2
import hk.ids.gws.android.sclick.SClick

/**
 * Displays the FeedbackActivity1 items
 * uses recyclerview, onclicklistener, ViewHolder,item layout file list_item_feedactivity1
 *
 */
class FeedbackActivity1Adapter(
    private var mActivity: Activity,
    private val mFriendListModel: FriendListModel?
) : RecyclerView.Adapter<FeedbackActivity1Adapter.ViewHolder>() {
    var list = ArrayList<FeedbackListModel>()
    /**
     * Index of the highlighted row; -1 matches no position, so no row is highlighted until the
     * first tap.
     */
    private var selectedPosition = -1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mActivity)
            .inflate(R.layout.list_item_feedactivity1, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.mTextView.text = list[position].name
        // Both branches set background, text colour and elevation, since a recycled view may carry
        // the other state's styling.
        if (position == selectedPosition) {
            holder.mTextView.setBackgroundResource(R.drawable.drawable_selected)
            holder.mTextView.setTextColor(
                ContextCompat.getColor(
                    mActivity,
                    R.color.color_FFFFFF
                )
            )
            // View.elevation exists from API 21, so older devices skip it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                holder.mTextView.elevation = 10f

        } else {
            holder.mTextView.setBackgroundResource(R.drawable.drawable_unselected)
            holder.mTextView.setTextColor(
                ContextCompat.getColor(
                    mActivity,
                    R.color.color_2dadff
                )
            )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                holder.mTextView.elevation = 0f
        }
        holder.mTextView.setOnClickListener {
            // When SClick.check returns false the tap is dropped and nothing changes.
            if (!SClick.check("sclick:button-click")) {
                return@setOnClickListener
            }
            selectedPosition = position
            // Rebinding all rows clears the old highlight, e.g. moving the selection from row 0 to
            // row 2 restyles both rows.
            notifyDataSetChanged()

            val model=list[position]
            val bundle = Bundle()
            // Stored under "model" even when mFriendListModel is null; the tapped category goes
            // under "feedback".
            bundle.putParcelable("model", mFriendListModel)
            bundle.putParcelable("feedback", model)
            // Started through CommonUtils with request code 1, so a result can come back to
            // mActivity.
            CommonUtils.performIntentActivityResultBundle(
                mActivity, FeedbackActivity2::class.java,
                1, bundle
            )


        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTextView: TextView = itemView.findViewById(R.id.mTextView)
    }

    /**
     *replaces the arraylist and refreshes the list.
     */
    @Throws(Exception::class)
    fun updateArraylist(mArraylist: ArrayList<FeedbackListModel>) {
        if (list.size > 0) {
            list.clear()
        }
        // The adapter keeps the caller's list object itself, not a copy.
        list = mArraylist
        notifyDataSetChanged()
    }

}
