/*
 * Gives app fragments a shared base that passes UI helpers, navigation and messages to the hosting
 * BaseActivity and tracks the fragment's API calls that have not yet reported back. Most helpers
 * are null-safe calls through baseActivity, so they do nothing and return null while no activity
 * is attached. A request code is added to a list when a call starts and removed when ApiListener
 * reports success, failure or forced logout; onDestroyView cancels whatever is still listed.
 * Dialog results arrive in onDialogEventListener, which sends them to overridable
 * positive/negative handlers or to gift and invitation actions on the activity. Child fragment
 * transactions use childFragmentManager with commitAllowingStateLoss, and slide animations are
 * chosen by direction.
 */
package com.welraro.zaplife.fragment.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.constant.DialogConst
import com.welraro.zaplife.enums.DialogEventType
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.helper.ApiHelper
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.listener.ApiListener
import com.welraro.zaplife.listener.DialogListener
import com.welraro.zaplife.model.RememberMeModel
import com.welraro.zaplife.model.api.request.ShootYourShotRequestModel
import com.welraro.zaplife.model.api.response.GiftModel
import com.welraro.zaplife.model.api.response.UserAuthModel
import com.welraro.zaplife.model.api.response.UserInfoModel

/**
 * Implements ApiListener and DialogListener so a fragment can pass itself as the callback for API
 * requests and dialogs; subclasses override the open handlers to react to their own request codes.
 */
abstract class BaseFragment : Fragment(), ApiListener, DialogListener {
    /**
     * Taken from the runtime class, so each subclass logs under its own simple name; for example,
     * a subclass named ProfileFragment logs as "ProfileFragment".
     */
    val TAG: String = javaClass.simpleName
    /**
     * Request codes of API calls this fragment started that have not yet called back. Because
     * addToApiRequestCodesList removes an existing copy first, each code appears at most once when
     * added through it.
     */
    private val apiRequestCodes = ArrayList<String>()
    /**
     * Mirrors the last value passed to setUserVisibleHint and stays false until that hint arrives.
     */
    var isCurrentlyVisibleToUser = false

    /**
     * Null only while no activity is attached; a host activity that is not a BaseActivity makes
     * this cast throw ClassCastException.
     */
    val baseActivity: BaseActivity?
        get() = activity as BaseActivity?

    val lastTagFromActivityTags: String?
        get() = baseActivity?.getLastTagFromActivityTags()

    /**
     * True only when an activity is present and the fragment is added; enableDisableViews relies
     * on it to skip UI work after detach.
     */
    val isActive: Boolean
        get() = activity != null && isAdded

    /**
     * Lets callers check whether any tracked API call is still waiting for its callback.
     */
    val isApiRequestCodesEmpty: Boolean
        get() = apiRequestCodes.isEmpty()

    /**
     * Installs the toolbar as the activity's action bar first, so the home-icon toggle and the
     * cleared title apply to this toolbar.
     */
    fun setUpToolbar(toolbar: Toolbar, homeIconStatus: Boolean) {
        baseActivity?.let {
            it.setSupportActionBar(toolbar)
        }
        enableDisableHomeIcon(homeIconStatus)
        // Needs an attached BaseActivity that has a support action bar; if either is missing, the
        // safe call yields null and !! throws NullPointerException.
        baseActivity?.supportActionBar!!.title = null
    }

    /**
     * Behaves exactly like setUpToolbar; nothing specific to a logo is applied here.
     */
    fun setUpToolbarWithLogo(toolbar: Toolbar, homeIconStatus: Boolean) {
        setUpToolbar(toolbar, homeIconStatus)
    }

    /**
     * The toolbar is set up before the TextView is filled, so the action bar's own title is
     * already cleared and only tvTitle shows the text.
     */
    fun setUpToolbarWithTitle(toolbar: Toolbar, tvTitle: TextView, homeIconStatus: Boolean, title: String?) {
        setUpToolbar(toolbar, homeIconStatus)
        updateToolbarTitle(tvTitle, title)
    }

    fun updateToolbarTitle(tvTitle: TextView, title: String?) {
        tvTitle.text = title
    }

