package kotlinx.android.synthetic.main.planning_fragment

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.ralnenia.driver.R

/*
 * The views of layout planning_fragment, looked up in a fragment's view (what the Kotlin Android
 * Extensions plugin generated).
 */
val Fragment.recycler_view: RecyclerView
    get() = requireView().findViewById(R.id.recycler_view)

val Fragment.empty_view: View
    get() = requireView().findViewById(R.id.empty_view)
