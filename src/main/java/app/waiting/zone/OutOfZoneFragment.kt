package app.waiting.zone

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.doOnLayout
import com.ralnenia.driver.controller.dashboard.rideStep.FragmentWithMap
import com.ralnenia.driver.view.pelriRix.PelriRixLayout

class OutOfZoneFragment : androidx.fragment.app.Fragment() {


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(com.ralnenia.driver.R.layout.out_of_waiting_zone_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (parentFragment as? FragmentWithMap)?.map?.apply {
            // The map's bottom padding equals this fragment's root view height once it is laid
            // out. A parent without a map gets no padding.
            view.doOnLayout { applyPadding(bottom = it.height) }
        }
        // Hides the class switch found in this fragment's own view.
        requireView().findViewById<PelriRixLayout>(com.ralnenia.driver.R.id.switch_pelririx).visibility = View.GONE
    }
}
