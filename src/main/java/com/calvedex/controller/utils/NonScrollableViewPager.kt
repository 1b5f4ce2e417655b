/*
 * When paging is off, the pager consumes no touches, so swipes cannot move it while code can still
 * change pages.
 */
package com.calvedex.controller.utils

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

/**
 * ViewPager whose swipes can be switched off; setCurrentItem still changes the page.
 */
class NonScrollableViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    private var isPagingEnabled = true

    fun setPagingEnabled(enabled: Boolean) {
        isPagingEnabled = enabled
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // With paging off this short-circuits: the superclass never sees the event, and false lets
        // the touch go to other views.
        return isPagingEnabled && super.onTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return isPagingEnabled && super.onInterceptTouchEvent(ev)
    }
}
