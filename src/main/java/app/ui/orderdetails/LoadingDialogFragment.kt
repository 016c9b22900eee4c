/*
 * Shows a loading view with a progress bar tinted in the primary color and an optional message
 * line. The caller sets message before the view is created, and onViewCreated reads it once: an
 * empty string hides the text, any other string replaces it, and null keeps the layout's own text.
 */
package app.ui.orderdetails

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.ralnenia.driver.R

class LoadingDialogFragment : DialogFragment() {
    /**
     * Read only in onViewCreated, so setting it after the view exists changes nothing on screen.
     */
    var message: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Back presses and outside touches then cannot dismiss the loading dialog.
        isCancelable = false
        return inflater.inflate(R.layout.loading_superview, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val loadingTxt = view.findViewById<TextView>(R.id.loading_superview_textView)
        val progressBar = view.findViewById<ProgressBar>(R.id.loading_superview_progress_bar)

        //Set correct color from collor.xml as primary color
        context?.let {
            progressBar.progressTintList =
                ColorStateList.valueOf(ContextCompat.getColor(it, R.color.colorPrimary))
        }

        if (message != null) {
            if (message!!.isEmpty()) loadingTxt.visibility = View.GONE else loadingTxt.text =
                message
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
