/*
 * Shows a dialog for sending a gift to another user. It also shows that user's profile, the
 * sender's token balance and buttons that act on the user. onViewCreated builds one
 * GiftsViewPagerFragment per list in baseActivity.giftList and preselects the first gift of the
 * first list. The selected gift lives in each fragment's previousSelected, and send, the tip
 * dropdown and onDismiss find it by taking the first fragment whose previousSelected is above -1.
 * Most clicks become DialogEventType events for listener, while follow calls the API itself and
 * handles the reply in onApiSuccess and onApiFailure. updateData only swaps the fields, so the
 * views change only when updateDataInUI runs afterwards.
 */
package com.welraro.zaplife.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.adapter.ViewPagerAdapter
import com.welraro.zaplife.dialog.base.BaseFragmentDialog
import com.welraro.zaplife.enums.DialogEventType
import com.welraro.zaplife.enums.GiftType
import com.welraro.zaplife.enums.ImageType
import com.welraro.zaplife.fragment.GiftsViewPagerFragment
import com.welraro.zaplife.helper.ApiHelper
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.GsonHelper
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.helper.MediaHelper
import com.welraro.zaplife.helper.SharedPreferencesHelper
import com.welraro.zaplife.listener.ApiListener
import com.welraro.zaplife.listener.DialogListener
import com.welraro.zaplife.model.api.request.FollowUnfollowUserModel
import com.welraro.zaplife.model.api.request.ShootYourShotRequestModel
import com.welraro.zaplife.model.api.response.GiftModel
import com.welraro.zaplife.model.api.response.UserInfoModel
import kotlinx.android.synthetic.main.dialog_gift.*

