package ui.text

import android.graphics.Paint
import android.widget.TextView

/**
 * Styles shared by the screens that show labelled values (order details, about, planning
 * filters).
 */
object TextStyles {

    /**
     * Underlines a label, such as the TextView that names a value beside it.
     */
    @JvmStatic
    fun styleLabel(label: TextView) {
        label.paintFlags = label.paintFlags or Paint.UNDERLINE_TEXT_FLAG
    }
}
