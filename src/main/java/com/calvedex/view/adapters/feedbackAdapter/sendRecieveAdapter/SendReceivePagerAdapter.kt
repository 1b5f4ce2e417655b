/*
 * Serves the send and receive feedback pages to a view pager from a sparse array of fragments
 * keyed by page position. The caller fills the array through addFragment before the pager asks for
 * pages. instantiateItem writes back whatever instance the base class returns, so later
 * notifyFragment calls reach the fragment actually shown. notifyFragment pushes a new feedback
 * list to the sender page at position 0 or the receiver page at position 1.
 */
package com.calvedex.view.adapters.feedbackAdapter.sendRecieveAdapter

import android.util.SparseArray
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.calvedex.model.fireStoreModel.feedback.SendReceiveFeedbackModel
import com.calvedex.view.fragments.sendReceivefeedback.ReceiveFeedFragment
import com.calvedex.view.fragments.sendReceivefeedback.SenderFeedFragment

class SendReceivePagerAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * getCount is the number of entries, not the highest key, so positions are expected to be
     * added as 0 to n-1 with no gaps.
     */
    private val mFragmentList: SparseArray<Fragment> = SparseArray()

    override fun getItem(position: Int): Fragment {
        // addFragment must already have stored a fragment for every position below getCount before
        // the pager requests it.
        return mFragmentList.get(position)
    }

    override fun getCount(): Int {
        return mFragmentList.size()
    }

    fun addFragment(position: Int, fragment: Fragment) {
        mFragmentList.put(position, fragment)
    }

    override fun getPageTitle(position: Int): CharSequence {
        return ""
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        // After state restore the base class may hand back a restored fragment without calling
        // getItem. Re-storing it keeps notifyFragment pointing at the instance actually on screen.
        val fragment = super.instantiateItem(container, position) as Fragment
        mFragmentList.put(position, fragment)
        return fragment
    }

    fun notifyFragment(mArrayList: ArrayList<SendReceiveFeedbackModel>, position: Int) {


        // The casts rely on addFragment having stored a SenderFeedFragment at 0 and a
        // ReceiveFeedFragment at 1; any other position is ignored.
        when (position) {
            0 -> (mFragmentList.get(position) as SenderFeedFragment).notifyArrayList(mArrayList)
            1 -> (mFragmentList.get(position) as ReceiveFeedFragment).notifyArrayList(mArrayList)
        }

    }

}
