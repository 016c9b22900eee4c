package app.api

import app.message.entity.DriverInfo
import app.util.trace.StackUtils

object PartnerManager {
    val TAG = StackUtils.instance.simpleClassName(PartnerManager::class.java.name)
    /**
     * Process-wide mutable list that any caller can read, change or replace.
     */
    var partners = ArrayList<DriverInfo>()
}
