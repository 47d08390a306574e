/*
 * Shows a paged, vertically scrolling list of events and asks the server for one more page each
 * time scrolling reaches the point that AppHelper.shouldLoadMore accepts. loadEvents raises the
 * page number, disables the loading views and sends the "FETCH_EVENTS" request. onApiSuccess
 * parses the reply and posts an EventsResponseRunnable to the UI thread; onApiFailure and
 * showErrorMessage roll the page back and restore the views. The events list, paginatedInfo and
 * isLoading are state shared by all of these paths, and apiCountListener is raised before each
 * request and lowered on error paths.
 */
package com.welraro.zaplife.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.reflect.TypeToken
import com.welraro.zaplife.R
import com.welraro.zaplife.adapter.EventAdapter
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
import com.welraro.zaplife.listener.ApiCountListener
import com.welraro.zaplife.listener.HomeFragmentListener
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.LoadFragmentModel
import com.welraro.zaplife.model.PaginatedInfoModel
import com.welraro.zaplife.model.api.common.PaginatedResponse
import com.welraro.zaplife.model.api.response.EventModel
import com.welraro.zaplife.model.api.response.UserInfoModel
import unnamed.EventsResponseRunnable
import unnamed.RemoveEventRunnable

class EventListFragment(
  private val homeFragmentListener: HomeFragmentListener,
  internal val apiCountListener: ApiCountListener
) : BaseFragment(), RecyclerViewItemListener {

  /**
   * The adapter gets this same list instance in onActivityCreated, so every change to it must be
   * followed by a matching adapter notify call.
   */
  internal var events: ArrayList<EventModel>? = null
  internal var adapter: EventAdapter? = null
  private var layoutManager: LinearLayoutManager? = null
  /**
   * Guards against overlapping page loads: it is set when scrolling starts a load and cleared when
   * a reply or an error arrives.
   */
  private var isLoading = false
  /**
   * Chooses which loading indicator loadEvents disables; it must be set before each loadEvents
   * call because loadEvents dereferences it with !!.
   */
  private var loadingType: EnableDisableType? = null

  /**
   * currentPage counts pages already requested, totalSize holds the server's total and listSize
   * holds the items held locally.
   */
  private val paginatedInfo: PaginatedInfoModel = PaginatedInfoModel()

  private val scrollListener = object : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
      super.onScrolled(recyclerView, dx, dy)
      // Scroll checks never show the empty-list message; only a caller passing true does.
      checkAndLoadMoreEventsData(dy, false)
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_event_list, container, false)
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    events = ArrayList()
    // The list must exist before the adapter is built, since the adapter keeps the reference.
    adapter = EventAdapter(baseActivity, events!!, this)
    layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

    val rvEvents = requireView().findViewById<RecyclerView>(R.id.rvEvents)
    rvEvents.layoutManager = layoutManager
    rvEvents.adapter = adapter
    rvEvents.addOnScrollListener(scrollListener)

    enableDisableViews(true, EnableDisableType.ALL, null, null, view?.findViewById<View>(R.id.loadMore), null)

    // With the page reset to 0, the first loadEvents requests page 1.
    updatePagination(0, 0, events!!.size)

    val tvErrorMsg = view?.findViewById<TextView>(R.id.tvErrorMsg)
    showHideEmptyListErrorView(tvErrorMsg, false, null)

    loadingType = EnableDisableType.PROGRESS_BAR
    loadEvents()
  }

  override fun enableDisableViews(
    status: Boolean,
    enableDisableType: EnableDisableType?,
    message: String?,
    swipeRefresh: SwipeRefreshLayout?,
    layoutLoadMore: View?,
    progressView: View?
  ) {
    super.enableDisableViews(status, enableDisableType, message, swipeRefresh, layoutLoadMore, progressView)
  }

  /**
   * Each click type casts model to a fixed class, so an adapter passing another type throws
   * ClassCastException.
   */
  override fun onRecyclerViewItemClick(itemClickType: ItemClickType, model: Any?, position: Int, view: View) {
    when (itemClickType) {
      ItemClickType.SHOW_EVENT_DETAIL -> {
        val eventModel = model as EventModel
        val loadFragmentModel = LoadFragmentModel(HomeFragmentType.EVENT_DETAIL_FRAGMENT)
        loadFragmentModel.eventModel = eventModel
        homeFragmentListener.onLoadFragment(loadFragmentModel)
      }
      ItemClickType.SHOW_USER_PROFILE -> {
        val userInfoModel = model as UserInfoModel
        // A tap on the user's own profile does nothing.
        if (userInfoModel.id != SharedPreferencesHelper.getUserId()) {
          val loadFragmentModel = LoadFragmentModel(HomeFragmentType.OTHER_PROFILE_FRAGMENT)
          loadFragmentModel.userInfoModel = userInfoModel
          homeFragmentListener.onLoadFragment(loadFragmentModel)
        }
      }
      ItemClickType.SHOW_EVENT_MEMBERS -> {
        val eventModel = model as EventModel
        val loadFragmentModel = LoadFragmentModel(HomeFragmentType.EVENT_MEMBER_FRAGMENT)
        loadFragmentModel.eventModel = eventModel
        homeFragmentListener.onLoadFragment(loadFragmentModel)
      }
      ItemClickType.SHARE -> {
        val eventModel = model as EventModel
        // Sharing is skipped while the fragment is detached from its activity.
        if (baseActivity != null) {
          FirebaseDynamicLinkHelper.generateAndShareLink(
            baseActivity!!, NotificationType.EVENT_SHARED,
            eventModel.id, null, eventModel.title, eventModel.userInfo?.username,
            MediaHelper.getCompleteMediaUrl(eventModel.image)
          )
        }
      }
      else -> {
        LogHelper.error(TAG, "onRecyclerViewItemClick: itemClickType- INVALID")
      }
    }
  }

  // Load Events
  private fun loadEvents() {
    if (isInternetConnected(true)) {
      // Only the indicator chosen by loadingType is switched to its loading state here.
      enableDisableViews(false, loadingType!!, null, null, view?.findViewById<View>(R.id.loadMore), null)

      apiCountListener.onApiCountIncrement()
      // The page is raised before the request. Example: currentPage 2 requests page 3, and every
      // failure path lowers it back to 2, so the same page is fetched again next time.
      paginatedInfo.currentPage++

      addToApiRequestCodesList("FETCH_EVENTS")

      if (baseActivity == null) {
        paginatedInfo.currentPage--
        showErrorMessage(getString(R.string.error_occurred_please_try_again))
      } else {
        // containsKey keeps a missing flag as null rather than false; all three arguments are
        // optional filters.
        val userId = arguments?.getString("userId", null)
        val isJoined =
          if (arguments != null && arguments!!.containsKey("joined")) arguments!!.getBoolean("joined") else null
        val isHome = if (arguments != null && arguments!!.containsKey("home")) arguments!!.getBoolean("home") else null

        ApiHelper.hitApiToFetchEvents(
          baseActivity!!, "FETCH_EVENTS", paginatedInfo.currentPage,
          AppHelper.pageSizeListVerticalSmall, userId, null, null, isJoined, isHome, this
        )
      }
    } else {
      showErrorMessage(getString(R.string.no_internet_connection))
    }
  }

  internal fun checkAndLoadMoreEventsData(dy: Int, showEmptyListError: Boolean) {
    // The decision uses the current isLoading, so setting it to true before loadEvents stops later
    // scroll events from starting a second request.
    val isLoadMore = AppHelper.shouldLoadMore(
      paginatedInfo, null, dy, layoutManager!!, isLoading, false
    )
    if (isLoadMore) {
      isLoading = true
      loadingType = EnableDisableType.LOAD_MORE
      loadEvents()
    } else if (showEmptyListError) {
      val tvErrorMsg = view?.findViewById<TextView>(R.id.tvErrorMsg)
      showHideEmptyListErrorView(
        tvErrorMsg, events == null || events!!.isEmpty(), getString(R.string.empty_list_events)
      )
    }
  }

  /**
   * startPosition is read before addAll. Example: with 10 items held and 5 new ones, the adapter
   * is told of an insert at positions 10 to 14. The caller's list is emptied afterwards.
   */
  internal fun addDataToList(list: ArrayList<EventModel>) {
    val startPosition = events!!.size
    events?.addAll(list)
    adapter?.notifyItemRangeInserted(startPosition, list.size)
    list.clear()
    updatePagination(null, null, events!!.size)
  }

  // Shows the empty-list message once no events remain
  internal fun checkAndHideEmptyListErrorView() {
    if (events == null || events!!.isEmpty()) {
      val tvErrorMsg = view?.findViewById<TextView>(R.id.tvErrorMsg)
      showHideEmptyListErrorView(tvErrorMsg, true, getString(R.string.empty_list_events))
    }
  }

  /**
   * Expects events to exist already, so it is only valid after onActivityCreated.
   */
  internal fun clearEvents() {
    events!!.clear()
    adapter?.notifyDataSetChanged()
    updatePagination(null, null, events!!.size)
  }

  internal fun refreshContent() {
    LogHelper.debug(TAG, "refreshContent")

    // Pending calls are cancelled before the list is cleared and pagination is reset to page 0, so
    // the next request starts from page 1.
    cancelAllPendingApiCalls()
    clearEvents()
    updatePagination(0, 0, null)

    val tvErrorMsg = view?.findViewById<TextView>(R.id.tvErrorMsg)
    showHideEmptyListErrorView(tvErrorMsg, false, null)

    // A flag still set by an earlier load-more would otherwise block shouldLoadMore after the
    // refresh.
    isLoading = false
    loadingType = EnableDisableType.SWIPE_REFRESH
    loadEvents()
  }

  /**
   * Does nothing once the fragment is inactive. The UI work runs on the main thread and re-checks
   * isActive, since the fragment may be gone by the time it runs.
   */
  private fun showErrorMessage(message: String?) {
    if (isActive) {
      isLoading = false

      activity?.runOnUiThread(object : Runnable {
        override fun run() {
          if (isActive) {
            // This lowers the counter that loadEvents raised before its request.
            apiCountListener.onApiCountDecrement()

            enableDisableViews(true, EnableDisableType.ALL, null, null, view?.findViewById<View>(R.id.loadMore), null)

            isLoading = false

            // A non-empty list gets an error message view, while an empty list gets the empty-list
            // text instead.
            if (events!!.isNotEmpty()) {
              showErrorMessageView(message, true)
            }

            val tvErrorMsg = view?.findViewById<TextView>(R.id.tvErrorMsg)
            showHideEmptyListErrorView(tvErrorMsg, events!!.isEmpty(), getString(R.string.empty_list_events))
          }
        }
      })
    }
  }

  /**
   * Finds the first event with the same id. If none matches, nothing changes; otherwise the
   * removal at that index is posted to the UI thread and totalSize is lowered by one.
   */
  internal fun cancelEventFromList(eventModel: EventModel) {
    if (isActive && events != null) {
      var mPosition = -1
      for ((position, event) in events!!.withIndex()) {
        if (event.id == eventModel.id) {
          mPosition = position
          break
        }
      }

      if (mPosition >= 0) {
        if (isActive) {
          activity?.runOnUiThread(RemoveEventRunnable(this, mPosition))
        }
        updatePagination(null, paginatedInfo.totalSize - 1, events!!.size)
      }
    }
  }

  /**
   * A null argument leaves its field unchanged, so callers update only the values they pass.
   */
  private fun updatePagination(pageNo: Int?, totalSize: Int?, listSize: Int?) {
    pageNo?.let { paginatedInfo.currentPage = it }
    totalSize?.let { paginatedInfo.totalSize = it }
    listSize?.let { paginatedInfo.listSize = it }
  }

  /**
   * Puts the new event at the top, scrolls there, hides the empty message and raises totalSize by
   * one to keep it in step with the list.
   */
  internal fun addNewCreatedEventToList(eventModel: EventModel) {
    events?.add(0, eventModel)
    adapter?.notifyItemInserted(0)
    requireView().findViewById<RecyclerView>(R.id.rvEvents).smoothScrollToPosition(0)

    val tvErrorMsg = view?.findViewById<TextView>(R.id.tvErrorMsg)
    showHideEmptyListErrorView(tvErrorMsg, false, null)

    updatePagination(null, paginatedInfo.totalSize + 1, events!!.size)
  }


  internal fun callApiCountFinish() {
    // Restores every loading view to its enabled state.
    enableDisableViews(true, EnableDisableType.ALL, null, null, view?.findViewById<View>(R.id.loadMore), null)
  }

  override fun onApiSuccess(requestCode: String, data: Any, message: String?) {
    super.onApiSuccess(requestCode, data, message)
    when (requestCode) {
      "FETCH_EVENTS" -> if (isActive) {
        // A TypeToken keeps the generic PaginatedResponse<EventModel> type for Gson parsing.
        val jsonType = object : TypeToken<PaginatedResponse<EventModel>>() {}.type
        val response = GsonHelper.convertJsonStringToJavaObject<PaginatedResponse<EventModel>>(data, jsonType)
        isLoading = false

        if (response != null) {
          // Only the total is stored here; the list itself changes in the posted runnable on the
          // UI thread.
          updatePagination(null, response.total, null)

          if (isActive) {
            activity?.runOnUiThread(EventsResponseRunnable(this, response))
          }
        } else {
          // An unparseable reply is handled like a failure, and the page requested is rolled back.
          paginatedInfo.currentPage--
          showErrorMessage(getString(R.string.error_occurred))
        }
      }
    }
  }

  override fun onApiFailure(requestCode: String, errors: Any?, message: String?) {
    super.onApiFailure(requestCode, errors, message)
    when (requestCode) {
      "FETCH_EVENTS" -> {
        // Rolls back the page raised in loadEvents so the next attempt asks for the same page.
        paginatedInfo.currentPage--
        showErrorMessage(message)
      }
    }
  }

  override fun onDestroyView() {
    // The list is cleared and the adapter released and nulled before super, so later adapter?.
    // calls do nothing.
    clearEvents()
    adapter?.destroyObjects()
    adapter = null
    super.onDestroyView()
  }
}
