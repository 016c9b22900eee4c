/*
 * Shows the about screen, with a version label and two clickable views that both report to this
 * fragment's onClick. onClick picks the action by view id. The email view opens a chooser for a
 * send intent addressed to the help address from resources. The condition view opens the service
 * terms page, built from the API base URL, in a viewer.
 */
package app.about

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.ralnenia.driver.R
import i.z.z
import kotlinx.android.synthetic.main.apropos_fragment.*
import kotlinx.android.synthetic.main.apropos_fragment.view.*

class AboutFragment : Fragment(), View.OnClickListener {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.apropos_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.email.setOnClickListener(this)
        z.styleLabel(view.email)

        view.condition.setOnClickListener(this)

        version.text = "1.1.3"
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.email -> {
                val i = Intent(Intent.ACTION_SEND)

                // The message/rfc822 type limits the chooser to apps that declare they handle
                // email messages.
                i.type = "message/rfc822"
                // EXTRA_EMAIL takes a String array, so the single help address is wrapped in one.
                i.putExtra(Intent.EXTRA_EMAIL, arrayOf(getString(R.string.help_email)))

                try {
                    this.startActivity(Intent.createChooser(i, this.getString(R.string.send_mail_before) + this.getString(R.string.help_email)))
                } catch (ex: ActivityNotFoundException) {
                    Toast.makeText(this.activity, "Vous n'avez aucune application installée permettant un envoi d'email", Toast.LENGTH_SHORT).show()
                }
            }
            R.id.condition -> {
                // appendEncodedPath adds "service_terms" as a path segment without re-encoding it,
                // after any path the base URL already has.
                val uri = Uri.parse(this.activity!!.getString(R.string.api_base_url)).buildUpon()
                        .appendEncodedPath("service_terms")
                        .build()
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            }
        }
    }
}
