package kotlinx.android.synthetic.main.report_graph_fragment

import androidx.fragment.app.Fragment
import com.github.mikephil.charting.charts.BarChart
import com.ralnenia.driver.R

/**
 * Views of layout report_graph_fragment, looked up in the fragment's view.
 */
val Fragment.bar_chart: BarChart
    get() = requireView().findViewById<BarChart>(R.id.bar_chart)!!
