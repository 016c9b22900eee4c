/*
 * An image view that sets the same phone icon in each of its three constructors and adds no click
 * handling of its own.
 */
package com.ralnenia.driver.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.ralnenia.driver.R

/**
 * Image button showing a phone icon
 */
class PhoneButton : AppCompatImageView {

    constructor(context: Context) : super(context) {

        // Set in every constructor, so views built in code and inflated from XML both show the
        // icon.
        setImageResource(R.drawable.ic_old_handphone)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

        setImageResource(R.drawable.ic_old_handphone)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

        setImageResource(R.drawable.ic_old_handphone)
    }

}
