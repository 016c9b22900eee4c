/*
 * Shows the privacy policy screen, whose button opens the policy web page in WebViewActivity, with
 * the URL and title taken from string resources. View creation and each button tap are logged
 * through ReflectionLog with this fragment's tag.
 */
package app.reservation.callbacks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.api.ReflectionLog
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.login.WebViewActivity

class PrivacyPolicyFragment : Fragment() {
    /**
     * The tag is computed once per instance from the class name.
     */
    private val tag = ReflectionLog.translateClassName(PrivacyPolicyFragment::class.java.name)



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_privacy_policy, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ReflectionLog.log(tag, ReflectionLog.currentMethodName())

        view.findViewById<TextView>(R.id.privacy_policy_button)
                .setOnClickListener {
                    ReflectionLog.log(tag, ReflectionLog.currentMethodName())

                    // A new WebViewActivity starts on every tap; requireContext() holds because
                    // taps arrive only while the view is attached.
                    WebViewActivity.start(requireContext(),
                            getString(R.string.location_services_permission_privacy_policy_url),
                            getString(R.string.location_services_permission_privacy_policy))
                }


    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
