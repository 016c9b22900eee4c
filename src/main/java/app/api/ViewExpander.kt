/*
 * Expands a view horizontally from one pixel to its measured width with a per-frame Animation,
 * notifying an optional ProgressListener once progress passes its threshold. start runs only while
 * collapsed is true, and it sets the flag to false; ShrinkAnimation works on the same layout in
 * the reverse direction.
 */
package app.api

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation

internal class ViewExpander(
    val layout: View,
    var duration: Int?,
    var collapseDuration: Int?
) {
    var collapsed: Boolean = true

    fun start(listener: ProgressListener?) {
        // After the first expansion, calls return at once until collapsed is set true again.
        if (!collapsed) return

        collapsed = false

        // Measure target width
        layout.measure(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val targetWidth = layout.measuredWidth

        // Start from a one-pixel width
        layout.layoutParams.width = 1
        // Width is set before the view becomes visible, so the first drawn frame starts at one
        // pixel rather than full width.
        layout.visibility = View.VISIBLE

        val animation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                // Listener callback
                listener?.let {
                    if (interpolatedTime >= it.threshold) it.execute()
                }

                // Calculate new width
                layout.layoutParams.width =
                    if (interpolatedTime == 1f) ViewGroup.LayoutParams.MATCH_PARENT
                    else (targetWidth * interpolatedTime).toInt()

                // Request new width
                layout.requestLayout()
            }

            override fun willChangeBounds(): Boolean = true
        }

        // Default duration (1 density pixel per millisecond)
        if (duration == null) {
            // At density 2.0 a 300 px target gives 150 ms; the result is stored in the field, so
            // later runs reuse it.
            duration = (targetWidth / layout.context.resources.displayMetrics.density).toInt()
        }

        // Start animation
        animation.duration = duration!!.toLong()
        layout.startAnimation(animation)
    }

    interface ProgressListener {
        /**
         * Compared against interpolatedTime, which goes from 0 to 1 over the animation.
         */
        val threshold: Double

        // Called on each animation frame once the threshold is reached
        fun execute()
    }
}
