package com.ralnenia.driver.view

import android.content.DialogInterface

/**
 * Button handler of the "which GPS app" dialog: choice 1 opens Waze, choice 0 Google Maps, towards
 * the arrival when toArrival is true, otherwise towards the departure.
 */
class NavigationChoiceListener(
    private val choice: Int,
    private val button: NavigatorButton,
    private val toArrival: Boolean
) : (DialogInterface, Int) -> Unit {

    override fun invoke(dialog: DialogInterface, which: Int) {
        when (choice) {
            1 -> NavigatorButton.handleClick(button, NavigatorButton.NavigationApp.WAZE, toArrival)
            0 -> NavigatorButton.handleClick(button, NavigatorButton.NavigationApp.GOOGLE_MAPS, toArrival)
        }
    }
}
