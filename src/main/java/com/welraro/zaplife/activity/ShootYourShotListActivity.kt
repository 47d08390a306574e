/*
 * Loads the shoot-your-shot list from the API one page at a time into a RecyclerView, with
 * pull-to-refresh and load-more on scroll. Each load raises paginationInfo.currentPage before it
 * sends the request and lowers it again on a failure or an unreadable reply, so the same page is
 * asked for on the next try. Replies come back through onApiSuccess and onApiFailure under the
 * request code "FETCH_SHOOT_YOUR_SHOTS", and their view work is posted with runOnUiThread and
 * checked again with isActive. shootYourShotsList is the adapter's backing list, so it is changed
 * in place with addAll or clear and the adapter is then notified. Tapping an item opens its live
 * view if it has not ended, or opens another user's profile.
 */
package com.welraro.zaplife.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.reflect.TypeToken
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.adapter.ShootYourShotAdapter
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.enums.HomeFragmentType
import com.welraro.zaplife.enums.ItemClickType
import com.welraro.zaplife.helper.ApiHelper
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.DateTimeHelper
import com.welraro.zaplife.helper.GsonHelper
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.helper.SharedPreferencesHelper
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.LoadFragmentModel
import com.welraro.zaplife.model.PaginatedInfoModel
import com.welraro.zaplife.model.api.common.PaginatedResponse
import com.welraro.zaplife.model.api.response.EventModel
import com.welraro.zaplife.model.api.response.ShootYourShotModel
import com.welraro.zaplife.model.api.response.UserInfoModel

/**
 * The shoot-your-shots that can be watched. Opened from an event's live screen (extra
 * "eventModel"), back returns there.
 */
class ShootYourShotListActivity : BaseActivity(), RecyclerViewItemListener {

