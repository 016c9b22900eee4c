/*
 * Turns a tap on the driver list into drivers[position] and passes it to
 * DispatchToDriverActivity.dispatchToDriver. The list must follow the adapter's row order, and a
 * position past its end throws.
 */
package app.reservations.recapitulatif

import android.view.View
import android.widget.AdapterView
import app.message.entity.DriverInfo
import com.ralnenia.driver.controller.reservations.recapitulatif.DispatchToDriverActivity

internal class DriverItemClickListener(private val activity: DispatchToDriverActivity, private val drivers: ArrayList<DriverInfo>) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        val driver = drivers[position]
        DispatchToDriverActivity.dispatchToDriver(activity, driver)
    }
}