    /**
     * Like the other expression-bodied helpers, it returns Unit when a BaseActivity handled the
     * call and null when none is attached, so callers can tell whether it ran.
     */
    internal fun selectTabAndShowFragment(tabLayout: TabLayout, index: Int): Unit? = baseActivity?.let {
        it.selectTabAndShowFragment(tabLayout, index)
    }

    fun setUpSearchView(searchView: SearchView?, isIconifiedByDefault: Boolean): Unit? = baseActivity?.let {
        it.setUpSearchView(searchView, isIconifiedByDefault)
    }

    fun setUpSwipeRefreshLayout(swipeRefresh: SwipeRefreshLayout): Unit? = baseActivity?.let {
        it.setUpSwipeRefreshLayout(swipeRefresh)
    }

    fun enableDisableHomeIcon(status: Boolean) {
        baseActivity?.enableDisableIconArrow(status)
    }

    internal fun initPaswrdVisibilityForEditText(etPaswrd: EditText, ivPaswrdVisibility: ImageView): Unit? = baseActivity?.let {
        it.initPaswrdVisibilityForEditText(etPaswrd, ivPaswrdVisibility)
    }

    /**
     * The defaults let callers pass only the views they have. The isActive check keeps the call
     * from reaching the activity once the fragment is detached or no longer added.
     */
    internal open fun enableDisableViews(status: Boolean, enableDisableType: EnableDisableType?, message: String? = null, swipeRefresh: SwipeRefreshLayout? = null, layoutLoadMore: View? = null, progressView: View? = null) {
        if (isActive) {
            baseActivity?.enableDisableViews(status, enableDisableType, message, swipeRefresh, layoutLoadMore, progressView)
        }
    }

    fun showHideEmptyListErrorView(tvErrorMsg: TextView?, status: Boolean, msg: String?): Unit? = baseActivity?.let {
        it.showHideEmptyListErrorView(tvErrorMsg, status, msg)
    }

    /**
     * Reports false while no BaseActivity is attached, so a detached fragment behaves as if it
     * were offline.
     */
    fun isInternetConnected(shouldShowToast: Boolean): Boolean {
        return baseActivity?.isInternetConnected(shouldShowToast) ?: false
    }

    /**
     * Cancels every tracked code but leaves the list unchanged; entries leave it only through the
     * API callbacks or removeFromApiRequestCodesList.
     */
    fun cancelAllPendingApiCalls() {
        ApiHelper.cancelPendingApiCalls(apiRequestCodes)
    }

    /**
     * Matches by substring, not equality: passing "USER" cancels tracked codes "USER_INFO" and
     * "GET_USER" alike. The matches stay in apiRequestCodes afterwards.
     */
    fun cancelAllSpecificPendingApiCalls(requestCode: String) {
        val list = ArrayList<String>()
        for (requestCodeValue in apiRequestCodes) {
            if (requestCodeValue.contains(requestCode)) {
                list.add(requestCodeValue)
            }
        }
        ApiHelper.cancelPendingApiCalls(list)
    }

    /**
     * Re-adding a code that is still tracked first cancels the older pending call, so only the
     * newest request per code can report back. For example, adding "SEARCH" twice cancels the
     * first call and leaves a single "SEARCH" in the list.
     */
    fun addToApiRequestCodesList(requestCode: String) {
        if (apiRequestCodes.remove(requestCode)) {
            ApiHelper.cancelPendingApiCall(requestCode)
        }
        apiRequestCodes.add(requestCode)
    }

    /**
     * Only untracks the code and never cancels the call; it removes just the first matching entry.
     */
    fun removeFromApiRequestCodesList(requestCode: String) {
        apiRequestCodes.remove(requestCode)
    }

    /**
     * Tags the child with its simple class name so it can be looked up with findFragmentByTag.
     * commitAllowingStateLoss lets the commit go ahead even after the state has been saved, but
     * the change can then be lost if that state is restored.
     */
    open fun addFragmentWithoutAnimation(containerId: Int, fragment: Fragment) {
        val transaction = childFragmentManager.beginTransaction()
        transaction.add(containerId, fragment, fragment.javaClass.simpleName)
        transaction.commitAllowingStateLoss()
    }

