/*
 * Hosts the home event feed. It installs PostFragmentFactory on its child fragment manager and
 * places one EventListFragment in the container. Swipe refreshes and event removals are forwarded
 * to that child. API calls are tracked through ApiCountListener, and when the counter falls back
 * to zero while the fragment is active, ApiCountZeroRunnable is posted to the UI thread.
 */
package com.welraro.zaplife.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.welraro.zaplife.R
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.factory.PostFragmentFactory
import com.welraro.zaplife.fragment.base.BaseFragment
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.listener.ApiCountListener
import com.welraro.zaplife.listener.HomeFragmentListener
import com.welraro.zaplife.model.api.response.EventModel

import kotlinx.android.synthetic.main.fragment_post.*

import unnamed.ApiCountZeroRunnable

class PostFragment(private val homeFragmentListener: HomeFragmentListener) : BaseFragment(), ApiCountListener {

    private val fragmentFactory = PostFragmentFactory(homeFragmentListener, this)
    internal var eventListFragment: EventListFragment? = null

        override fun onCreate(savedInstanceState: Bundle?) {
        // The factory must be set before super.onCreate, because the child manager restores saved
        // child fragments during that call and would otherwise build them with the default
        // factory.
        childFragmentManager.fragmentFactory = fragmentFactory
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_post, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        //Set Up Toolbar
        toolbar.run {
            setUpToolbarWithLogo(this, true)
            setNavigationIcon(R.drawable.ic_side_menu_white)
            setNavigationOnClickListener { goBack() }
        }

        //SwipeRefreshLayout Listener
        setUpSwipeRefreshLayout(swipeRefresh)
        swipeRefresh.setOnRefreshListener(refreshListener)

        // Reuse the event list fragment already in the container, e.g. after rotation or a back stack return.
        eventListFragment =
            childFragmentManager.findFragmentById(flFragmentContainerPost.id) as? EventListFragment
        // Returning early keeps the existing child instead of stacking a second list on top of it.
        if (eventListFragment != null) return

        // Creating the child through the same factory gives it the same constructor arguments that
        // restored instances receive.
        eventListFragment =
            childFragmentManager.fragmentFactory.instantiate(
                activity!!.classLoader,
                EventListFragment::class.java.name
            ) as EventListFragment
        eventListFragment?.arguments = Bundle().apply {
            // The "home" flag is set to true for this child.
            putBoolean("home", true)
        }
        eventListFragment?.let {
            addFragmentWithoutAnimation(
                flFragmentContainerPost.id,
                it
            )
        }
    }

    //SwipeRefreshListener is used to listen event when reloading data from api.
    private var apiCount = 0
    private val refreshListener =
        SwipeRefreshLayout.OnRefreshListener {
            // The counter restarts at 0 on every pull-to-refresh so that counts left over from an
            // earlier load cannot stop it from reaching zero.
            apiCount = 0
            LogHelper.debug(TAG, "refreshContent")
            eventListFragment?.refreshContent()
        }

    private fun goBack() {
        homeFragmentListener.onCallGoBack()
    }

    //ApiCountListener interface override methods
    override fun onApiCountIncrement() {
        apiCount += 1
    }

    /**
     * With two calls in flight the counter goes 2 to 1 (nothing happens) and then 1 to 0, at which
     * point the runnable is posted, but only if the fragment is still active.
     */
    override fun onApiCountDecrement() {
        apiCount -= 1
        if (apiCount == 0 && isActive) {
            activity?.runOnUiThread(ApiCountZeroRunnable(this))
        }
    }

    override fun enableDisableViews(
        status: Boolean,
        enableDisableType: EnableDisableType?,
        message: String?,
        swipeRefresh: SwipeRefreshLayout?,
        layoutLoadMore: View?,
        progressView: View?
    ) {
        super.enableDisableViews(
            status,
            enableDisableType,
            message,
            swipeRefresh,
            layoutLoadMore,
            progressView
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    //Call to remove event from list
    internal fun callToRemoveEvent(eventModel: EventModel) {
        // Does nothing if the list child has not been created yet.
        eventListFragment?.cancelEventFromList(eventModel)
    }
}
