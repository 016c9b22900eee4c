/*
 * Shows a fragment through the activity's support fragment manager. If a fragment with the tag is
 * already visible, it only commits a show of that fragment. Otherwise one transaction hides any
 * existing fragment with that tag, optionally adds fade animations, adds or replaces mFragment in
 * the container and sets back-stack behaviour.
 */
package app.api

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.ralnenia.driver.R

internal object FragmentNavigator {

    fun showFragment(
        mContext: FragmentActivity,
        mFragment: Fragment,
        tag: String?,
        containerId: Int,
        replace: Boolean,
        addToBackStack: Boolean,
        animated: Boolean
    ) {
        val mFragmentManager = mContext.supportFragmentManager
        val fragmentByTag = mFragmentManager.findFragmentByTag(tag)
        // In this branch mFragment is not attached at all; only the tagged fragment is shown.
        if (fragmentByTag != null && fragmentByTag.isVisible) {
            mFragmentManager.beginTransaction().apply {
                show(fragmentByTag)
            }.commit()
        } else {
            mFragmentManager.beginTransaction().apply {
                // With a null tag no earlier fragment is hidden and the primary navigation
                // fragment is left unchanged.
                tag?.run {
                    mFragmentManager.findFragmentByTag(this)?.run {
                        hide(this)
                        setPrimaryNavigationFragment(mFragment)
                    }
                }
                if (animated) {
                    setCustomAnimations(R.anim.fade_in, 0, 0, R.anim.fade_out)
                }
                if (replace) {
                    replace(containerId, mFragment, tag)
                } else {
                    add(containerId, mFragment, tag)
                }
                // addToBackStack(null) lets back pop this transaction, while
                // disallowAddToBackStack blocks any later back-stack call on it.
                if (!addToBackStack) disallowAddToBackStack() else addToBackStack(null)
            }.commit()
        }
    }
}
