/*
 * Supplies a ViewPager with six tutorial pages, each inflated from one item layout whose image is
 * chosen by page position. The page view itself serves as the key object: instantiateItem returns
 * it, isViewFromObject matches it, and destroyItem removes it from the container.
 */
package com.calvedex.view.adapters.tutorialViewPager

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.calvedex.R

class TutorialPagerAdapter(private val context: Context) : PagerAdapter() {


    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Identity comparison works because instantiateItem returns the inflated view itself as
        // its key.
        return obj === view
    }


    override fun getCount(): Int {
        // Must stay equal to the number of cases in getImageAt.
        return 6

    }

    private fun getImageAt(position: Int): Int {
        // Positions outside 0 to 5 fall back to the first screen.
        var resource = R.drawable.tutorial_screen_1

        when (position) {
            0 -> resource = R.drawable.tutorial_screen_1
            1 -> resource = R.drawable.tutorial_screen_2
            2 -> resource = R.drawable.tutorial_screen_3
            3 -> resource = R.drawable.tutorial_screen_4
            4 -> resource = R.drawable.tutorial_screen_5
            5 -> resource = R.drawable.tutorial_screen_6
        }

        return resource
    }


    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.list_item_tutorial_screen, null)

        view.findViewById<ImageView>(R.id.mImg).setImageDrawable(context.resources.getDrawable(getImageAt(position)))

        container.addView(view)

        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as View)
    }

}
