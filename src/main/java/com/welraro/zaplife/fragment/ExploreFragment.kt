/*
 * Shows a searchable, paginated list of either events or users, with a horizontal row of event
 * categories above it. The users header icon's selection state decides which kind is listed. Typed
 * text is debounced by a countdown timer; performSearch then stores the query, and reloadContent
 * cancels pending requests, clears the list and resets paging so the next fetch asks for page 1.
 * fetchEvents and fetchUsers raise the page number before calling the API, and onApiSuccess or
 * onApiFailure then either post a runnable that appends the page on the UI thread, or roll the
 * page back and show an error. Scrolling, swipe-to-refresh, header taps and category loading all
 * feed into this same reload and fetch path, and isExploreListLoading keeps scroll-triggered loads
 * from overlapping.
 */
package com.welraro.zaplife.fragment

import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.reflect.TypeToken
import com.welraro.zaplife.R
import com.welraro.zaplife.adapter.ExploreAdapter
import com.welraro.zaplife.adapter.ExploreHeaderAdapter
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.enums.HomeFragmentType
import com.welraro.zaplife.enums.ItemClickType
import com.welraro.zaplife.enums.NotificationType
import com.welraro.zaplife.fragment.base.BaseFragment
import com.welraro.zaplife.helper.ApiHelper
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.FirebaseDynamicLinkHelper
import com.welraro.zaplife.helper.GsonHelper
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.helper.MediaHelper
import com.welraro.zaplife.helper.SharedPreferencesHelper
import com.welraro.zaplife.listener.HomeFragmentListener
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.LoadFragmentModel
import com.welraro.zaplife.model.PaginatedInfoModel
import com.welraro.zaplife.model.api.common.IdNameValueModel
import com.welraro.zaplife.model.api.common.PaginatedResponse
import com.welraro.zaplife.model.api.response.EventModel
import com.welraro.zaplife.model.api.response.UserInfoModel
import kotlinx.android.synthetic.main.fragment_explore.*

