/*
 * Ends the address picker from its back and submit buttons. The kind passed in picks the action:
 * back always cancels, while submit returns the selected address with the map centre's
 * coordinates, or cancels when no address was selected.
 */
package com.ralnenia.driver.controller

import android.app.Activity
import android.content.Intent
import android.view.View

class ResultClickListener(private val kind: Int, val activity: SimpleAdressPickerActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            ON_BACK_BUTTON_CLICKED -> with(activity) {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
            ON_SUBMIT_BUTTON_CLICKED -> with(activity) {
                if (selectedAddress != null) {
                    val result = Intent().apply {
                        putExtra("adresse", selectedAddress)
                        // Coordinates are read from the camera centre, not from selectedAddress,
                        // so they reflect where the map was last left.
                        putExtra("latitude", mapHolder?.getCameraPosition()?.target?.latitude)
                        putExtra("longitude", mapHolder?.getCameraPosition()?.target?.longitude)
                    }
                    setResult(Activity.RESULT_OK, result)
                } else {
                    setResult(Activity.RESULT_CANCELED)
                }
                finish()
            }
            else -> throw NullPointerException()
        }
    }
}

internal const val ON_SUBMIT_BUTTON_CLICKED = 1
internal const val ON_BACK_BUTTON_CLICKED = 0