    open fun removeFragmentWithoutAnimation(fragment: Fragment) {
        val transaction = childFragmentManager.beginTransaction()
        transaction.remove(fragment)
        transaction.commitAllowingStateLoss()
    }

    /**
     * A true isForward uses right_in/right_out and a false one uses left_in/left_out. The child is
     * added on top of whatever the container already holds.
     */
    fun addFragment(containerId: Int, fragment: Fragment, isForward: Boolean) {
        val transaction = childFragmentManager.beginTransaction()
        if (isForward) {
            transaction.setCustomAnimations(R.anim.right_in, R.anim.right_out)
        } else if (!isForward) {
            transaction.setCustomAnimations(R.anim.left_in, R.anim.left_out)
        }
        transaction.add(containerId, fragment, fragment.javaClass.simpleName)
        transaction.commitAllowingStateLoss()
    }

    /**
     * Removal and addition are two separate transactions that use the same direction's animations.
     * The new instance is returned so the caller can swap its stored reference.
     */
    fun replaceSameFragmentAndReturnNewInstance(containerId: Int, oldFragment: Fragment, newFragment: Fragment, isForward: Boolean): Fragment {
        removeFragment(oldFragment, isForward)
        addFragment(containerId, newFragment, isForward)
        return newFragment
    }

    /**
     * Unlike addFragment, replace first removes every fragment currently in containerId and then
     * adds this one under its class-name tag.
     */
    fun replaceFragment(containerId: Int, fragment: Fragment, isForward: Boolean) {
        val transaction = childFragmentManager.beginTransaction()
        if (isForward) {
            transaction.setCustomAnimations(R.anim.right_in, R.anim.right_out)
        } else if (!isForward) {
            transaction.setCustomAnimations(R.anim.left_in, R.anim.left_out)
        }
        transaction.replace(containerId, fragment, fragment.javaClass.simpleName)
        transaction.commitAllowingStateLoss()
    }

    /**
     * For a removal, only the exit animation of the chosen pair (right_out or left_out) has a
     * fragment to play on.
     */
    fun removeFragment(fragment: Fragment, isForward: Boolean) {
        val transaction = childFragmentManager.beginTransaction()
        if (isForward) {
            transaction.setCustomAnimations(R.anim.right_in, R.anim.right_out)
        } else if (!isForward) {
            transaction.setCustomAnimations(R.anim.left_in, R.anim.left_out)
        }
        transaction.remove(fragment)
        transaction.commitAllowingStateLoss()
    }

    fun resetSearchView(searchView: SearchView?) {
        baseActivity?.resetSearchView(searchView)
    }


    // ***************************************************************************************
    // region:        ************** FRAGMENT CALLBACKS **************
    // ***************************************************************************************

