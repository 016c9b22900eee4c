/*
 * Shows the help screen by setting the layout and title, then adding an AboutFragment to the
 * help_fragment container. It skips the add when a fragment with the same tag already exists, such
 * as one the fragment manager restored when the activity was recreated.
 */
package com.ralnenia.driver.controller.help

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.about.AboutFragment
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.BaseActivityForAlerts

class HelpActivity: BaseActivityForAlerts()
{
    val fragmentTag = "FragmentTag"
    var helpFragment: Fragment? = null

    override fun onCreate( savedInstanceState: Bundle? )
    {
        // A null saved state is replaced by an empty bundle before it reaches the superclass.
        super.onCreate( savedInstanceState ?: Bundle() )

        setContentView( R.layout.activity_help )

        title = getString( R.string.help_menu )

        supportFragmentManager.apply {

            helpFragment = findFragmentByTag( fragmentTag )
            if ( helpFragment == null ) {
                val fragmentTransaction = this.beginTransaction()
                val aboutFragment = AboutFragment()
                fragmentTransaction.add( R.id.help_fragment, aboutFragment, fragmentTag )
                fragmentTransaction.commit()
                helpFragment = aboutFragment
            }

        }

    }

}