class GiftDialog(
    private val baseActivity: BaseActivity,
    var requestCode: Int,
    var userInfo: UserInfoModel?,
    var sysStatus: Boolean,
    var stageStatus: Boolean,
    var eventId: String?,
    var listener: DialogListener
) : BaseFragmentDialog(baseActivity, R.style.DialogGiftStyle), ApiListener, DialogListener {

    override fun getTheme(): Int = R.style.DialogGiftStyle

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.dialog_gift, container, false)

    // One fragment per entry of baseActivity.giftList, in the same order, so an index here is also
    // the ViewPager page index used by currentPage.
    private val fragments = ArrayList<Fragment>()
    // Stays -1 until updateDataInUI sets it to 0. After that, onPageSelected keeps it in step with
    // the visible page, and giftSelectedListener uses it as an index into fragments.
    private var currentPage = -1
    // Cached copy of the stored token count. Only updateTokenDisplay refreshes it, and the send
    // button compares a gift's price against it.
    private var tokenBalance = 0
    private fun showErrorMessage(message: String?) {
        // Checked again inside the posted block because the activity can stop being active before
        // the UI thread runs it. This also enables the follow button, so a failed follow can be
        // retried.
        if (baseActivity.isActive()) {
            activity?.runOnUiThread {
                if (baseActivity.isActive()) {
                    ivUserFollow.isEnabled = true
                    baseActivity.showErrorMessageView(
                        message,
                        false
                    )
                }
            }
        }
    }

    // Shows ivDown only for TIP gifts. For a tip gift with a non-empty tipTokens list, it resets
    // tokens to the first option, so tipTokens [10, 50, 100] with tokens at 50 turns tokens back
    // to 10. A null model changes nothing and leaves ivDown as it was.
    private fun refreshSelectedGift(giftModel: GiftModel?) {
        giftModel?.run {
            ivDown.visibility = View.GONE
            if (type == GiftType.TIP.toString()) {
                if (!tipTokens.isNullOrEmpty()) {
                    tokens = tipTokens!!.first()
                }
                ivDown.visibility = View.VISIBLE
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCancelable(true)
        // Cleared so that a re-created view does not add a second set of page fragments to the
        // list.
        fragments.clear()
        for (giftList in baseActivity.giftList.asSequence()) {
            val gifts = giftList as ArrayList<GiftModel>
            val i = baseActivity.giftList.indexOf(giftList)
            val fragment = GiftsViewPagerFragment(
                gifts, giftSelectedListener
            )
            // Only the first gift of the first list is preselected. Setting previousSelected to 0
            // makes it the gift that send and ivDown find. The amount is read after
            // refreshSelectedGift, so a tip gift shows its first tip value.
            if (i == 0 && gifts.isNotEmpty()) {
                gifts[0].isSelected = true
                refreshSelectedGift(gifts[0])
                fragment.previousSelected = 0
                val tokenString = gifts[0].tokens.toString()
                tvGiftAmount?.text = tokenString
            }
            fragments.add(fragment)
        }
        val viewPagerAdapter = ViewPagerAdapter(childFragmentManager)
        viewPagerAdapter.addAllFrag(fragments)
        viewPager.adapter = viewPagerAdapter
        // Keeps every page's fragment alive, so removeSelected and previousSelected reach gifts on
        // pages that are not next to the visible one.
        viewPager.offscreenPageLimit = viewPagerAdapter.count
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                currentPage = position
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        tabDots.setupWithViewPager(viewPager, true)
        // Runs before the click listeners are attached, so the visibility and follow state are set
        // when the dialog first appears.
        updateDataInUI()
        clRoot.setOnClickListener(clickListener)
        clLayout.setOnClickListener(clickListener)
        ivProfileImage.setOnClickListener(clickListener)
        ivUserFollow.setOnClickListener(clickListener)
        ivUserProfile.setOnClickListener(clickListener)
        ivShootYourShotRequest.setOnClickListener(clickListener)
        ivPutOnStage.setOnClickListener(clickListener)
        tvSend.setOnClickListener(clickListener)
        llRecharge.setOnClickListener(clickListener)
        ivDown.setOnClickListener(clickListener)
        ivRefreshToken.setOnClickListener(clickListener)
    }

    // A click does anything only when AppHelper.shouldProceedClick returns true. Each branch is
    // chosen by the clicked view's id.
    private val clickListener = View.OnClickListener { view ->
        if (AppHelper.shouldProceedClick()) {
            when (view.id) {
                R.id.tvSend -> {
                    // At most one fragment holds a selection, because giftSelectedListener clears
                    // all the others first, so the first match is the selected gift.
                    val fragment =
                        fragments.firstOrNull { (it as GiftsViewPagerFragment).previousSelected > -1 }
                    val index =
                        if (fragment != null) {
                            fragments.indexOf(fragment)
                        } else {
                            -1
                        }
                    if (index > -1) {
                        val oneFragment = fragments[index] as GiftsViewPagerFragment
                        if (oneFragment.previousSelected >= 0) {
                            oneFragment.gifts?.get(oneFragment.previousSelected)?.run {
                                tokens?.let {
                                    // With tokenBalance 30, a gift costing 50 only shows a toast,
                                    // while one costing 30 is sent. A gift with null tokens does
                                    // nothing. When sent, the gift model itself carries the
                                    // receiver and room ids as the event payload, and the dialog
                                    // stays open.
                                    if (tokenBalance < it) {
                                        baseActivity.showToastMessage(
                                            context,
                                            context?.getString(R.string.insufficient_tokens)
                                        )
                                    } else {
                                        this.receiverUserId = userInfo?.id
                                        this.roomId = baseActivity.roomId
                                        listener.onDialogEventListener(
                                            DialogEventType.GIFT_SEND,
                                            requestCode,
                                            this
                                        )
                                    }
                                    return@run
                                }
                            }
                        }
                    }
                }

                R.id.ivDown -> {
                    val fragment =
                        fragments.firstOrNull { (it as GiftsViewPagerFragment).previousSelected > -1 }
                    val index =
                        if (fragment != null) {
                            fragments.indexOf(fragment)
                        } else {
                            -1
                        }
                    if (index > -1) {
                        val oneFragment = fragments[index] as GiftsViewPagerFragment
                        if (oneFragment.previousSelected >= 0) {
                            oneFragment.gifts?.get(oneFragment.previousSelected)!!.run {
                                // The dropdown opens only for a selected TIP gift that has tip
                                // amounts. Picking one writes the amount into the gift's tokens,
                                // so a later send charges and checks that amount.
                                if (type == GiftType.TIP.toString()) {
                                    if (!tipTokens.isNullOrEmpty()) {
                                        val popUp = PopupWindow(baseActivity)
                                        val listView = ListView(baseActivity)
                                        // Lists the tip amounts the selected tip gift offers
                                        listView.adapter =
                                            object : ArrayAdapter<Int>(
                                                baseActivity,
                                                android.R.layout.simple_list_item_1
                                            ) {
                                                override fun getCount(): Int = tipTokens!!.size

                                                override fun getItem(position: Int): Int? = tipTokens!![position]
                                            }
                                        listView.divider = null
                                        listView.onItemClickListener =
                                            AdapterView.OnItemClickListener { _, _, position, _ ->
                                                oneFragment.gifts?.get(oneFragment.previousSelected)?.tokens =
                                                    tipTokens!![position]
                                                tvGiftAmount?.text = tipTokens!![position].toString()
                                                popUp.dismiss()
                                            }
                                        popUp.isFocusable = true
                                        // The popup is half the screen width and a third of its
                                        // height, and it is shown below ivDown with fixed pixel
                                        // offsets.
                                        popUp.width = resources.displayMetrics.widthPixels / 2
                                        popUp.height = resources.displayMetrics.heightPixels / 3
                                        popUp.contentView = listView
                                        popUp.setBackgroundDrawable(
                                            ContextCompat.getDrawable(
                                                baseActivity,
                                                R.drawable.drawable_rounded_corners_white_background
                                            )
                                        )
                                        popUp.showAsDropDown(ivDown, -20, 10)
                                    }
                                }
                            }
                        }
                    }
                }

                R.id.ivShootYourShotRequest -> {
                    // The payload carries the user's uid as an Int, together with this dialog's
                    // eventId. Nothing is sent while uid is null.
                    if (userInfo?.uid != null) {
                        listener.onDialogEventListener(
                            DialogEventType.SHOOT_YOUR_SHOT_REQUEST_INVITATION, requestCode,
                            ShootYourShotRequestModel(userInfo!!.uid!!.toInt()).apply {
                                this.eventId = this@GiftDialog.eventId
                            })
                    }
                }

                R.id.ivRefreshToken -> {
                    // Only asks the activity to refresh. The balance shown here changes when
                    // updateTokens is called.
                    baseActivity.callToHitUpdateTokensApiProcess()
                }

                R.id.ivPutOnStage -> {
                    // Put on stage and show profile dismiss the dialog before sending their event,
                    // while recharge sends its event and leaves the dialog open.
                    dismiss()
                    if (userInfo != null) {
                        listener.onDialogEventListener(
                            DialogEventType.ON_STAGE, requestCode,
                            this.userInfo!!
                        )
                    }
                }

                R.id.ivUserFollow -> {
                    // Passing true asks to follow. The key registered here is the one onApiSuccess
                    // and onApiFailure match on. Nothing is sent while userInfo or its id is
                    // null.
                    val userId = userInfo?.id
                    if (userId != null) {
                        val requestModel = FollowUnfollowUserModel(true)
                        baseActivity.addToApiRequestCodesList("FETCH_FOLLOW_UNFOLLOW_USER")
                        ApiHelper.hitApiToFollowUnfollowUser(
                            baseActivity,
                            "FETCH_FOLLOW_UNFOLLOW_USER",
                            requestModel,
                            userId,
                            this
                        )
                    }
                }

                R.id.ivUserProfile -> {
                    dismiss()
                    listener.onDialogEventListener(
                        DialogEventType.SHOW_PROFILE,
                        requestCode, this.userInfo
                    )
                }

                R.id.clLayout -> {
                    // Clicks inside the content area keep the dialog open
                }
                R.id.llRecharge -> {
                    listener.onDialogEventListener(
                        DialogEventType.RECHARGE,
                        requestCode, this.userInfo
                    )
                }

                // The outer root area closes the dialog, while clLayout above swallows clicks on
                // the content.
                R.id.clRoot -> {
                    dismiss()
                }
                else -> {

                }
            }
        }
    }

    // Replaces the target user, the flags and the listener in place. The gift pages are not
    // rebuilt, and no view changes until updateDataInUI is called.
    internal fun updateData(
        requestCode: Int,
        userInfo: UserInfoModel?,
        eventId: String?,
        sysStatus: Boolean,
        stageStatus: Boolean,
        listener: DialogListener
    ) {
        this.requestCode = requestCode
        this.userInfo = userInfo
        this.eventId = eventId
        this.sysStatus = sysStatus
        this.stageStatus = stageStatus
        this.listener = listener
    }

    // sysStatus and stageStatus each show or hide a button together with its separator line. When
    // userInfo is set, it loads the avatar and name, and it disables follow when isFollowing is
    // true. It then reloads the token balance.
    fun updateDataInUI() {
        (if (sysStatus) View.VISIBLE else View.GONE).also {
            ivShootYourShotRequest.visibility = it
            viewLineSysStage.visibility = it
        }
        (if (stageStatus) View.VISIBLE else View.GONE).also {
            ivPutOnStage.visibility = it
            viewLineStageProfile.visibility = it
        }
        if (userInfo != null) {
            val completeMediaUrl = MediaHelper.getCompleteMediaUrl(userInfo!!.thumbnail)
            val imageView = ivProfileImage
            MediaHelper.loadImage(baseActivity, imageView, null, completeMediaUrl, ImageType.USER)
            tvName?.text = userInfo!!.username.toString()

            val isFollowing = userInfo?.isFollowing
            when (isFollowing) {
                true -> {
                    ivUserFollow.isEnabled = false
                }

                false -> {
                    ivUserFollow.isEnabled = true
                }

                else -> {
                    // An unknown follow state leaves the button as it is
                }
            }
        }
        // Sets currentPage to 0 whatever page the pager shows. onPageSelected changes it on the
        // next page change.
        currentPage = 0

        updateTokenDisplay()
    }

    // Clears the selection in every fragment, then marks the tapped position in the fragment of
    // currentPage. This keeps at most one selection across all pages, which the scans in send,
    // ivDown and onDismiss rely on. position is an index into that fragment's gifts.
    private val giftSelectedListener = object : GiftSelected {
        override fun onGiftSelected(position: Int) {
            fragments.forEach {
                if ((it as GiftsViewPagerFragment).previousSelected > -1) {
                    it.removeSelected()
                }
            }
            val fragment = fragments[currentPage] as GiftsViewPagerFragment
            fragment.previousSelected = position
            fragment.gifts?.get(position)?.isSelected = true
            fragment.giftAdapter?.notifyItemChanged(position)
            val giftAmount = fragment.gifts?.get(position)?.tokens
            tvGiftAmount?.text = giftAmount.toString()
            refreshSelectedGift(fragment.gifts?.get(position))
        }
    }

    // On a follow reply, the parsed UserInfoModel replaces userInfo and the follow button stays
    // disabled. If the parse gives null, it shows a generic error and re-enables the button
    // through showErrorMessage.
    override fun onApiSuccess(requestCode: String, data: Any, message: String?) {
        when (requestCode) {
            "FETCH_FOLLOW_UNFOLLOW_USER" -> {
                if (baseActivity.isActive()) {
                    val followUnfollowUserResponse =
                        GsonHelper.convertJsonStringToJavaObject(data, UserInfoModel::class.java)
                    if (followUnfollowUserResponse != null) {
                        this.userInfo = followUnfollowUserResponse
                        if (baseActivity.isActive()) {
                            activity?.runOnUiThread {
                                ivUserFollow.isEnabled = false
                            }
                        }
                    } else {
                        showErrorMessage(getString(R.string.error_occurred))
                    }
                }
            }
        }
    }

    // The gift models come from baseActivity.giftList, because the cast in onViewCreated does not
    // copy the lists. Clearing isSelected here keeps the selected gift from still showing as
    // selected the next time the lists are used.
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val fragment =
            fragments.firstOrNull { (it as GiftsViewPagerFragment).previousSelected > -1 }
        val index =
            if (fragment != null) {
                fragments.indexOf(fragment)
            } else {
                -1
            }
        if (index > -1) {
            val oneFragment = fragments[index] as GiftsViewPagerFragment
            if (oneFragment.previousSelected >= 0) {
                oneFragment.gifts?.get(oneFragment.previousSelected)!!.run {
                    this.isSelected = false
                    oneFragment.gifts?.set(oneFragment.previousSelected, this)
                }
            }
        }

    }

    // Only a failed follow is handled. It shows the server message and re-enables the follow
    // button.
    override fun onApiFailure(requestCode: String, errors: Any?, message: String?) {
        when(requestCode) {
            "FETCH_FOLLOW_UNFOLLOW_USER" -> {
                showErrorMessage(message)
            }
        }
    }

    // A forced logout is only logged here and triggers no other action in this dialog.
    override fun onApiForceLogout(requestCode: String, message: String?) {
        LogHelper.log(TAG, "onApiForceLogout: requestCode- $requestCode")
    }

    // Callback from a page fragment to this dialog with the position of the tapped gift within
    // that page's list.
    interface GiftSelected {
        fun onGiftSelected(position: Int)
    }

    // Ordinal 0 is whichever constant DialogEventType declares first.
    override fun onDialogEventListener(
        dialogEventType: DialogEventType,
        requestCode: Int,
        model: Any?
    ) {
        // The first event type is only logged, every other one goes to the activity
        when (dialogEventType.ordinal) {
            0 -> {
                LogHelper.log(
                    TAG,
                    "onDialogPositiveEvent: requestCode- $requestCode"
                )
            }

            else -> {
                baseActivity.onDialogEventListener(dialogEventType, requestCode, model)
            }
        }
    }

    // Reads the stored token count, converts it to Int and updates both the cached tokenBalance
    // and the label, so the send check and the displayed number agree.
    private fun updateTokenDisplay() {
        tokenBalance = SharedPreferencesHelper.getUserTokens().toInt()
        tvToken?.text = tokenBalance.toString()
    }

    // Lets code outside this dialog re-read the stored balance after it changes, without going
    // through updateDataInUI.
    internal fun updateTokens() {
        updateTokenDisplay()
    }
}
