/*
 * Shows the user's token balance and a paged list of token packages, and hands a chosen package to
 * PaymentActivity. First start, pull-to-refresh and scrolling near the end all go through
 * loadPackages, which sends the "FETCH_PACKAGES" request. onApiSuccess appends the returned page,
 * and onApiFailure reports the error. paginationInfo is the shared paging state. loadPackages
 * raises its page counter before each request, a failed or unreadable reply lowers it again, and
 * addDataToList and the reply record the list size and the total. The refresh icon calls
 * callToHitUpdateTokensApiProcess, and any balance passed to onUserTokensUpdated is written to the
 * counter view.
 */
package com.welraro.zaplife.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.reflect.TypeToken
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.adapter.BuyTokenAdapter
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.enums.ItemClickType
import com.welraro.zaplife.helper.ApiHelper
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.GsonHelper
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.helper.SharedPreferencesHelper
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.PaginatedInfoModel
import com.welraro.zaplife.model.api.common.PaginatedResponse
import com.welraro.zaplife.model.api.response.TokenPackageModel

/**
 * Lists the token packages; buying one goes through PaymentActivity, and a purchase returns
 * RESULT_OK to the caller, which then reads the new balance.
 */
class BuyTokenActivity : BaseActivity(), RecyclerViewItemListener {

    /**
     * Shared by reference with BuyTokenAdapter, so each change here is followed by a notify call
     * on the adapter. It is created in onPostCreate, and the `!!` accesses rely on that having
     * run.
     */
    private var packagesList: ArrayList<TokenPackageModel>? = null
    private var adapter: BuyTokenAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * True only while a load-more request is out. It is set in checkAndLoadMorePackagesData,
     * cleared by every reply or error, and passed to shouldLoadMore on each scroll.
     */
    private var isPackagesListLoading = false
    /**
     * currentPage holds the last page asked for. It is reset to 0 before a fresh load, so the next
     * request asks for page 1.
     */
    private val paginationInfo = PaginatedInfoModel()

