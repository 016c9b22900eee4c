/*
 * An Animation that narrows the ViewExpander's layout linearly from initialWidth to zero and hides
 * it on the last frame.
 */
package app.api

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

internal class ShrinkAnimation(
    private val owner:ViewExpander,
    private val listener: ViewExpander.ProgressListener?,
    private val initialWidth: Int) : Animation() {

    /**
     * Width is initialWidth minus its elapsed share: 200 at 0.75 becomes 50, and at exactly 1 the
     * view is set GONE instead of getting width 0.
     */
    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        listener?.let {
            if (interpolatedTime >= it.threshold) it.execute() // Listener callback
        }
        if (interpolatedTime == 1f) {
            owner.layout.visibility = View.GONE
        } else {
            owner.layout.layoutParams.width =
                initialWidth - (initialWidth * interpolatedTime).toInt()
            owner.layout.requestLayout()
        }
    }

    /**
     * Returning true tells the framework that this animation changes layout bounds.
     */
    override fun willChangeBounds(): Boolean {
        return true
    }
}
