/*
 * Lists feedback sub-options as multi-select rows. Selection lives on each SubFeedbackListModel in
 * its isPositionSelected flag. A tap flips that flag and rebinds, and getArraylist later collects
 * every flagged item. updateArraylist swaps in a new list, whose existing flags set the initial
 * look.
 */
package com.calvedex.view.adapters.feedbackAdapter

import android.app.Activity
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.calvedex.R
import com.calvedex.model.fireStoreModel.feedback.SubFeedbackListModel

/**
 * Displays the FeedbackActivity3 items
 * uses recyclerview, onclicklistener, ViewHolder,item layout file list_item_feedactivity3
 *
 */
class FeedbackActivity3Adapter(
    var mActivity: Activity
) : RecyclerView.Adapter<FeedbackActivity3Adapter.ViewHolder>() {
    var mArraylist = ArrayList<SubFeedbackListModel>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mActivity)
            .inflate(R.layout.list_item_feedactivity3, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mArraylist.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = mArraylist[position]

        holder.mTextView.text = mArraylist[position].name
        // Styling follows the model's flag, not the view, so a recycled row matches its item; both
        // branches set all three properties.
        if (model.isPositionSelected) {
            holder.mTextView.setBackgroundResource(R.drawable.drawable_selected)
            holder.mTextView.setTextColor(
                ContextCompat.getColor(
                    mActivity,
                    R.color.color_FFFFFF
                )
            )
            // Elevation is set only on API 21 and above, where View.elevation exists.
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
            // The model is changed in place, and writing it back to the same index stores the same
            // object.
            val model = mArraylist[position]
            if (model.isPositionSelected) {
                model.isPositionSelected = false
                mArraylist[position] = model
            } else {
                model.isPositionSelected = true
                mArraylist[position] = model
            }
            // Rebinds every row so the toggled row picks up its new style.
            notifyDataSetChanged()
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTextView: TextView = itemView.findViewById(R.id.mTextView)
    }

    /**
     *replaces the arraylist and refreshes the list.
     */
    @Throws(Exception::class)
    fun updateArraylist(mArrayNewList: ArrayList<SubFeedbackListModel>) {
        if (mArraylist.size > 0) {
            mArraylist.clear()
        }
        // Keeps the caller's list object, so flags toggled here are visible in that list too.
        mArraylist = mArrayNewList
        notifyDataSetChanged()
    }

    /**
     *@return the selected arraylist
     */
    fun getArraylist(): ArrayList<SubFeedbackListModel> {
        // Walks the list in order and keeps flagged items. For example, items A, B, C with B and C
        // tapped once each give [B, C], and none flagged gives an empty list.
        val mSelectedArraylist = ArrayList<SubFeedbackListModel>()
        for (i in 0 until mArraylist.size) {
            val model = mArraylist[i]
            if (model.isPositionSelected)
                mSelectedArraylist.add(model)
        }
        return mSelectedArraylist
    }
}
