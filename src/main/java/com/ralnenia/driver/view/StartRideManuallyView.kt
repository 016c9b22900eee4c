/*
 * A linear layout that inflates the manual ride-start layout into itself and exposes its subtitle
 * text and confirm button as fields. Setting the text and the click handling is left to the code
 * that uses it.
 */
package com.ralnenia.driver.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.ralnenia.driver.R

/**
 * View that displays the "start ride manually" view
 */
class StartRideManuallyView : LinearLayout {

    val subtitleTextView: TextView
    val confirmButton: Button

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

        // Inflating with this as root attaches the children here, so both lookups search this
        // view's own hierarchy.
        val layout = LinearLayout.inflate(context, R.layout.view_start_ride_manually, this)
        subtitleTextView = layout.findViewById<TextView>(R.id.start_ride_manually_subtitle_text_view)
        confirmButton = layout.findViewById<Button>(R.id.start_ride_manually_confirm_button)
    }
}
