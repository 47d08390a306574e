/*
 * Shows three RequestListFragment pages, one for each invitation filter, in a ViewPager with
 * titled tabs, and opens on the tab that matches the status extra, or on the pending tab when the
 * extra is absent. Pages come from RequestActivityFactory, which is installed before
 * super.onCreate, and onPostCreate reuses any page the fragment manager already holds for a filter
 * instead of building a second one. requestListFragments keeps the pages in tab order, so indexes
 * 0, 1 and 2 line up with getTabIndex, and onAcceptedRejectedUserRequest relies on that order to
 * hand an answered request to the list of its new status.
 */
package com.welraro.zaplife.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.adapter.ViewPagerAdapter
import com.welraro.zaplife.constant.ApiConst
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.enums.InvitationStatusType
import com.welraro.zaplife.factory.RequestActivityFactory
import com.welraro.zaplife.fragment.RequestListFragment
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.SharedPreferencesHelper
import com.welraro.zaplife.model.LoadFragmentModel
import com.welraro.zaplife.model.api.response.UserRequestModel

/**
 * The user's invitations in three tabs: pending, accepted and rejected. The "InvitationStatusType"
 * extra picks the first tab shown. Opened from a live screen, back returns there.
 */
class RequestActivity : BaseActivity() {

    /**
     * Kept as a field so the same factory instance is the one read back from
     * supportFragmentManager when new pages are instantiated in onPostCreate.
     */
    private val fragmentFactory = RequestActivityFactory()
    /**
     * Pages in tab order (pending, accepted, rejected), filled in onPostCreate and read by index
     * in onAcceptedRejectedUserRequest.
     */
    private val requestListFragments = ArrayList<RequestListFragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so restored pages are built by the factory too.
        supportFragmentManager.fragmentFactory = fragmentFactory
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_request)

        val clRoot: ConstraintLayout = findViewById(R.id.clRoot)
        updateRootView(clRoot)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setUpToolbarWithTitle(toolbar, true, getString(R.string.requests))

        // The requests are being looked at, so the new-request dot is cleared.
        SharedPreferencesHelper.storeNewRequestStatus(false)

        val adapter = ViewPagerAdapter(supportFragmentManager)
        val filters = arrayOf(
            ApiConst.FILTER.INVITATION_STATUS_PENDING,
            ApiConst.FILTER.INVITATION_STATUS_ACCEPTED,
            ApiConst.FILTER.INVITATION_STATUS_REJECTED
        )
        // Cleared first so that a repeated onPostCreate does not append a second set of pages and
        // push the real ones past indexes 0 to 2.
        requestListFragments.clear()
        for (filter in filters) {
            // After a recreation the fragment manager may already hold a page for this filter, and
            // matching on its "filter" argument reuses it so one tab never gets two fragments.
            val restored = supportFragmentManager.fragments
                .filterIsInstance<RequestListFragment>()
                .firstOrNull { it.arguments?.getString("filter") == filter }
            val fragment = restored ?: supportFragmentManager.fragmentFactory.instantiate(
                classLoader, RequestListFragment::class.java.name
            ) as RequestListFragment
            // Only a newly built page gets its filter argument; a restored page keeps the argument
            // it was saved with.
            if (restored == null) fragment.arguments = Bundle().apply { putString("filter", filter) }
            requestListFragments.add(fragment)
            adapter.addFrag(fragment)
        }

        val viewPager: ViewPager = findViewById(R.id.viewPager)
        viewPager.adapter = adapter
        // With the limit equal to the page count, which is 3, the pager keeps every page alive, so
        // a list that is off screen can still take a moved request.
        viewPager.offscreenPageLimit = adapter.count
        val tabLayout: TabLayout = findViewById(R.id.tabLayout)
        tabLayout.setupWithViewPager(viewPager)
        val titles = arrayOf(R.string.pending, R.string.accepted, R.string.rejected)
        // Titles are set after setupWithViewPager has built the tabs from the adapter, and their
        // order must match filters.
        for (i in titles.indices) {
            tabLayout.getTabAt(i)?.setText(titles[i])
        }

        // A missing extra casts to null and falls back to PENDING, which is tab 0.
        val invitationStatusType = intent.getSerializableExtra("InvitationStatusType") as InvitationStatusType?
        selectTabAndShowFragment(tabLayout, getTabIndex(invitationStatusType ?: InvitationStatusType.PENDING))

        enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)
    }

    /**
     * Maps a status to its tab position in the same order as filters and requestListFragments; for
     * example, REJECTED gives 2.
     */
    private fun getTabIndex(invitationStatusType: InvitationStatusType): Int = when (invitationStatusType) {
        InvitationStatusType.PENDING -> 0
        InvitationStatusType.ACCEPTED -> 1
        InvitationStatusType.REJECTED -> 2
    }

    internal fun callGoToHomeSecondActivity(loadFragmentModel: LoadFragmentModel) {
        goToHomeSecondActivity(loadFragmentModel)
    }

    /**
     * An answered invitation moves to the list of its new status.
     */
    internal fun onAcceptedRejectedUserRequest(requestModel: UserRequestModel) {
        // A request with no status is ignored, and a PENDING one adds nothing, so only the
        // accepted list (index 1) or the rejected list (index 2) receives the request.
        val status = requestModel.invitationStatusType ?: return
        if (status != InvitationStatusType.PENDING) {
            // getOrNull skips the call when the page list is empty, as it is before onPostCreate
            // fills it and after onDestroy clears it.
            requestListFragments.getOrNull(getTabIndex(status))?.onAddAcceptedRejectedUserRequestInList(requestModel)
        }
    }

    /**
     * Back rebuilds the live screen this was opened from, which finished when it opened this one.
     */
    fun goBack() {
        goBackToLastTaggedScreen()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        goBack()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // A click that shouldProceedClick refuses is still reported as handled, because the method
        // returns true.
        if (AppHelper.shouldProceedClick()) {
            when (item.itemId) {
                android.R.id.home -> goBack()
                else -> return super.onOptionsItemSelected(item)
            }
        }
        return true
    }

    override fun enableDisableViews(
        status: Boolean, enableDisableType: EnableDisableType?, message: String?,
        swipeRefresh: SwipeRefreshLayout?, layoutLoadMore: View?, progressView: View?
    ) {
        super.enableDisableViews(status, enableDisableType, message, swipeRefresh, layoutLoadMore, progressView)
    }

    override fun onDestroy() {
        // Drops the references to the pages so this list does not hold them past the activity.
        requestListFragments.clear()
        super.onDestroy()
    }
}
