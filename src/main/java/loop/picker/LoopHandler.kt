/*
 * Routes LoopView messages on the handler's thread: an invalidate message redraws the view, a
 * scroll-loop message continues the smooth scroll, and a selected-item message posts the selection
 * runnable after 200 ms.
 */
package loop.picker

import android.os.Handler
import android.os.Message
import com.bruce.pickerview.LoopView

class LoopHandler(/** the loop view  */
                  val loopView: LoopView
) : Handler.Callback {

    override fun handleMessage(msg: Message): Boolean {

        if (msg.what == LoopView.MSG_INVALIDATE) {
            loopView.invalidate()
        }
        if (msg.what == LoopView.MSG_SCROLL_LOOP) {
            loopView.smoothScroll()
        } else if (msg.what == LoopView.MSG_SELECTED_ITEM) {
            // The delayed post is skipped while loopView.loopListener is null.
            if (loopView.loopListener != null) {
                loopView.postDelayed(loopView.itemSelectedRunnable(), 200L)
            }
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false
    }
}