    override fun onAttach(context: Context) {
        LogHelper.debug(TAG, "onAttach")
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LogHelper.debug(TAG, "onCreate")
        super.onCreate(savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        LogHelper.debug(TAG, "onActivityCreated")
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        LogHelper.debug(TAG, "onCreateOptionsMenu")
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        LogHelper.debug(TAG, "onCreateView")
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogHelper.debug(TAG, "onViewCreated")
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Each time the fragment resumes, the keyboard is closed and the window is told to keep it
     * hidden. A subclass that wants it open can call showKeyboard after super.onResume().
     */
    override fun onResume() {
        LogHelper.debug(TAG, "onResume")
        super.onResume()
        // Method --------------------------------------------------------------------------------------
        // 1. To hide keyboard @onResume
        val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the decor view's window token, so the keyboard is hidden whichever view inside the
        // window holds focus.
        val view = this.activity!!.window.decorView
        imm.hideSoftInputFromWindow(view.applicationWindowToken, 0)
        // 2. To restrict display appear keyboard @onResume
        activity!!.window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        )
        // ---------------------------------------------------------------------------------------------
    }

    /**
     * Needs an attached activity because of the !!; view is the one that should receive typing,
     * usually a focused EditText.
     */
    fun showKeyboard(view: View) {
        // To show keyboard (i.e. to open soft keyboard)
        val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // This only shows, so calling it while the keyboard is already open keeps it open.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED)
    }

    override fun onPause() {
        LogHelper.debug(TAG, "onPause")
        super.onPause()
    }

    override fun onStart() {
        LogHelper.debug(TAG, "onStart")
        super.onStart()
    }

    override fun onStop() {
        LogHelper.debug(TAG, "onStop")
        super.onStop()
    }

    /**
     * Pending calls are cancelled before the view is torn down so their results do not arrive for
     * a fragment without views. Runtime.gc() afterwards only requests a collection, which the
     * runtime may defer or skip.
     */
    override fun onDestroyView() {
        LogHelper.debug(TAG, "onDestroyView")
        cancelAllPendingApiCalls()
        super.onDestroyView()
        Runtime.getRuntime().gc()
    }

    override fun onDestroy() {
        LogHelper.debug(TAG, "onDestroy")
        super.onDestroy()
    }

    override fun onDetach() {
        LogHelper.debug(TAG, "onDetach")
        super.onDetach()
    }

    // endregion **********************************************************************************

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // *******************************************************************************
        // NOTE: Override this method from inherited fragments in case of ViewPager.
        // *******************************************************************************
        LogHelper.debug(TAG, "setUserVisibleHint")
        // Subclasses overriding this for ViewPager use should call super so that
        // isCurrentlyVisibleToUser keeps in step.
        super.setUserVisibleHint(isVisibleToUser)
        isCurrentlyVisibleToUser = isVisibleToUser
    }

    /**
     * The base success and failure handlers only untrack the code; overrides should call super so
     * finished codes do not linger in the list.
     */
    override fun onApiSuccess(requestCode: String, data: Any, message: String?) {
        LogHelper.debug(TAG, "onApiSuccess: requestCode- $requestCode")
        removeFromApiRequestCodesList(requestCode)
    }

    override fun onApiFailure(requestCode: String, errors: Any?, message: String?) {
        LogHelper.debug(TAG, "onApiFailure: requestCode- $requestCode")
        removeFromApiRequestCodesList(requestCode)
    }

    /**
     * Untracks the code, then asks the activity to show the forced-logout dialog with this
     * fragment as listener; its answer returns through onDialogEventListener.
     */
    override fun onApiForceLogout(requestCode: String, message: String?) {
        LogHelper.debug(TAG, "onApiForceLogout: requestCode- $requestCode")
        removeFromApiRequestCodesList(requestCode)
        forceLogout(message, this)
    }

    internal fun forceLogout(message: String?, listener: DialogListener): Unit? = baseActivity?.let {
        it.forceLogout(message, listener)
    }


    // ***************************************************************************************
    // region:        ************** API CALLBACKS CALL **************
    // ***************************************************************************************

    fun afterLoginSuccess(userAuthModel: UserAuthModel, rememberMeModel: RememberMeModel): Unit? = baseActivity?.let {
        it.afterLoginSuccess(userAuthModel, rememberMeModel)
    }

    // endregion **********************************************************************************


    // ***************************************************************************************
    // region:        ************** MODAL DIALOG CALLBACKS **************
    // ***************************************************************************************

    override fun onDialogEventListener(dialogEventType: DialogEventType, requestCode: Int,
                                        model: Any?) {
        // GIFT_SEND and SHOOT_YOUR_SHOT_REQUEST_INVITATION require a non-null model of exactly
        // that type, otherwise the cast throws. Event types without a branch are only logged as
        // errors.
        when (dialogEventType) {
            DialogEventType.POSITIVE -> onDialogPositiveEvent(requestCode, model)
            DialogEventType.NEGATIVE -> onDialogNegativeEvent(requestCode, model)
            DialogEventType.GIFT_SEND -> callSendGift(model as GiftModel)
            DialogEventType.SHOOT_YOUR_SHOT_REQUEST_INVITATION -> callShootYourShotRequestProcess(model as ShootYourShotRequestModel)
            else -> {
                LogHelper.error(TAG, "onDialogEventListener: dialogEventType- INVALID")
            }
        }
    }