    /**
     * shouldProceedClick gates the tap first. Only the balance refresh icon uses this listener.
     */
    private val clickListener = View.OnClickListener { view ->
        if (AppHelper.shouldProceedClick()) {
            when (view.id) {
                R.id.ivRefreshToken -> callToHitUpdateTokensApiProcess()
            }
        }
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            checkAndLoadMorePackagesData(dy)
        }
    }

    /**
     * Starts over from a blank list. Pending calls are cancelled, the rows removed and the counter
     * set to 0, so loadPackages asks for page 1 again. The loading flag is cleared so it does not
     * stay true from a load-more that was cancelled.
     */
    private val refreshListener = SwipeRefreshLayout.OnRefreshListener {
        LogHelper.debug(TAG, "refreshContent")
        cancelAllPendingApiCalls()
        packagesList!!.clear()
        adapter?.notifyDataSetChanged()
        updatePagination(0, 0, packagesList!!.size)
        showHideEmptyListErrorView(findViewById(R.id.tvErrorMsg), false, null)
        isPackagesListLoading = false
        loadPackages(EnableDisableType.SWIPE_REFRESH)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buy_token)

        val clRoot: ConstraintLayout = findViewById(R.id.clRoot)
        updateRootView(clRoot)
    }

    /**
     * The list and adapter must exist before the first loadPackages call. The steps after setup
     * (views enabled, paging reset, error hidden, then load) follow the same order as the refresh
     * path.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setUpToolbarWithTitle(toolbar, true, getString(R.string.buy_tokens))

        packagesList = ArrayList()
        adapter = BuyTokenAdapter(this, this, packagesList!!)
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val rvPackages: RecyclerView = findViewById(R.id.rvPackages)
        rvPackages.layoutManager = layoutManager
        rvPackages.adapter = adapter
        rvPackages.addOnScrollListener(scrollListener)

        val swipeRefresh: SwipeRefreshLayout = findViewById(R.id.swipeRefresh)
        setUpSwipeRefreshLayout(swipeRefresh)
        swipeRefresh.setOnRefreshListener(refreshListener)

        findViewById<ImageView>(R.id.ivRefreshToken).setOnClickListener(clickListener)
        // Shows the stored balance straight away. Later changes arrive through
        // onUserTokensUpdated.
        updateTokensView(SharedPreferencesHelper.getUserTokens())

        enableDisableViews(true, EnableDisableType.ALL, null, swipeRefresh, findViewById(R.id.loadMore), findViewById(R.id.layoutProgress))
        updatePagination(0, 0, packagesList!!.size)
        showHideEmptyListErrorView(findViewById(R.id.tvErrorMsg), false, null)
        // The first load uses the full-screen progress indicator rather than the swipe or
        // load-more one.
        loadPackages(EnableDisableType.PROGRESS_BAR)
    }

    private fun updateTokensView(tokens: Long) {
        findViewById<TextView>(R.id.tvCurrentToken).text = tokens.toString()
    }

    /**
     * With no connection, only the error shows and the counter is left alone. With a connection,
     * the counter goes up and the request is registered under "FETCH_PACKAGES", the same string
     * the reply handlers match on. Example: after page 2 has arrived, currentPage is 2 and this
     * asks for page 3.
     */
    private fun loadPackages(enableDisableType: EnableDisableType) {
        if (isInternetConnected(true)) {
            enableDisableViews(
                false, enableDisableType, null,
                findViewById(R.id.swipeRefresh), findViewById(R.id.loadMore), findViewById(R.id.layoutProgress)
            )
            paginationInfo.currentPage += 1
            addToApiRequestCodesList("FETCH_PACKAGES")
            ApiHelper.hitApiToFetchPackages(
                this, "FETCH_PACKAGES", paginationInfo.currentPage,
                AppHelper.getPageSizeListVerticalLarge(), this
            )
        } else {
            showFetchError(getString(R.string.no_internet_connection))
        }
    }

    /**
     * The flag is set before the request goes out, so scroll events that arrive during the request
     * see it.
     */
    private fun checkAndLoadMorePackagesData(dy: Int) {
        if (AppHelper.shouldLoadMore(paginationInfo, null, dy, layoutManager!!, isPackagesListLoading, false)) {
            isPackagesListLoading = true
            loadPackages(EnableDisableType.LOAD_MORE)
        }
    }

    /**
     * Appends at the end and announces only the new range. Example: with 20 rows and a page of 10,
     * rows 20 to 29 are inserted and listSize becomes 30. An empty page inserts nothing.
     */
    private fun addDataToList(list: List<TokenPackageModel>) {
        val size = packagesList!!.size
        packagesList!!.addAll(list)
        adapter?.notifyItemRangeInserted(size, packagesList!!.size - size)
        updatePagination(null, null, packagesList!!.size)
    }

    /**
     * A null argument leaves that field unchanged, so callers can update one value at a time.
     */
    private fun updatePagination(currentPage: Int?, totalSize: Int?, listSize: Int?) {
        if (currentPage != null) paginationInfo.currentPage = currentPage
        if (totalSize != null) paginationInfo.totalSize = totalSize
        if (listSize != null) paginationInfo.listSize = listSize
    }

    /**
     * isActive is checked before posting and again inside the posted block, because the activity
     * may finish in between. With no rows, the error replaces the list in tvErrorMsg; with rows
     * already shown, it appears as a message over them.
     */
    private fun showFetchError(message: String?) {
        if (isActive()) {
            isPackagesListLoading = false
            runOnUiThread {
                if (isActive()) {
                    enableDisableViews(
                        true, EnableDisableType.ALL, null,
                        findViewById(R.id.swipeRefresh), findViewById(R.id.loadMore), findViewById(R.id.layoutProgress)
                    )
                    if (packagesList!!.isEmpty()) {
                        showHideEmptyListErrorView(findViewById(R.id.tvErrorMsg), true, message)
                    } else {
                        showErrorMessageView(message, true)
                    }
                }
            }
        }
    }

    /**
     * The package travels as the "tokenPackageModel" extra. 1117 is the request code that
     * onActivityResult checks for.
     */
    private fun goToPaymentActivity(tokenPackageModel: TokenPackageModel) {
        val intent = Intent(this, PaymentActivity::class.java)
        intent.putExtra("tokenPackageModel", tokenPackageModel)
        fireIntentForwardForResult(intent, 1117, true)
    }

    /**
     * The loading flag is cleared before the parse result is checked, so either outcome allows
     * further load-more. The total is stored straight away, while the rows are added on the UI
     * thread.
     */
    override fun onApiSuccess(requestCode: String, data: Any, message: String?) {
        super.onApiSuccess(requestCode, data, message)
        when (requestCode) {
            "FETCH_PACKAGES" -> if (isActive()) {
                val type = object : TypeToken<PaginatedResponse<TokenPackageModel>>() {}.type
                val response = GsonHelper.convertJsonStringToJavaObject<PaginatedResponse<TokenPackageModel>>(data, type)
                isPackagesListLoading = false
                if (response != null) {
                    updatePagination(null, response.total, null)
                    runOnUiThread {
                        if (isActive()) {
                            enableDisableViews(
                                true, EnableDisableType.ALL, null,
                                findViewById(R.id.swipeRefresh), findViewById(R.id.loadMore), findViewById(R.id.layoutProgress)
                            )
                            // Null entries are dropped, and a missing data field counts as an
                            // empty page.
                            addDataToList(response.data?.filterNotNull() ?: listOf())
                            // Only true when nothing at all has loaded, for example when the first
                            // page has no packages.
                            if (packagesList!!.isEmpty()) {
                                showHideEmptyListErrorView(findViewById(R.id.tvErrorMsg), true, getString(R.string.empty_list_packages))
                            }
                        }
                    }
                } else {
                    // An unreadable reply undoes the raise made in loadPackages, so the same page
                    // is asked for next time.
                    paginationInfo.currentPage -= 1
                    showFetchError(getString(R.string.error_occurred))
                }
            }
        }
    }

    /**
     * Example: asking for page 3 raised the counter to 3; this failure returns it to 2, so the
     * next attempt asks for page 3 again.
     */
    override fun onApiFailure(requestCode: String, errors: Any?, message: String?) {
        super.onApiFailure(requestCode, errors, message)
        when (requestCode) {
            "FETCH_PACKAGES" -> {
                paginationInfo.currentPage -= 1
                showFetchError(message)
            }
        }
    }

    /**
     * Only BUY_TOKEN is handled, and its model is cast to TokenPackageModel.
     */
    override fun onRecyclerViewItemClick(itemClickType: ItemClickType, model: Any?, position: Int, view: View) {
        when (itemClickType) {
            ItemClickType.BUY_TOKEN -> goToPaymentActivity(model as TokenPackageModel)
            else -> LogHelper.error(TAG, "onRecyclerViewItemClick: itemClickType- INVALID")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A finished purchase is handed back to whoever opened this screen.
        if (requestCode == 1117 && resultCode == RESULT_OK) {
            finishCurrentActivityForResultOk(Intent(), true)
        }
    }

    /**
     * The new balance is written on the UI thread, and only while the activity is active.
     */
    override fun onUserTokensUpdated(tokens: Long) {
        super.onUserTokensUpdated(tokens)
        if (isActive()) {
            runOnUiThread {
                if (isActive()) updateTokensView(tokens)
            }
        }
    }

    /**
     * Back and the toolbar home button both close with a cancelled result, so the caller sees
     * RESULT_OK only through onActivityResult.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finishCurrentActivityForResultCanceled(true)
    }

    /**
     * A click rejected by shouldProceedClick is still reported as handled, because the method
     * returns true.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (AppHelper.shouldProceedClick()) {
            when (item.itemId) {
                android.R.id.home -> finishCurrentActivityForResultCanceled(true)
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

    /**
     * The rows are emptied and the adapter released before the base class tears down.
     */
    override fun onDestroy() {
        packagesList?.clear()
        adapter?.destroyObjects()
        adapter = null
        super.onDestroy()
    }
}
