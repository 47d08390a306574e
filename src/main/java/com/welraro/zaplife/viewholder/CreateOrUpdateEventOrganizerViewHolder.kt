/*
 * Binds one organizer slot of the event form: either a name entry field, or the chosen user's name
 * and picture, plus a spinner of percentage choices built from organizerPercentages. The
 * constructor wires the row click and, when an activity is given, builds the spinner adapter once
 * for the holder. bind stores the model, attaches that adapter and the selection listener, then
 * moves the spinner to the model's percentage. Spinner picks write the value and position back
 * into the stored model and report them through the listener, while row taps report
 * SELECT_ORGANIZER with the same model.
 */
package com.welraro.zaplife.viewholder

import android.annotation.SuppressLint
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.imageview.ShapeableImageView
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.adapter.OrganizerEditSpinnerAdapter
import com.welraro.zaplife.enums.ImageType
import com.welraro.zaplife.enums.ItemClickType
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.helper.MediaHelper
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.api.common.NameValueModel
import com.welraro.zaplife.model.api.request.SelectCreateEventModel
import com.welraro.zaplife.viewholder.base.BaseViewHolder

//CreateOrUpdateEventOrganizerViewHolder
class CreateOrUpdateEventOrganizerViewHolder(
    itemView: View,
    private val organizerPercentages: ArrayList<NameValueModel<Int>>,
    var listener: RecyclerViewItemListener,
    private val activity: BaseActivity?
) : BaseViewHolder(itemView, listener) {

    /**
     * Stays null when no activity was passed, so bind then attaches no adapter to the spinner.
     */
    var spinnerAdapter: OrganizerEditSpinnerAdapter? = null
    /**
     * Set by bind and read by both handlers; the row click unwraps it with !!, so the holder must
     * be bound before it can be tapped.
     */
    var eventModel: SelectCreateEventModel? = null

    private val clickListener = View.OnClickListener { view ->
        if (AppHelper.shouldProceedClick()) {
            if (view.id == R.id.linearLayout) {
                listener.onRecyclerViewItemClick(
                    ItemClickType.SELECT_ORGANIZER, eventModel!!,
                    layoutPosition, itemView
                )
            }
        }
    }

    init {
        LogHelper.debug(TAG, "init ----  adapterPosition --- $adapterPosition")
        itemView.findViewById<ConstraintLayout>(R.id.linearLayout).setOnClickListener(clickListener)
        // The adapter is created once per holder rather than on every bind, and it reads the
        // organizerPercentages list given to the constructor.
        activity?.let { a ->
            val adapter = OrganizerEditSpinnerAdapter(a, organizerPercentages)
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            this.spinnerAdapter = adapter
        }
    }

    @SuppressLint("SetTextI18n")
    fun showOrganizerView(status: Boolean) {
        if (status) {
            itemView.findViewById<TextView>(R.id.etName).visibility = View.INVISIBLE
            itemView.findViewById<ShapeableImageView>(R.id.ivOrganizerProfile).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tvOrganizerName).visibility = View.VISIBLE
        } else {
            itemView.findViewById<TextView>(R.id.etName).visibility = View.VISIBLE
            itemView.findViewById<ShapeableImageView>(R.id.ivOrganizerProfile).visibility = View.INVISIBLE
            itemView.findViewById<TextView>(R.id.tvOrganizerName).visibility = View.INVISIBLE
        }
    }

    private val itemSelectedListener = object : AdapterView.OnItemSelectedListener {
        // Spinners can also call this after a setSelection call, so picks made in code by bind and
        // selectPercentage come through here too.
        override fun onItemSelected(
            parent: AdapterView<*>, v: View?, pos: Int,
            id: Long
        ) {
            LogHelper.debug(TAG, "onItemSelected ---- adapter position --- $pos")

            // With no user chosen, the pick is not stored; the spinner is moved to whichever entry
            // holds the value 0, e.g. a pick of position 3 snaps back to that entry.
            if (eventModel?.selectedUser != null) {
                var percentage: Int?
                eventModel?.let {
                    // The cast holds because the adapter was built from organizerPercentages,
                    // whose items are NameValueModel<Int>.
                    val nameValueModel = parent.getItemAtPosition(pos) as NameValueModel<Int>
                    percentage = nameValueModel.value
                    it.percentage = percentage
                    it.percentagePosition = pos
                }
                listener.onRecyclerViewItemClick(
                    ItemClickType.SELECT_ORGANIZER_PERCENTAGE, eventModel!!,
                    layoutPosition, itemView
                )
            } else {
                selectPercentage(0)
            }

        }

        override fun onNothingSelected(p0: AdapterView<*>?) {
        }
    }

    /**
     * Takes the first entry whose value equals percentage, e.g. values [0, 25, 50] with 50 gives
     * position 2; a null or unmatched percentage leaves the spinner where it was.
     */
    fun selectPercentage(percentage: Int?) {
        LogHelper.debug(TAG, "updateOrganizersPercentage ------ ")
        var adapterPosition = -1
        var i = 0
        for (model in organizerPercentages) {

            LogHelper.debug(TAG, "onItemSelected ---- model.value --- " + model.value.toInt())
            LogHelper.debug(TAG, "onItemSelected ---- percentage --- " + percentage)

            if (percentage != null && model.value.toInt() == percentage) {
                adapterPosition = i
                break
            }
            i++
        }
        if (adapterPosition >= 0) {
            LogHelper.debug(TAG, "onItemSelected ---- updateOrganizersPercentage --- " + adapterPosition)
            itemView.findViewById<Spinner>(R.id.spPercentage).setSelection(adapterPosition)
        }
    }

    @SuppressLint("SetTextI18n")
    internal fun bind(model: SelectCreateEventModel) {
        eventModel = model
        with(itemView.findViewById<Spinner>(R.id.spPercentage)) {
            adapter = spinnerAdapter
            // Starts at the last entry, and selectPercentage below replaces this whenever the
            // model's percentage matches an entry.
            setSelection(organizerPercentages.size - 1)
            LogHelper.debug(TAG, "init ----  spPercentage ------ ")
            this.onItemSelectedListener = itemSelectedListener
        }
        // position is zero-based and shown one-based, so 0 is displayed as 1; a null position
        // throws here.
        itemView.findViewById<TextView>(R.id.tvTitle).text = String.format(itemView.context.getString(R.string.format_organizer_position), model.position!! + 1)

        if (model.selectedUser != null) {
            showOrganizerView(true)
            eventModel?.let { selectCreateEventModel ->
                selectPercentage(selectCreateEventModel.percentage)
                selectCreateEventModel.selectedUser?.let { userInfoModel ->

                    val organizerName = userInfoModel.username
                    itemView.findViewById<TextView>(R.id.tvOrganizerName).text = organizerName
                    val imageUrl = MediaHelper.getCompleteMediaUrl(userInfoModel.thumbnail)
                    MediaHelper.loadImage(itemView.context, itemView.findViewById<ShapeableImageView>(R.id.ivOrganizerProfile), null, imageUrl, ImageType.USER)
                }
            }
        } else {
            showOrganizerView(false)
            selectPercentage(0)
        }
    }
}