    /**
     * Created in onPostCreate and handed to the adapter, so it must exist before the scroll and
     * refresh listeners run, because they use it with !!.
     */
    var shootYourShotsList: ArrayList<ShootYourShotModel>? = null
    private var adapter: ShootYourShotAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Set to true only when a scroll starts a load-more, and set back to false when the reply, the
     * error or a refresh arrives. It is passed to shouldLoadMore so that scrolling does not start
     * another load while one is pending.
     */
    var isShootYourShotListLoading: Boolean = false
    /**
     * Holds the page last requested, the server's total and the local list size, which
     * shouldLoadMore reads to decide whether a further page exists.
     */
    private val paginationInfo = PaginatedInfoModel()

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // layoutManager is assigned in onPostCreate before this listener is added, so the !!
            // holds whenever a scroll event arrives.
            if (AppHelper.shouldLoadMore(paginationInfo, null, dy, layoutManager!!, isShootYourShotListLoading, false)) {
                isShootYourShotListLoading = true
                loadShootYourShots(EnableDisableType.LOAD_MORE)
            }
        }
    }

    private val refreshListener = SwipeRefreshLayout.OnRefreshListener {
        LogHelper.debug(TAG, "refreshContent")
        // Pending calls are cancelled before the list is emptied, so the reset starts from no
        // outstanding fetch.
        cancelAllPendingApiCalls()
        shootYourShotsList!!.clear()
        adapter?.notifyDataSetChanged()
        // A currentPage of 0 makes the next load ask for page 1, because loadShootYourShots
        // increments the page before it calls the API.
        updatePagination(0, 0, shootYourShotsList!!.size)
        showHideEmptyListErrorView(findViewById(R.id.tvErrorMsg), false, null)
        // Cleared in case a load-more was pending when the refresh started, so scrolling can load
        // again afterwards.
        isShootYourShotListLoading = false
        loadShootYourShots(EnableDisableType.SWIPE_REFRESH)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shoot_your_shot_list)

        val clRoot: ConstraintLayout = findViewById(R.id.clRoot)
        updateRootView(clRoot)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setUpToolbarWithTitle(toolbar, true, getString(R.string.shoot_your_shots))

        shootYourShotsList = ArrayList()
        adapter = ShootYourShotAdapter(this, shootYourShotsList!!, this)
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val rvShootYourShots: RecyclerView = findViewById(R.id.rvShootYourShots)
        rvShootYourShots.layoutManager = layoutManager
        rvShootYourShots.adapter = adapter
        rvShootYourShots.addOnScrollListener(scrollListener)

        val swipeRefresh: SwipeRefreshLayout = findViewById(R.id.swipeRefresh)
        setUpSwipeRefreshLayout(swipeRefresh)
        swipeRefresh.setOnRefreshListener(refreshListener)

        enableDisableViews(true, EnableDisableType.ALL, null, swipeRefresh, findViewById(R.id.loadMore), findViewById(R.id.layoutProgress))
        updatePagination(0, 0, shootYourShotsList!!.size)
        showHideEmptyListErrorView(findViewById(R.id.tvErrorMsg), false, null)
        // The first load shows the full-screen progress bar, and because currentPage is 0 it asks
        // for page 1.
        loadShootYourShots(EnableDisableType.PROGRESS_BAR)
    }

    private fun loadShootYourShots(enableDisableType: EnableDisableType) {
        if (isInternetConnected(true)) {
            enableDisableViews(
                false, enableDisableType, null,
                findViewById(R.id.swipeRefresh), findViewById(R.id.loadMore), findViewById(R.id.layoutProgress)
            )
            // Incremented before the call, and both failure paths decrement it again. For example,
            // if page 2 fails, currentPage goes from 2 back to 1 and the next load asks for 2
            // again.
            paginationInfo.currentPage += 1
            // Registered under the same string that onApiSuccess and onApiFailure match.
            addToApiRequestCodesList("FETCH_SHOOT_YOUR_SHOTS")
            ApiHelper.hitApiToFetchShootYourShots(
                this, "FETCH_SHOOT_YOUR_SHOTS", paginationInfo.currentPage,
                AppHelper.getPageSizeListVerticalSmall(), this
            )
        } else {
            // The page counter is left unchanged here, and showFetchError also clears the loading
            // flag, so a later scroll can try again.
            showFetchError(getString(R.string.no_internet_connection))
        }
    }

    private fun addDataToList(list: List<ShootYourShotModel>) {
        val size = shootYourShotsList!!.size
        shootYourShotsList!!.addAll(list)
        // Notifies only the new range; for example, with 10 items and a page of 5 the call inserts
        // positions 10 to 14 (start 10, count 5).
        adapter?.notifyItemRangeInserted(size, shootYourShotsList!!.size - size)
        // listSize follows the list after every append so that it can be compared with totalSize
        // from the reply.
        updatePagination(null, null, shootYourShotsList!!.size)
    }

    /**
     * A null argument leaves its field unchanged, so each caller updates only the values it knows.
     */
    private fun updatePagination(currentPage: Int?, totalSize: Int?, listSize: Int?) {
        if (currentPage != null) paginationInfo.currentPage = currentPage
        if (totalSize != null) paginationInfo.totalSize = totalSize
        if (listSize != null) paginationInfo.listSize = listSize
    }

    /**
     * Clears the loading flag at once, then enables the views on the UI thread. An empty list gets
     * the full-screen error text, while a non-empty list keeps its items and only shows a message.
     */
    private fun showFetchError(message: String?) {
        if (isActive()) {
            isShootYourShotListLoading = false
            runOnUiThread {
                if (isActive()) {
                    enableDisableViews(
                        true, EnableDisableType.ALL, null,
                        findViewById(R.id.swipeRefresh), findViewById(R.id.loadMore), findViewById(R.id.layoutProgress)
                    )
                    if (shootYourShotsList!!.isEmpty()) {
                        showHideEmptyListErrorView(findViewById(R.id.tvErrorMsg), true, message)
                    } else {
                        showErrorMessageView(message, true)
                    }
                }
            }
        }
    }

    /**
     * Returns to the event's live screen this list was opened from, else just closes.
     */
    fun goBack() {
        val eventModel = intent.getSerializableExtra("eventModel") as EventModel?
        if (eventModel != null && getLastTagFromActivityTags() == EventLiveActivity::class.java.simpleName) {
            val eventLiveIntent = Intent(this, EventLiveActivity::class.java)
            eventLiveIntent.putExtra("eventModel", eventModel)
            fireIntentBackwardWithFinish(eventLiveIntent)
        } else {
            finishCurrentActivity()
        }
    }

    override fun onApiSuccess(requestCode: String, data: Any, message: String?) {
        super.onApiSuccess(requestCode, data, message)
        when (requestCode) {
            "FETCH_SHOOT_YOUR_SHOTS" -> if (isActive()) {
                // The TypeToken keeps the generic type PaginatedResponse<ShootYourShotModel> at
                // run time, so Gson can build typed items from data.
                val type = object : TypeToken<PaginatedResponse<ShootYourShotModel>>() {}.type
                val response = GsonHelper.convertJsonStringToJavaObject<PaginatedResponse<ShootYourShotModel>>(data, type)
                isShootYourShotListLoading = false
                if (response != null) {
                    // total is stored before the post to the UI thread, while listSize is updated
                    // later inside addDataToList.
                    updatePagination(null, response.total, null)
                    runOnUiThread {
                        if (isActive()) {
                            enableDisableViews(
                                true, EnableDisableType.ALL, null,
                                findViewById(R.id.swipeRefresh), findViewById(R.id.loadMore), findViewById(R.id.layoutProgress)
                            )
                            // Null items and a null data list become an empty addition, so an
                            // empty page still re-enables the views and can show the empty-list
                            // text.
                            addDataToList(response.data?.filterNotNull() ?: listOf())
                            if (shootYourShotsList!!.isEmpty()) {
                                showHideEmptyListErrorView(findViewById(R.id.tvErrorMsg), true, getString(R.string.empty_list_shoot_your_shots))
                            }
                        }
                    }
                } else {
                    // A reply that cannot be converted is handled like a failure: the page is
                    // rolled back so that it is requested again.
                    paginationInfo.currentPage -= 1
                    showFetchError(getString(R.string.error_occurred))
                }
            }
        }
    }

    override fun onApiFailure(requestCode: String, errors: Any?, message: String?) {
        super.onApiFailure(requestCode, errors, message)
        when (requestCode) {
            "FETCH_SHOOT_YOUR_SHOTS" -> {
                paginationInfo.currentPage -= 1
                showFetchError(message)
            }
        }
    }

    override fun onRecyclerViewItemClick(itemClickType: ItemClickType, model: Any?, position: Int, view: View) {
        when (itemClickType) {
            ItemClickType.DETAIL -> {
                val shootYourShotModel = model as ShootYourShotModel
                // Only a shoot-your-shot that is still running can be watched.
                if (DateTimeHelper.isPastTimeStampForSeconds(shootYourShotModel.endAtSeconds)) {
                    showErrorMessageView(getString(R.string.live_not_available), false)
                } else {
                    goToShootYourShotLiveActivity(shootYourShotModel)
                }
            }
            ItemClickType.SHOW_USER_PROFILE -> {
                // A null model is ignored, and the user's own profile opens nothing.
                val userInfoModel = model as UserInfoModel? ?: return
                if (userInfoModel.id != SharedPreferencesHelper.getUserId()) {
                    val loadFragmentModel = LoadFragmentModel(HomeFragmentType.OTHER_PROFILE_FRAGMENT)
                    loadFragmentModel.userInfoModel = userInfoModel
                    goToHomeSecondActivity(loadFragmentModel)
                }
            }
            else -> LogHelper.error(TAG, "onRecyclerViewItemClick: itemClickType- INVALID")
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        goBack()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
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
        // The list is emptied and the adapter released, so neither keeps the loaded items after
        // the activity ends.
        shootYourShotsList?.clear()
        adapter?.destroyObjects()
        adapter = null
        super.onDestroy()
    }
}
