/*
 * Walks the user through tutorial pages held in a pager that cannot be swiped, so pages change
 * only through the previous and next buttons. onCreate hides the status bar, inflates the layout,
 * then wires the buttons and the adapter. Each click reads the pager's current page and moves to
 * its neighbour. A next tap made while page 5 is showing stores the tutorial-seen flag in
 * preferences, opens the login screen and finishes this activity.
 */
package com.calvedex.view.activities.splashTutorial.tutorial

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.calvedex.R
import com.calvedex.controller.sharedPreferences.PrefData
import com.calvedex.controller.utils.CommonUtils
import com.calvedex.controller.utils.NonScrollableViewPager
import com.calvedex.controller.utils.Utils
import com.calvedex.view.activities.login.LoginActivity
import com.calvedex.view.adapters.tutorialViewPager.TutorialPagerAdapter

class TutorialActivity : AppCompatActivity(), View.OnClickListener {

    private var mNextLay: LinearLayout? = null
    private var mPreviousLay: LinearLayout? = null
    private var mViewpager: NonScrollableViewPager? = null
    private var mAdapter: TutorialPagerAdapter? = null
    /**
     * Page the pager showed when a button was last tapped, read again on every click before the
     * pager moves.
     */
    private var mPageNumber: Int? = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.hideStatusBar(this)
        setContentView(R.layout.activity_tutorial)
        try {
            initViews()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * information :- this method is used for initialisation of views
     */
    private fun initViews() {
        mNextLay = findViewById(R.id.mNextLay)
        mNextLay?.setOnClickListener(this)
        mPreviousLay = findViewById(R.id.mPreviousLay)
        mPreviousLay?.setOnClickListener(this)
        mViewpager = findViewById(R.id.mViewpager)
        // With swiping off, page changes come only from onClick.
        mViewpager?.setPagingEnabled(false)
        setViewPagerAdapter()
    }

    /**
     * information :- this method is used for setting the view pager adapter
     */
    private fun setViewPagerAdapter() {
        mAdapter = TutorialPagerAdapter(this)
        mViewpager?.adapter = mAdapter

        // This listener only logs scroll state, scroll offsets and selections, and plays no part
        // in navigation.
        mViewpager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
                Log.e("page scroll", state.toString())
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                Log.e("page scrolled", position.toString())
            }

            override fun onPageSelected(position: Int) {
                Log.e("page selected", position.toString())
            }

        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mPreviousLay -> {
                mPageNumber = mViewpager?.currentItem
                mViewpager?.currentItem = mPageNumber!! - 1
            }
            R.id.mNextLay -> {
                mPageNumber = mViewpager?.currentItem
                // Example: on page 4 a tap moves the pager to page 5 but leaves mPageNumber at 4,
                // so the check below fails; the next tap, made on page 5, passes it.
                mViewpager?.currentItem = mPageNumber!! + 1

                if (mPageNumber == 5) {
                    PrefData.setBooleanPrefs(this@TutorialActivity, PrefData.KEY_IS_TUTORIAL, true)
                    CommonUtils.performIntent(this@TutorialActivity, LoginActivity::class.java)
                    finish()
                }

                Log.e("pageNumber----" , mPageNumber.toString())
            }
        }
    }
}
