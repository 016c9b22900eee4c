/*
 * Turns an assignment failure into a message for onError: status 403 becomes a localised string,
 * other statuses pass the server text through, and a missing status is logged first.
 */
package app.api

import android.content.Context
import com.ralnenia.driver.R

class AssignErrorHandler(val onError: (String) -> Unit, val context: Context) : (Int?, String) -> Unit {
    override fun invoke(statusCode: Int?, errorMessage: String) {
        if (statusCode != null) {
            if (statusCode == 403) {
                onError(context.getString(R.string.reservation_assign_error_403))
            } else {
                onError(errorMessage)
            }
        } else {
            MyLogs().e(APIManager.tag, errorMessage)
            onError(errorMessage)
        }
    }
}
