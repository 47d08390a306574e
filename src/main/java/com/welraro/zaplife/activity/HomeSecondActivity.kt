/*
 * Hosts one HomeFragment, built through a custom fragment factory, with arguments taken from the
 * launching intent's loadFragmentModel extra. onCreate installs the factory, inflates the layout
 * and hands its root to the base class. onPostCreate then either reuses a fragment restored from
 * saved state or creates and adds a new one, and it keeps that fragment in currentHomeFragment.
 * Back presses and goBack requests go to that fragment first when it reports a back step;
 * otherwise they go to the last tagged screen.
 */
package com.welraro.zaplife.activity

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseHomeActivity
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.factory.HomeSecondActivityFactory
import com.welraro.zaplife.fragment.HomeFragment
import com.welraro.zaplife.model.LoadFragmentModel

class HomeSecondActivity : BaseHomeActivity() {

    private val fragmentFactory = HomeSecondActivityFactory(this)

    /**
     * Only forwards its arguments to the base implementation.
     */
    override fun enableDisableViews(
        status: Boolean,
        enableDisableType: EnableDisableType?, message: String?,
        swipeRefresh: SwipeRefreshLayout?, layoutLoadMore: View?,
        progressView: View?
    ) {
        super.enableDisableViews(
            status, enableDisableType, message, swipeRefresh, layoutLoadMore,
            progressView
        )
    }

    fun goBack() {
        // The fragment handles the back step only when it exists and isBackAvailable is true. A
        // null fragment or a false flag falls through to goBackToLastTaggedScreen.
        if (currentHomeFragment != null && currentHomeFragment!!.isBackAvailable) {
            currentHomeFragment?.onCallGoBack()
            return
        }
        goBackToLastTaggedScreen()
    }

    override fun onBackPressed() {
        goBack()
    }

    override fun onCallGoBack() {
        goBack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The factory must be set before super.onCreate, because the fragment manager recreates
        // saved fragments during that call.
        supportFragmentManager.fragmentFactory = fragmentFactory
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_home_second)
        val clRoot: ConstraintLayout = findViewById(R.id.clRoot)
        updateRootView(clRoot)
    }

    override fun onDestroy() {
        // The reference is dropped before super.onDestroy, so the field no longer points at the
        // fragment.
        currentHomeFragment = null
        super.onDestroy()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)

        // A fragment restored with the saved state is kept instead of adding another one.
        if (savedInstanceState != null) {
            val restoredFragment = supportFragmentManager.findFragmentById(R.id.flFragmentContainerHomeSecond) as? HomeFragment
            if (restoredFragment != null) {
                currentHomeFragment = restoredFragment
                return
            }
        }

        // Instantiating through the manager's factory builds the fragment the same way the manager
        // does when it restores one.
        val homeFragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, HomeFragment::class.java.name) as HomeFragment

        // The launching intent must carry a loadFragmentModel extra, because the non-null cast
        // throws without it.
        val loadFragmentModel = intent.getSerializableExtra("loadFragmentModel") as LoadFragmentModel
        val bundle = Bundle().apply {
            putSerializable("loadFragmentModel", loadFragmentModel)
        }
        homeFragment.arguments = bundle
        currentHomeFragment = homeFragment

        val flFragmentContainerHomeSecond: FrameLayout = findViewById(R.id.flFragmentContainerHomeSecond)
        addFragmentWithoutAnimation(flFragmentContainerHomeSecond.id, currentHomeFragment!!)
    }
}
