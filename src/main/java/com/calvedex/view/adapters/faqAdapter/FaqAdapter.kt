/*
 * Shows a list of expandable question rows: setDataHash supplies an ordered title list plus a map
 * from each title to its answer text, and each row shows a title whose tap toggles the answer
 * below it.
 */
package com.calvedex.view.adapters.faqAdapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvedex.R

class FaqAdapter : RecyclerView.Adapter<FaqAdapter.ViewHolder>() {
    var hashMapSubTitle = HashMap<String, String>()
    var arrayTitle = ArrayList<String>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_faq, parent, false)
        return ViewHolder(view)
    }

    /**
     * The count comes from the map, while binding reads arrayTitle by position, so arrayTitle
     * needs at least as many entries as the map has keys.
     */
    override fun getItemCount(): Int {
        return hashMapSubTitle.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.mTitle.text = arrayTitle[position]
        // A title with no map entry yields null, which leaves the answer view empty.
        holder.mSubTitle.text = hashMapSubTitle[arrayTitle[position]]

        // Each tap flips the answer between VISIBLE and GONE, so a hidden answer shows and a shown
        // one hides.
        holder.mNameLay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (holder.mSubTitle.visibility == View.VISIBLE)
                    holder.mSubTitle.visibility = View.GONE
                else holder.mSubTitle.visibility = View.VISIBLE
            }
        })
    }

    internal fun setDataHash(hashMap: HashMap<String, String>, arrayTitle: ArrayList<String>) {
        hashMapSubTitle = hashMap
        this.arrayTitle = arrayTitle
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTitle = itemView.findViewById<TextView>(R.id.mTitle)
        val mSubTitle = itemView.findViewById<TextView>(R.id.mSubTitle)
        val mNameLay = itemView.findViewById<RelativeLayout>(R.id.mNameLay)

    }
}
