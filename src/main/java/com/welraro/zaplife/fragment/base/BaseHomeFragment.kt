/*
 * Keeps a stack of child fragments for a home tab. The list records them in the order they were
 * added, and its last entry is the one on screen. Adding commits a child transaction and then
 * clears the previous top's visibility hint. Removing pops the list, removes the fragment and
 * marks the new top visible. Back presses pop while more than one child remains and otherwise go
 * to the activity listener.
 */
package com.welraro.zaplife.fragment.base

import android.view.View
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.listener.HomeActivityListener
import com.welraro.zaplife.listener.HomeFragmentListener

abstract class BaseHomeFragment(private val homeActivityListener: HomeActivityListener?) :
    BaseFragment(), HomeFragmentListener {

    /**
     * Ordered stack of added children: index 0 is the root and the last entry is the visible one.
     */
    private var fragmentsList: ArrayList<Fragment> = ArrayList()

    override fun addFragmentWithoutAnimation(fragmentContainerId: Int, fragment: Fragment) {
        // Read before the add so that the hint below goes to the old top, not to the new fragment.
        val prevFragment = currentFragment
        val fragmentTransaction = childFragmentManager.beginTransaction()
        fragmentTransaction.add(
            fragmentContainerId, fragment,
            fragment::class.java.simpleName
        )
        currentFragment

        // Commits even after state is saved, so a transaction made then may not survive a restore.
        fragmentTransaction.commitAllowingStateLoss()
        fragmentsList.add(fragment)
        prevFragment?.setUserVisibleHint(false)
    }

    override fun enableDisableViews(
        enable: Boolean, enableDisableType: EnableDisableType?,
        message: String?, swipeRefreshLayout: SwipeRefreshLayout?,
        layoutLoadMore: View?, pullRefreshLoadProgressView: View?
    ) {
        super.enableDisableViews(
            enable,
            enableDisableType,
            message,
            swipeRefreshLayout,
            layoutLoadMore,
            pullRefreshLoadProgressView
        )
    }

    /**
     * With two or more children this returns to the previous one; with one or none the activity
     * listener handles back.
     */
    override fun onCallGoBack() {
        if (isBackAvailable) {
            removeLastFragment()
        } else {
            homeActivityListener?.onCallGoBack()
        }
    }

    internal val currentFragment: Fragment?
        get() = if (fragmentsList.isEmpty()) null else fragmentsList.last()

    internal val firstFragment: Fragment?
        get() = if (fragmentsList.isEmpty()) null else fragmentsList.first()

    /**
     * Second-to-last entry: with [A, B, C] this gives B, and with fewer than two entries it gives
     * null.
     */
    internal val fragmentBeforeCurrent: Fragment?
        get() = if (fragmentsList.isEmpty() || fragmentsList.size < 2) null
        else fragmentsList[fragmentsList.size - 2]

    internal val isBackAvailable: Boolean
        get() = fragmentsList.size > 1

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        currentFragment?.setUserVisibleHint(isVisibleToUser)
    }

    fun removeLastFragment() {
        if (isBackAvailable) {
            // Popped before removal so that currentFragment below already points at the new top.
            val fragment = fragmentsList.removeAt(fragmentsList.size - 1)
            removeFragmentWithoutAnimation(fragment)
            currentFragment?.setUserVisibleHint(true)
        }
    }

    /**
     * With [A, B, C] this pops C and then B, leaving A; with one or zero entries it does nothing.
     */
    fun removeAllFragmentsExceptFirst() {
        while (isBackAvailable) {
            removeLastFragment()
        }
    }

    /**
     * Leaves fragmentsList unchanged, so the hint at the end goes to whatever is still last in the
     * list.
     */
    override fun removeFragmentWithoutAnimation(fragment: Fragment) {
        if (!fragmentsList.isEmpty()) {
            val fragmentTransaction = childFragmentManager.beginTransaction()
            fragmentTransaction.remove(fragment)
            currentFragment
            fragmentTransaction.commitAllowingStateLoss()
            currentFragment?.setUserVisibleHint(true)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