class ExploreFragment(private val homeFragmentListener: HomeFragmentListener) : BaseFragment(),
    RecyclerViewItemListener {

    //views
    private var headerLayoutManager: LinearLayoutManager? = null
    // Vertical manager of the results list; checkAndLoadMoreData dereferences it with !!, so it
    // must be set in onActivityCreated before any scroll event arrives.
    private var listLayoutManager: LinearLayoutManager? = null
    // Debounce timer. Each text change restarts it, and onFinish runs only after 500 ms pass with
    // no further change, so typing "abc" quickly leads to one search for "abc" rather than three.
    // The 100 ms ticks do nothing.
    var searchTimer: CountDownTimer

    //data
    private var searchQuery = ""
    // Latest text from the search view, waiting for the timer; searchQuery is what the API
    // requests actually send, and it changes only when performSearch runs.
    private var pendingQuery = ""
    // The fixed ALL and LIVE headers built in onActivityCreated; its size marks where loaded
    // categories start inside categoriesList.
    private var defaultCategories: ArrayList<IdNameValueModel>? = null
    // Header items: the defaults first, then categories appended from shared preferences or
    // onLoadCategories.
    private var categoriesList: ArrayList<IdNameValueModel>? = null
    // Holds EventModel rows in events mode and UserInfoModel rows in users mode; every mode switch
    // goes through reloadContent, which clears it first.
    private var eventsOrUsersList: ArrayList<Any>? = null

    // Null in users mode and before the first category is chosen; its id filters fetched events,
    // and its value decides whether newly created or cancelled events touch the list.
    private var selectedCategory: IdNameValueModel? = null
    // currentPage is the last page requested, totalSize the server's total and listSize the rows
    // shown; AppHelper.shouldLoadMore reads it to decide on the next page.
    private val paginatedInfo = PaginatedInfoModel()

    //misc
    private var headerAdapter: ExploreHeaderAdapter? = null
    private var exploreAdapter: ExploreAdapter? = null
    // Set only in checkAndLoadMoreData and cleared on every response, error and reload; the scroll
    // listener and shouldLoadMore both check it, so one scroll burst does not request several
    // pages.
    private var isExploreListLoading = false

    init {
        searchTimer = object :
            CountDownTimer(500, 100) {
            // An empty query is always searched, so clearing the box reloads with no search string
            // (in users mode this shows the type-to-search prompt). A non-empty query must reach
            // the search_length_min integer resource; otherwise no request is made and the old
            // results stay.
            override fun onFinish() {
                //check if text is empty, then perform search without any length check
                //else by length
                if (pendingQuery.isEmpty() || pendingQuery.length >= resources.getInteger(R.integer.search_length_min)) {
                    performSearch(pendingQuery)
                }
            }

            override fun onTick(millisUntilFinished: Long) {}
        }
    }

    private fun checkAndLoadCategories() {
        LogHelper.debug(TAG, "checkAndLoadCategoriesList")
        // Stored categories are appended only while the list holds no more than the defaults, so
        // calling this from both onStart and swipe-to-refresh does not add them twice. With ALL
        // and LIVE present, three stored categories are reported as inserted at positions 2 to 4.
        if (categoriesList!!.size <= defaultCategories!!.size) {
            val categories = SharedPreferencesHelper.categories
            if (categories != null) {
                categoriesList?.addAll(categories)
                headerAdapter?.notifyItemRangeInserted(
                    defaultCategories!!.size,
                    categories.size
                )
            }
        }
    }

    // Puts a newly created event at the top only when it belongs to the selected category or ALL
    // is selected; the ALL check uses the same uppercased string that builds the default header.
    // The total grows by one so paging counts the extra row, and the list scrolls up to show it.
    internal fun addNewCreatedEventToList(eventModel: EventModel) {
        if (selectedCategory?.value != eventModel.categoryName && selectedCategory?.value != getString(
                R.string.all
            ).uppercase()
        ) {
            return
        }
        eventsOrUsersList?.add(0, eventModel)
        exploreAdapter?.notifyItemInserted(0)
        updatePaginationInfo(
            totalSize = paginatedInfo.totalSize + 1,
            listSize = eventsOrUsersList!!.size
        )
        rvSearch.scrollToPosition(0)
    }

    // On first load in events mode, this selects the first header and marks it selected; that
    // header is ALL, since the defaults are added first. selectCategory then reloads. In users
    // mode, or once a category is chosen, it reloads directly.
    private fun loadInitialData(enableDisableType: EnableDisableType) {
        if (isEventsMode() && selectedCategory == null && !categoriesList.isNullOrEmpty()) {
            selectCategory(categoriesList!![0], 0, true, enableDisableType)
        } else {
            reloadContent(enableDisableType)
        }
    }

    // Requests the next events page for the selected category and the current search string. The
    // page counter is raised before the call and lowered on every failure path (no activity here,
    // or later in onApiFailure or on an unparsable response), so a failed page is requested again
    // next time.
    private fun fetchEvents(enableDisableType: EnableDisableType) {
        if (isInternetConnected(true)) {
            enableDisableViews(
                status = false,
                enableDisableType = enableDisableType,
                message = null,
                swipeRefresh = swipeRefresh,
                layoutLoadMore = loadMore,
                progressView = layoutProgress
            )
            // After a reload currentPage is 0, so this requests page 1; if that request fails, the
            // counter returns to 0.
            paginatedInfo.currentPage += 1
            // The same code is used by reloadContent when cancelling and by onApiSuccess and
            // onApiFailure to route the response.
            addToApiRequestCodesList("FETCH_EVENTS")
            if (baseActivity == null) {
                paginatedInfo.currentPage -= 1
                showEventsError(getString(R.string.error_occurred_please_try_again))
            } else {
                ApiHelper.hitApiToFetchEvents(
                    baseActivity!!,
                    requestCode = "FETCH_EVENTS",
                    page = paginatedInfo.currentPage,
                    pageSize = AppHelper.pageSizeListVerticalSmall,
                    city = null,
                    categoryId = selectedCategory?.id,
                    searchString = searchQuery,
                    eventOfUserId = null,
                    isLiveEvent = null,
                    listener = this
                )
            }
        } else {
            // No request is made offline, so the page number is left untouched.
            showEventsError(getString(R.string.no_internet_connection))
        }
    }

    /**
     * Removes a cancelled event from the list if it belongs to the selected category (or All). Otherwise, ignores this event
     */
    internal fun cancelEventFromList(eventModel: EventModel) {
        // Nothing happens while the fragment is inactive or in users mode, where the list holds
        // users.
        if (!isActive || !isEventsMode()) {
            return
        }
        if (selectedCategory?.value != eventModel.categoryName && selectedCategory?.value != getString(
                R.string.all
            ).uppercase()
        ) {
            return
        }
        // Matches by id in a linear scan, skipping non-event rows and stopping at the first match.
        val list = eventsOrUsersList ?: return
        var indexInList = -1
        for ((index, event) in list.withIndex()) {
            if (event is EventModel && event.id == eventModel.id) {
                indexInList = index
                break
            }
        }
        if (indexInList >= 0) {
            eventsOrUsersList?.removeAt(indexInList)
            // The adapter update is posted with runOnUiThread wherever this is called from, and
            // the total drops by one to keep the paging counts in step.
            if (isActive) {
                activity?.runOnUiThread { exploreAdapter?.notifyItemRemoved(indexInList) }
            }
            updatePaginationInfo(
                totalSize = paginatedInfo.totalSize - 1,
                listSize = eventsOrUsersList!!.size
            )
            rvSearch.scrollToPosition(0)
        }
    }

    private fun fetchUsers(enableDisableType: EnableDisableType) {
        // A blank search string never reaches the API in users mode; the prompt to type a name is
        // shown through showUsersError instead.
        if (searchQuery.isBlank()) {
            showUsersError(getString(R.string.type_to_search_user))
            return
        }
        if (isInternetConnected(true)) {
            enableDisableViews(
                status = false,
                enableDisableType = enableDisableType,
                message = null,
                swipeRefresh = swipeRefresh,
                layoutLoadMore = loadMore,
                progressView = layoutProgress
            )
            // Same page rule as fetchEvents: raised here, lowered again on each failure path.
            paginatedInfo.currentPage += 1
            addToApiRequestCodesList("FETCH_USERS_SEARCH")
            if (baseActivity == null) {
                paginatedInfo.currentPage -= 1
                showUsersError(getString(R.string.error_occurred_please_try_again))
            } else {
                ApiHelper.hitApiToFetchUsers(
                    baseActivity!!,
                    requestCode = "FETCH_USERS_SEARCH",
                    page = paginatedInfo.currentPage,
                    pageSize = AppHelper.pageSizeListVerticalSmall,
                    searchString = searchQuery,
                    followedByUserId = null,
                    followingByUserId = SharedPreferencesHelper.userId,
                    listener = this
                )
            }
        } else {
            showUsersError(getString(R.string.no_internet_connection))
        }
    }

    // Selected means users mode and anything else means events mode; since it reads a view, the
    // view hierarchy must exist.
    internal fun isEventsMode() = !ivHeaderUsers.isSelected

    // Passes every argument unchanged to BaseFragment.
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

    // The loading flag is cleared right away and again on the UI thread. isActive is checked again
    // inside the runnable because the fragment may stop before it runs. With an empty list the
    // message fills the empty view; otherwise the rows stay and the message is shown separately.
    private fun showEventsError(message: String?) {
        if (!isActive) {
            return
        }
        isExploreListLoading = false
        activity?.runOnUiThread(object : Runnable {
            override fun run() {
                if (!isActive) {
                    return
                }
                enableDisableViews(
                    status = true,
                    enableDisableType = EnableDisableType.ALL,
                    message = null,
                    swipeRefresh = swipeRefresh,
                    layoutLoadMore = loadMore,
                    progressView = layoutProgress
                )
                isExploreListLoading = false
                if (eventsOrUsersList!!.isEmpty()) {
                    showHideEmptyListErrorView(tvErrorMsg, true, message)
                } else {
                    showErrorMessageView(message, true)
                }
            }
        })
    }

    // Same handling as showEventsError, used for users mode.
    private fun showUsersError(message: String?) {
        if (!isActive) {
            return
        }
        isExploreListLoading = false
        activity?.runOnUiThread(object : Runnable {
            override fun run() {
                if (!isActive) {
                    return
                }
                enableDisableViews(
                    status = true,
                    enableDisableType = EnableDisableType.ALL,
                    message = null,
                    swipeRefresh = swipeRefresh,
                    layoutLoadMore = loadMore,
                    progressView = layoutProgress
                )
                isExploreListLoading = false
                if (eventsOrUsersList!!.isEmpty()) {
                    showHideEmptyListErrorView(tvErrorMsg, true, message)
                } else {
                    showErrorMessageView(message, true)
                }
            }
        })
    }

    /**
     * Runs a search for the given query and reloads the list
     */
    internal fun performSearch(query: String) {
        // Only the stored query changes; the mode and selected category are kept, so a search
        // applies within the current category or to users.
        searchQuery = query
        reloadContent(EnableDisableType.PROGRESS_BAR)
    }

    private fun reloadContent(enableDisableType: EnableDisableType) {
        LogHelper.debug(TAG, "reloadEventsOrUsersContent")
        // Both request codes are cancelled so that a response for an old query, category or mode
        // cannot append to the list after it is cleared.
        cancelAllSpecificPendingApiCalls("FETCH_EVENTS")
        cancelAllSpecificPendingApiCalls("FETCH_USERS_SEARCH")
        clearEventsOrUsersList()
        // currentPage 0 makes the next fetch request page 1; listSize stays null because
        // clearEventsOrUsersList already set it to 0.
        updatePaginationInfo(currentPage = 0, totalSize = 0, listSize = null)
        showHideEmptyListErrorView(tvErrorMsg, false, null)
        // Clearing the flag lets scrolling load more again when a load-more request was just
        // cancelled.
        isExploreListLoading = false
        if (isEventsMode()) {
            fetchEvents(enableDisableType)
        } else {
            fetchUsers(enableDisableType)
        }
    }

    // Every row goes at once, hence notifyDataSetChanged; listSize becomes 0.
    private fun clearEventsOrUsersList() {
        eventsOrUsersList!!.clear()
        exploreAdapter?.notifyDataSetChanged()
        updatePaginationInfo(listSize = eventsOrUsersList!!.size)
    }

    private fun addDataToList(list: ArrayList<out Any>) {
        // The start position is read before addAll so the inserted range is correct; with 20 rows
        // present and 10 added, positions 20 to 29 are reported.
        val startPosition = eventsOrUsersList!!.size
        eventsOrUsersList?.addAll(list)
        exploreAdapter?.notifyItemRangeInserted(startPosition, list.size)
        // This clears the argument; callers pass a fresh copy of the response list.
        list.clear()
        updatePaginationInfo(listSize = eventsOrUsersList!!.size)
    }

    /**
     * Loads the next page when the list is scrolled far enough, else shows the empty message if asked to
     */
    private fun checkAndLoadMoreData(dy: Int, showEmptyMessage: Boolean) {
        // AppHelper.shouldLoadMore decides from the paging info, the scroll delta, the layout
        // manager and the loading flag whether another page is due.
        if (AppHelper.shouldLoadMore(
                paginatedInfo,
                null,
                dy,
                listLayoutManager!!,
                isExploreListLoading,
                false
            )
        ) {
            // Set before the fetch so further scroll events are ignored until a response or error
            // clears it.
            isExploreListLoading = true
            if (isEventsMode()) {
                fetchEvents(EnableDisableType.LOAD_MORE)
            } else {
                fetchUsers(EnableDisableType.LOAD_MORE)
            }
        } else if (showEmptyMessage && eventsOrUsersList!!.isEmpty()) {
            showHideEmptyListErrorView(tvErrorMsg, true, getString(R.string.empty_list_search))
        }
    }

    private fun goBack() {
        homeFragmentListener.onCallGoBack()
    }

    private fun selectCategory(
        categoryHeaderModel: IdNameValueModel?,
        position: Int,
        isInit: Boolean,
        enableDisableType: EnableDisableType
    ) {
        // The previous header is unmarked before the new one is stored, because
        // clearCategorySelection finds the old one through selectedCategory.
        clearCategorySelection()
        selectedCategory = categoryHeaderModel
        // Only the initial selection is marked and refreshed here; taps from the header row pass
        // isInit false and leave the item's flag as it is.
        if (isInit) {
            categoryHeaderModel?.isSelected = true
            headerAdapter?.notifyItemChanged(position)
        }
        //select events mode
        ivHeaderUsers.isSelected = false
        // Choosing a category always switches back to events mode before reloading.
        reloadContent(enableDisableType)
    }

    private fun updatePaginationInfo(
        currentPage: Int? = null,
        totalSize: Int? = null,
        listSize: Int? = null
    ) {
        // A null argument leaves that field unchanged, so callers pass only what changed.
        currentPage?.let {
            paginatedInfo.currentPage = it
        }
        totalSize?.let {
            paginatedInfo.totalSize = it
        }
        listSize?.let {
            paginatedInfo.listSize = it
        }
    }

    private fun clearCategorySelection() {
        selectedCategory?.let {
            // Looked up with indexOf, so it relies on IdNameValueModel equality; if the category
            // is no longer listed, nothing changes.
            val position = categoriesList!!.indexOf(it)
            if (position >= 0) {
                categoriesList?.get(position)!!.isSelected = false
                headerAdapter?.notifyItemChanged(position)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        //set up toolbar
        setUpToolbar(toolbar, true)
        toolbar.apply {
            setNavigationIcon(R.drawable.ic_side_menu_white)
            setNavigationOnClickListener { goBack() }
        }
        // Each default fills all three fields with the same uppercased text, which is what the ALL
        // comparisons in addNewCreatedEventToList and cancelEventFromList match against.
        defaultCategories = ArrayList()
        categoriesList = ArrayList()
        val all = getString(R.string.all).uppercase()
        defaultCategories?.add(IdNameValueModel(all, all, all))
        val live = getString(R.string.live).uppercase()
        defaultCategories?.add(IdNameValueModel(live, live, live))
        categoriesList?.addAll(defaultCategories!!)
        // The lists are created before the adapters, which are built from them with !!.
        eventsOrUsersList = ArrayList()
        //setting up views
        setUpSearchView(searchView, false)
        setUpSwipeRefreshLayout(swipeRefresh)
        headerAdapter =
            ExploreHeaderAdapter(baseActivity, categoriesList!!, this)
        headerLayoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rvHeaders.apply {
            layoutManager = headerLayoutManager
            adapter = headerAdapter
        }
        exploreAdapter =
            ExploreAdapter(baseActivity, eventsOrUsersList!!, this)
        listLayoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rvSearch.apply {
            layoutManager = listLayoutManager
            adapter = exploreAdapter
        }
        // Listeners are attached only after the adapters and layout managers exist, since the
        // scroll listener dereferences listLayoutManager.
        rvSearch.addOnScrollListener(ExploreScrollListener(this))
        ivHeaderUsers.setOnClickListener(headerClickListener)
        searchView.setOnQueryTextListener(queryTextListener)
        swipeRefresh.setOnRefreshListener(refreshListener)
        //inits
        enableDisableViews(
            status = true,
            enableDisableType = EnableDisableType.ALL,
            message = null,
            swipeRefresh = swipeRefresh,
            layoutLoadMore = loadMore,
            progressView = layoutProgress
        )
        // Paging starts at page 0 with nothing loaded, then the first load runs with the full
        // progress bar.
        updatePaginationInfo(currentPage = 0, totalSize = 0, listSize = eventsOrUsersList!!.size)
        showHideEmptyListErrorView(tvErrorMsg, false, null)
        loadInitialData(EnableDisableType.PROGRESS_BAR)
    }

    override fun onApiFailure(requestCode: String, errors: Any?, message: String?) {
        super.onApiFailure(requestCode, errors, message)
        // Only the two explore request codes are handled; each rolls back the page its fetch
        // raised, so the same page is retried later.
        when (requestCode) {
            "FETCH_EVENTS" -> {
                //error handling
                paginatedInfo.currentPage -= 1
                showEventsError(message)
            }
            "FETCH_USERS_SEARCH" -> {
                //error handling
                paginatedInfo.currentPage -= 1
                showUsersError(message)
            }
        }
    }

    override fun onApiSuccess(requestCode: String, data: Any, message: String?) {
        super.onApiSuccess(requestCode, data, message)
        when (requestCode) {
            "FETCH_EVENTS" -> {
                // A response that arrives after the fragment became inactive is dropped.
                if (!isActive) {
                    return
                }
                // The raw data is converted through Gson into a paged wrapper; a null result is
                // treated like a failure.
                val paginatedData =
                    GsonHelper.convertJsonStringToJavaObject(
                        data, object : TypeToken<PaginatedResponse<EventModel>>() {}.type
                    ) as PaginatedResponse<EventModel>?
                isExploreListLoading = false
                if (paginatedData != null) {
                    // The total is stored immediately, before the rows reach the list on the UI
                    // thread.
                    updatePaginationInfo(totalSize = paginatedData.total)
                    //data update
                    if (isActive) {
                        activity?.runOnUiThread(ExploreDataUpdater(this, paginatedData))
                    }
                } else {
                    paginatedInfo.currentPage -= 1
                    showEventsError(getString(R.string.error_occurred))
                }
            }
            "FETCH_USERS_SEARCH" -> {
                if (!isActive) {
                    return
                }
                val paginatedData =
                    GsonHelper.convertJsonStringToJavaObject(
                        data, object : TypeToken<PaginatedResponse<UserInfoModel>>() {}.type
                    ) as PaginatedResponse<UserInfoModel>?
                isExploreListLoading = false
                if (paginatedData != null) {
                    updatePaginationInfo(totalSize = paginatedData.total)
                    //data update
                    if (isActive) {
                        activity?.runOnUiThread(UsersSearchResultRunnable(this, paginatedData))
                    }
                } else {
                    paginatedInfo.currentPage -= 1
                    showUsersError(getString(R.string.error_occurred))
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_explore, container, false)

    }

    override fun onDestroyView() {
        // Lists are emptied and adapters notified before the adapters are released and set to
        // null, so later callbacks find empty lists and null adapters.
        defaultCategories!!.clear()
        categoriesList!!.clear()
        headerAdapter?.notifyDataSetChanged()
        clearEventsOrUsersList()
        headerAdapter?.destroyObjects()
        headerAdapter = null
        exploreAdapter?.destroyObjects()
        exploreAdapter = null
        // Stopping the timer keeps a pending debounce from calling performSearch after the views
        // are gone.
        searchTimer.cancel()
        super.onDestroyView()
    }

    internal fun onLoadCategories(categories: ArrayList<IdNameValueModel>?) {
        LogHelper.debug(TAG, "onLoadCategories: isAppContentServiceExecuted- ${AppHelper.isAppContentServiceExecuted}")
        var loadCategories = categories
        // A null or empty argument falls back to the categories saved in shared preferences.
        if (loadCategories.isNullOrEmpty()) {
            loadCategories = SharedPreferencesHelper.categories
        }
        LogHelper.debug(TAG, "loadCategoriesList: loadCategories.size- ${loadCategories?.size}")
        loadCategories?.let {
            // Appends after whatever is already listed, without the size check of
            // checkAndLoadCategories; the inserted range starts at the old end.
            val startPos = categoriesList!!.size
            categoriesList?.addAll(it)
            headerAdapter?.notifyItemRangeInserted(startPos, it.size)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // When AppHelper.shouldProceedClick refuses, the event is consumed by returning true and
        // nothing else happens.
        if (AppHelper.shouldProceedClick()) {
            item.itemId
            return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onRecyclerViewItemClick(
        itemClickType: ItemClickType,
        model: Any?,
        position: Int,
        view: View
    ) {
        when (itemClickType) {
            ItemClickType.SHOW_USER_PROFILE -> {
                val userInfoModel = model as UserInfoModel
                // Tapping the signed-in user's own entry does nothing.
                if (userInfoModel.id != SharedPreferencesHelper.userId) {
                    val fragmentModel = LoadFragmentModel(HomeFragmentType.OTHER_PROFILE_FRAGMENT)
                    fragmentModel.userInfoModel = userInfoModel
                    homeFragmentListener.onLoadFragment(fragmentModel)
                }
            }
            ItemClickType.SHOW_EVENT_DETAIL -> {
                val eventModel = model as EventModel
                //clearing search view focus
                if (searchView.hasFocus()) {
                    searchView?.clearFocus()
                }
                val fragmentModel = LoadFragmentModel(HomeFragmentType.EVENT_DETAIL_FRAGMENT)
                fragmentModel.eventModel = eventModel
                homeFragmentListener.onLoadFragment(fragmentModel)
            }
            ItemClickType.SHARE -> {
                val eventModel = model as EventModel
                //clearing search view focus
                if (searchView.hasFocus()) {
                    searchView?.clearFocus()
                }
                baseActivity?.let {
                    // The shared link carries the event id, uses the title and the username from
                    // the event's user info as its text, and uses the full URL of the event image
                    // as thumbnail.
                    FirebaseDynamicLinkHelper.generateAndShareLink(
                        baseActivity = it,
                        type = NotificationType.EVENT_SHARED,
                        moduleId = eventModel.id,
                        mainModuleId = null,
                        title = eventModel.title,
                        description = eventModel.userInfo?.username,
                        imageThumbUrl = MediaHelper.getCompleteMediaUrl(eventModel.image)
                    )
                }
            }
            ItemClickType.SELECT_HEADER -> {
                // A header tap selects that category and reloads in events mode with the progress
                // bar.
                selectCategory(
                    model as IdNameValueModel,
                    position,
                    false,
                    EnableDisableType.PROGRESS_BAR
                )
            }
            else -> {
                LogHelper.error(TAG, "onRecyclerViewItemClick: itemClickType- INVALID")
            }
        }
    }

    override fun onStart() {
        super.onStart()
        LogHelper.debug(TAG, "onStart: isAppContentServiceExecuted- ${AppHelper.isAppContentServiceExecuted}")
        // Categories are merged only once AppHelper reports that its content service has run.
        if (AppHelper.isAppContentServiceExecuted) {
            //check if fresh data is loaded
            checkAndLoadCategories()
        }
    }

    private val headerClickListener = View.OnClickListener {
        if (AppHelper.shouldProceedClick()) {
            when (it.id) {
                R.id.ivHeaderUsers -> {
                    //select users mode
                    ivHeaderUsers.isSelected = true
                    clearCategorySelection()
                    selectedCategory = null
                    reloadContent(EnableDisableType.PROGRESS_BAR)
                }
            }
        }
    }

    private val refreshListener = SwipeRefreshLayout.OnRefreshListener {
        LogHelper.debug(TAG, "refreshContent")
        // Unlike reloadContent, this cancels every pending call, not only the two explore request
        // codes.
        cancelAllPendingApiCalls()
        clearEventsOrUsersList()
        updatePaginationInfo(currentPage = 0, totalSize = 0, listSize = null)
        showHideEmptyListErrorView(tvErrorMsg, false, null)
        isExploreListLoading = false
        // Stored categories are merged in case they were not available earlier, then the first
        // load runs with the swipe indicator.
        checkAndLoadCategories()
        loadInitialData(EnableDisableType.SWIPE_REFRESH)
    }

    private val queryTextListener = object : SearchView.OnQueryTextListener {
        override fun onQueryTextChange(s: String): Boolean {
            LogHelper.debug(TAG, "onQueryTextChange: s- $s")
            // Repeated callbacks with unchanged text do not restart the countdown, so they cannot
            // postpone a search.
            if (pendingQuery != s) {
                pendingQuery = s
                searchTimer.cancel()
                searchTimer.start()
            }
            // Returning false leaves SearchView's default handling in place.
            return false
        }

        override fun onQueryTextSubmit(query: String): Boolean {
            LogHelper.debug(TAG, "onQueryTextSubmit: query- $query")
            //hiding keyboard
            searchView?.apply {
                clearFocus()
            }
            return false
        }
    }


    /**
     * Loads more data while the list is scrolled
     */
    internal class ExploreScrollListener(
        private val fragment: ExploreFragment
    ) : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Passes false, so scrolling never shows the empty-list message.
            if (!fragment.isExploreListLoading) {
                fragment.checkAndLoadMoreData(dy, false)
            }
        }
    }

    /**
     * Applies a fetched page of events to the list on the UI thread
     */
    internal class ExploreDataUpdater(
        private val fragment: ExploreFragment,
        private val paginatedData: PaginatedResponse<EventModel>
    ) : Runnable {
        override fun run() {
            // The fragment may have stopped between posting and running.
            if (!fragment.isActive) {
                return
            }
            fragment.enableDisableViews(
                status = true,
                enableDisableType = EnableDisableType.ALL,
                message = null,
                swipeRefresh = fragment.swipeRefresh,
                layoutLoadMore = fragment.loadMore,
                progressView = fragment.layoutProgress
            )
            // An empty page shows the no-events message only when nothing is listed at all; an
            // empty later page leaves existing rows alone.
            if (paginatedData.list.isEmpty()) {
                //list is empty
                if (fragment.eventsOrUsersList!!.isEmpty()) {
                    fragment.showHideEmptyListErrorView(
                        fragment.tvErrorMsg, true, fragment.getString(R.string.no_events_found)
                    )
                }
            } else {
                //list not empty
                fragment.showErrorMessageView(null, false)
                // Guards against appending page 1 twice. If rows exist, the current page is 1 and
                // the first ids match, the page is skipped; for example, with event A already
                // first and currentPage 1, a response starting with A is dropped.
                if (fragment.eventsOrUsersList!!.isNotEmpty() && fragment.paginatedInfo.currentPage == 1 && TextUtils.equals(
                        paginatedData.list[0].id, (fragment.eventsOrUsersList!![0] as EventModel).id
                    )
                ) {
                    return
                }
                // A copy is passed because addDataToList clears its argument.
                fragment.addDataToList(ArrayList(paginatedData.list))
            }
        }
    }

    /**
     * Applies a fetched page of users to the list on the UI thread
     */
    internal class UsersSearchResultRunnable(
        private val fragment: ExploreFragment,
        private val paginatedData: PaginatedResponse<UserInfoModel>
    ) : Runnable {
        override fun run() {
            if (!fragment.isActive) {
                return
            }
            fragment.enableDisableViews(
                status = true,
                enableDisableType = EnableDisableType.ALL,
                message = null,
                swipeRefresh = fragment.swipeRefresh,
                layoutLoadMore = fragment.loadMore,
                progressView = fragment.layoutProgress
            )
            if (paginatedData.list.isEmpty()) {
                //list is empty, displaying error msg
                if (fragment.isEventsMode() && fragment.eventsOrUsersList!!.isEmpty() || !fragment.isEventsMode() && fragment.eventsOrUsersList!!.isEmpty()) {
                    fragment.showHideEmptyListErrorView(
                        fragment.tvErrorMsg, true, fragment.getString(R.string.no_user_found)
                    )
                }
            } else {
                //list not empty
                fragment.showErrorMessageView(null, false)
                // Same page-1 duplicate guard as for events, matching on the first user's id.
                if (fragment.eventsOrUsersList!!.isNotEmpty() && fragment.paginatedInfo.currentPage == 1 && TextUtils.equals(
                        paginatedData.list[0].id, (fragment.eventsOrUsersList!![0] as UserInfoModel).id
                    )
                ) {
                    return
                }
                fragment.addDataToList(ArrayList(paginatedData.list))
            }
        }
    }
}
