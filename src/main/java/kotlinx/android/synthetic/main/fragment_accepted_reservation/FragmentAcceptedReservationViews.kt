package kotlinx.android.synthetic.main.fragment_accepted_reservation

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ralnenia.driver.R
import com.ralnenia.driver.view.rideStep.ValidateStep

/**
 * The views of layout fragment_accepted_reservation, looked up in the fragment's view, which must
 * already be created.
 */
val Fragment.course_pelririx_indicator: TextView
    get() = requireView().findViewById(R.id.course_pelririx_indicator)

val Fragment.arrive_au_client: ValidateStep
    get() = requireView().findViewById(R.id.arrive_au_client)
