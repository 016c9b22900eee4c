package kotlinx.android.synthetic.main.apropos_fragment

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ralnenia.driver.R

/*
 * The views of layout apropos_fragment, looked up in a fragment's view (what the Kotlin Android
 * Extensions plugin generated).
 */
val Fragment.email: TextView
    get() = requireView().findViewById(R.id.email)

val Fragment.condition: View
    get() = requireView().findViewById(R.id.condition)

val Fragment.version: TextView
    get() = requireView().findViewById(R.id.version)