    /**
     * Only FORCE_LOGOUT is handled here. Subclasses with their own dialog codes override this and
     * should call super so the logout code still reaches the start screen.
     */
    open fun onDialogPositiveEvent(requestCode: Int, model: Any?) {
        LogHelper.debug(TAG, "onDialogPositiveEvent: requestCode- $requestCode")
        when (requestCode) {
            // force logout dialog
            DialogConst.REQUEST_CODE.FORCE_LOGOUT -> callGoToStartActivityAfterLogout()
            else -> {
                LogHelper.error(TAG, "onDialogPositiveEvent: dialogEventType- INVALID")
            }
        }
    }

    /**
     * The base class logs every negative event as invalid, so fragments that use negative buttons
     * must override this.
     */
    open fun onDialogNegativeEvent(requestCode: Int, model: Any?) {
        LogHelper.debug(TAG, "onDialogNegativeEvent: requestCode- $requestCode")
        LogHelper.error(TAG, "onDialogNegativeEvent: dialogEventType- INVALID")
    }

    // endregion **********************************************************************************


    // ***************************************************************************************
    // region:        ************** COMMON EVENTS **************
    // ***************************************************************************************

    fun finishCurrentActivity(): Unit? = baseActivity?.let {
        it.finishCurrentActivity()
    }

    fun finishCurrentActivityForResultOk(intent: Intent): Unit? = baseActivity?.let {
        it.finishCurrentActivityForResultOk(intent, true)
    }

    fun finishCurrentActivityForResultCanceled(): Unit? = baseActivity?.let {
        it.finishCurrentActivityForResultCanceled(true)
    }

    fun callGoToStartActivity(fragmentName: String, isForward: Boolean): Unit? = baseActivity?.let {
        it.callGoToStartActivity(fragmentName, isForward)
    }

    fun callGoToStartActivityAfterLogout(): Unit? = baseActivity?.let {
        it.callGoToStartActivityAfterLogout()
    }

    internal fun callPhoneNumber(countryCode: String?, phoneNumber: String?) {
        baseActivity?.callPhoneNumber(countryCode, phoneNumber)
    }

    fun callForCloseApp(): Unit? = baseActivity?.let {
        it.callForCloseApp()
    }

    /**
     * Returns true while no BaseActivity is attached, so a detached fragment treats the user as
     * not blocked.
     */
    internal fun checkUserNotBlocked(userInfoModel: UserInfoModel): Boolean {
        return baseActivity?.let {
            it.checkUserNotBlocked(userInfoModel)
        } ?: true
    }

    internal fun callShowHidePaswrdVisibilityForEditText(etPaswrd: EditText, ivPaswrdVisibility: ImageView): Unit? = baseActivity?.let {
        it.callShowHidePaswrdVisibilityForEditText(etPaswrd, ivPaswrdVisibility)
    }

    internal fun showSuccessMessageView(message: String?, shouldShowMessage: Boolean): Unit? = baseActivity?.let {
        it.showSuccessMessageView(message, shouldShowMessage)
    }

    internal fun showErrorMessageView(message: String?, isForApi: Boolean): Unit? = baseActivity?.let {
        it.showErrorMessageView(message, isForApi)
    }

    internal fun showComingSoonMessageView(): Unit? = baseActivity?.let {
        it.showComingSoonMessageView()
    }

    fun showGiftAnimationDialog(giftModel: GiftModel): Unit? = baseActivity?.let {
        it.showGiftAnimationDialog(giftModel)
    }


    /**
     * Reached from the GIFT_SEND dialog event; it sends the gift through BaseActivity.sendGift.
     */
    fun callSendGift(giftModel: GiftModel): Unit? = baseActivity?.let {
        it.sendGift(giftModel)
    }

    /**
     * Reached from the SHOOT_YOUR_SHOT_REQUEST_INVITATION dialog event; it asks the activity to
     * show its dialog for this request.
     */
    fun callShootYourShotRequestProcess(shootYourShotRequestModel: ShootYourShotRequestModel): Unit? = baseActivity?.let {
        it.callShowDialogForShootYourShotRequest(shootYourShotRequestModel)
    }

    // endregion **********************************************************************************

}
