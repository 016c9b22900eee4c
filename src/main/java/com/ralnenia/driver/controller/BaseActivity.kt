/*
 * Base screen that builds a loading dialog in onCreate and adds it to or removes it from the
 * screen on request, and makes the action bar's home arrow behave like the back key. The loading
 * dialog is a lateinit field, so showLoading and hideLoading must only be called after onCreate
 * has run, or they throw.
 */
package com.ralnenia.driver.controller

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.ui.orderdetails.LoadingDialogFragment
import com.ralnenia.driver.R

open class BaseActivity : AppCompatActivity() {

    /*
     *   MEMBERS
     */

    private lateinit var loadingView: LoadingDialogFragment

    /*
     *   METHODS
     */

    fun hideLoading() {
        // Dismisses the same fragment instance that showLoading added.
        loadingView.dismiss()
    }

    fun showLoading() {
        // Adds the dialog through a plain add-and-commit transaction. commit throws
        // IllegalStateException once the activity's state has been saved, and that case is
        // swallowed, so a late call simply shows nothing.
        fun DialogFragment.tryShow(manager: FragmentManager, tag: String) {
            try {
                val transaction: FragmentTransaction = manager.beginTransaction()
                transaction.add(this, tag)
                transaction.commit()
            } catch (ignored: IllegalStateException) {
            }
        }
        loadingView.tryShow(supportFragmentManager, "")
    }

    /*
     *   OVERRIDES
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Drops the window's own background, leaving only the layout to paint the screen.
        window.setBackgroundDrawable(null)
        supportActionBar?.apply {
            setHomeButtonEnabled(true)
            setDisplayHomeAsUpEnabled(true)
        }

        val loadingString = getString(R.string.general_loading)
        // The message is set on the fragment before it is ever shown, from the general_loading
        // string.
        loadingView = LoadingDialogFragment().apply { message = loadingString }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        if (item.itemId == android.R.id.home) {
            // The home arrow is handled as a back press, and the item still goes on to the
            // superclass.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
