/*
 * A ViewPager page that shows a fixed list of gifts in a sideways-scrolling grid of two rows and
 * passes each tap, by position only, to a GiftDialog.GiftSelected callback. The adapter is built
 * and filled from a copy of the list in onActivityCreated and released in onDestroyView.
 * removeSelected clears the selection recorded in previousSelected.
 */
package com.welraro.zaplife.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welraro.zaplife.R
import com.welraro.zaplife.adapter.GiftAdapter
import com.welraro.zaplife.dialog.GiftDialog
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.enums.ItemClickType
import com.welraro.zaplife.fragment.base.BaseFragment
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.api.response.GiftModel
import java.util.ArrayList

@SuppressLint("StaticFieldLeak")
class GiftsViewPagerFragment(private val giftsList: ArrayList<GiftModel>, private val giftSelected: GiftDialog.GiftSelected) : BaseFragment(), RecyclerViewItemListener {
    var giftAdapter: GiftAdapter? = null
    /**
     * -1 means nothing is selected, and removeSelected resets the field to this value.
     */
    var previousSelected = -1
    /**
     * The copy holds the same GiftModel objects as giftsList, so the selection flags set on
     * giftsList are the ones the adapter shows.
     */
    var gifts: ArrayList<GiftModel>? = ArrayList(giftsList)

    override fun enableDisableViews(status: Boolean, enableDisableType: EnableDisableType?, message: String?, swipeRefresh: SwipeRefreshLayout?, layoutLoadMore: View?, progressView: View?) {
        super.enableDisableViews(status, enableDisableType, message, swipeRefresh, layoutLoadMore, progressView)
    }

    @SuppressLint("WrongConstant")
    override fun onActivityCreated(savedInstance: Bundle?) {
        super.onActivityCreated(savedInstance)
        giftAdapter = GiftAdapter(baseActivity, this)
        val rvGifts: RecyclerView = requireView().findViewById<RecyclerView>(R.id.rvGifts)
        // A span count of 2 with HORIZONTAL orientation gives two rows that scroll sideways.
        rvGifts.layoutManager = object : GridLayoutManager(activity, 2, HORIZONTAL, false) {
            // Each item takes a quarter of the usable width
            override fun checkLayoutParams(lp: RecyclerView.LayoutParams): Boolean {
                // For example, a width of 1000 with 20 padding on each side gives (1000 - 40) / 4
                // = 240 pixels per item.
                lp.width = (width - (paddingStart + paddingEnd)) / 4
                // Returning true accepts every item's params after its width has been rewritten.
                return true
            }
        }
        rvGifts.itemAnimator = DefaultItemAnimator()
        rvGifts.adapter = giftAdapter
        giftAdapter?.addDataToList(gifts!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstance: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_gifts_view_pager, container, false)
    }

    override fun onDestroyView() {
        // The adapter releases its own objects before the reference is dropped, because the views
        // it served are going away.
        giftAdapter?.destroyObjects()
        giftAdapter = null
        super.onDestroyView()
    }

    override fun onRecyclerViewItemClick(itemClickType: ItemClickType, model: Any?, position: Int, view: View) {
        when (itemClickType) {
            ItemClickType.CLICK_GIFT -> {
                // Only the position is passed on, so the receiver must index the same ordering as
                // giftsList.
                giftSelected.onGiftSelected(position)
            }
            else -> LogHelper.error(TAG, "onRecyclerViewItemClick: itemClickType- INVALID")
        }
    }

    internal fun removeSelected() {
        // previousSelected must be a valid index here; at -1 the call throws
        // IndexOutOfBoundsException.
        giftsList[previousSelected].isSelected = false
        giftAdapter?.notifyItemChanged(previousSelected)
        previousSelected = -1
    }

}
