/*
 * Lets the user pick one host from each of two host lists on an event and reports the chosen ids
 * through the DialogListener. onCreate copies the event's lists into lists the dialog owns, flags
 * the entries whose ids match the event's current host ids, and takes the first flagged entry of
 * each list as the starting selection. Item clicks come back from both adapters into
 * onRecyclerViewItemClick, which moves the selection. Submit sends both ids, and
 * onDetachedFromWindow empties the lists and releases the adapters.
 */
package com.welraro.zaplife.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.adapter.EventSwitchHostAdapter
import com.welraro.zaplife.dialog.base.BaseDialog
import com.welraro.zaplife.enums.DialogEventType
import com.welraro.zaplife.enums.EventUserType
import com.welraro.zaplife.enums.ItemClickType
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.listener.DialogListener
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.api.request.SwitchHostModel
import com.welraro.zaplife.model.api.response.EventModel
import com.welraro.zaplife.model.api.response.UserInfoModel

class EventSwitchHostDialog(
    private val baseActivity: BaseActivity,
    var requestCode: Int,
    var eventModel: EventModel,
    var listener: DialogListener
) : BaseDialog(
    baseActivity,
    R.style.DialogCenterStyle
), RecyclerViewItemListener {
    /**
     * The dialog's own host lists. They are created in onCreate, handed to their adapters, and
     * emptied in onDetachedFromWindow.
     */
    private var hostOnes: ArrayList<UserInfoModel>? = null
    private var hostOneAdapter: EventSwitchHostAdapter? = null
    private var hostTwos: ArrayList<UserInfoModel>? = null
    private var hostTwoAdapter: EventSwitchHostAdapter? = null

    /**
     * The selected entry of each list. It is null when no entry matched the event's current id,
     * and its id is what Submit sends.
     */
    private var currentHostOne: UserInfoModel? = null
    private var currentHostTwo: UserInfoModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_event_switch_host)
        setCancelable(false)

        val window = window
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            val colorDrawable = ColorDrawable(ContextCompat.getColor(baseActivity, R.color.transparentBlack))
            window.setBackgroundDrawable(colorDrawable)
        }

        // Fresh lists are used, so clearing them on detach leaves the event's own lists untouched.
        hostOnes = ArrayList()
        hostTwos = ArrayList()

        // Inside run, hostOnes and hostTwos resolve to the event model's lists, which is why the
        // dialog's lists need this@EventSwitchHostDialog. The same objects are flagged and then
        // added. Example: with currentHostOneId 7 and host ids 5, 7 and 9, only the entry with id
        // 7 gets current = true.
        eventModel.run {
            hostOnes?.forEach {
                it.current = it.id == eventModel.currentHostOneId
            }
            hostTwos?.forEach {
                it.current = it.id == eventModel.currentHostTwoId
            }
            hostOnes?.let {
                this@EventSwitchHostDialog.hostOnes?.addAll(it)
            }
            hostTwos?.let {
                this@EventSwitchHostDialog.hostTwos?.addAll(it)
            }
        }

        // This is null when nothing was flagged. If duplicate ids matched, only the first becomes
        // the selection.
        currentHostOne = hostOnes?.firstOrNull {
            it.current == true
        }

        currentHostTwo = hostTwos?.firstOrNull {
            it.current == true
        }

        val hostOneLayoutManager = FlexboxLayoutManager(baseActivity).apply {
            flexDirection = FlexDirection.ROW
            justifyContent = JustifyContent.FLEX_START
        }

        hostOneAdapter = EventSwitchHostAdapter(baseActivity, hostOnes!!, EventUserType.HOST_ONE, this)
        val hostOneRecyclerView = findViewById<RecyclerView>(R.id.rvHostOnes)
        hostOneRecyclerView.layoutManager = hostOneLayoutManager
        hostOneRecyclerView.itemAnimator = DefaultItemAnimator()
        hostOneRecyclerView.adapter = hostOneAdapter

        val hostTwoLayoutManager = FlexboxLayoutManager(baseActivity).apply {
            flexDirection = FlexDirection.ROW
            justifyContent = JustifyContent.FLEX_START
        }

        hostTwoAdapter = EventSwitchHostAdapter(baseActivity, hostTwos!!, EventUserType.HOST_TWO, this)
        val hostTwoRecyclerView = findViewById<RecyclerView>(R.id.rvHostTwos)
        hostTwoRecyclerView.layoutManager = hostTwoLayoutManager
        hostTwoRecyclerView.itemAnimator = DefaultItemAnimator()
        hostTwoRecyclerView.adapter = hostTwoAdapter

        // The whole second group is hidden when the event has no second hosts. hostTwos is
        // non-null here, so only emptiness decides.
        val hostTwoVisible =
            if (hostTwos.isNullOrEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }

        findViewById<View>(R.id.viewTopHostTwo).visibility = hostTwoVisible

        findViewById<TextView>(R.id.tvHostTwo).visibility = hostTwoVisible

        findViewById<TextView>(R.id.tvHostTwoCount).visibility = hostTwoVisible

        hostTwoRecyclerView.visibility = hostTwoVisible

        // The count is the size of the event's own list, or 0 when that list is null.
        findViewById<TextView>(R.id.tvHostOneCount).text =
            String.format(baseActivity.getString(R.string.format_parentheses), eventModel.hostOnes?.size ?: 0)

        findViewById<TextView>(R.id.tvHostTwoCount).text =
            String.format(baseActivity.getString(R.string.format_parentheses), eventModel.hostTwos?.size ?: 0)

        // clRoot and clLayout match no branch in the listener, so taps on them do nothing further.
        findViewById<ConstraintLayout>(R.id.clRoot).setOnClickListener(clickListener)
        findViewById<ConstraintLayout>(R.id.clLayout).setOnClickListener(clickListener)
        findViewById<Button>(R.id.btnCancel).setOnClickListener(clickListener)
        findViewById<Button>(R.id.btnSubmit).setOnClickListener(clickListener)
    }

    override fun onDetachedFromWindow() {
        hostOnes?.clear()
        hostOneAdapter?.notifyDataSetChanged()

        hostTwos?.clear()
        hostTwoAdapter?.notifyDataSetChanged()

        hostOneAdapter?.destroyObjects()
        hostOneAdapter = null

        hostTwoAdapter?.destroyObjects()
        hostTwoAdapter = null

        super.onDetachedFromWindow()
    }

    /**
     * This is initialized during construction, before onCreate hands it to the views. Clicks are
     * dropped whenever AppHelper.shouldProceedClick returns false.
     */
    private val clickListener =
        View.OnClickListener { view ->

            if (!AppHelper.shouldProceedClick()) {
                return@OnClickListener
            }

            when (view.id) {
                R.id.btnCancel -> {
                    dismiss()
                }
                // Dismisses first, then reports the selected ids with the requestCode. An id is
                // null when its list had no selection.
                R.id.btnSubmit -> {
                    dismiss()
                    listener.onDialogEventListener(
                        DialogEventType.SWITCH_HOST,
                        requestCode,
                        SwitchHostModel().apply {
                            hostOne = currentHostOne?.id
                            hostTwo = currentHostTwo?.id
                        }
                    )
                }
            }
        }

    /**
     * The previous selection is found with indexOf, its flag is cleared and its row is rebound,
     * then the clicked model becomes the selection. The new entry's flag is not set here. A model
     * that is not a UserInfoModel makes the cast throw.
     */
    override fun onRecyclerViewItemClick(itemClickType: ItemClickType, model: Any?, position: Int, view: View) {
        when (itemClickType) {
            ItemClickType.CLICK_HOST_ONE -> {
                val newCurrentHostOne = model as UserInfoModel
                currentHostOne?.let {
                    val index = hostOnes?.indexOf(it)
                    // Elvis binds tighter than >=, so this reads (index ?: -1) >= 0. A null list
                    // or a missing entry skips the update, while an entry found at position 2 gets
                    // cleared and row 2 is rebound.
                    if (index ?: -1 >= 0) {
                        hostOnes!![index!!].current = false
                        hostOneAdapter!!.notifyItemChanged(index)
                    }
                }
                currentHostOne = newCurrentHostOne
            }
            ItemClickType.CLICK_HOST_TWO -> {
                val newCurrentHostTwo = model as UserInfoModel
                currentHostTwo?.let {
                    val index = hostTwos?.indexOf(it)
                    if (index ?: -1 >= 0) {
                        hostTwos!![index!!].current = false
                        hostTwoAdapter!!.notifyItemChanged(index)
                    }
                }
                currentHostTwo = newCurrentHostTwo
            }

            else -> {
                // Any other click type is only logged.
                LogHelper.error(TAG, "onRecyclerViewItemClick: itemClickType- INVALID")
            }
        }
    }
}
