/*
 * A ViewPager that ignores all touch input, so pages change only when code selects them, not by
 * swiping.
 */
package com.ralnenia.driver.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * Custom ViewPager to disable swipe
 */
class ViewPagerWithoutSwipe : ViewPager {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Returning false from both methods means the pager neither intercepts nor consumes touches,
     * so they still reach the page's children.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {

        return false
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {

        return false
    }
}
