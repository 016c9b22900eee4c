/*
 * Callback that hands each Result, with the stored filters activity, to
 * WiPlanningFiltersActivity.applyAdresseResult.
 */
package app.planning.ui

import com.ralnenia.driver.controller.planning.WiPlanningFiltersActivity
import com.gengqiquan.result.Result

class AddressPickerResultHandler(private val activity: WiPlanningFiltersActivity) : (Result) -> Unit {
    override fun invoke(addressResult: Result) {
        WiPlanningFiltersActivity.applyAdresseResult(activity, addressResult)
    }
}
