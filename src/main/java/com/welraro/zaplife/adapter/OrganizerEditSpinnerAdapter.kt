/*
 * Supplies spinner rows for organizers given as NameValueModel<Int>, showing each entry's name in
 * tvSpinnerItem: the open drop-down uses item_spinner_organizer_edit and the closed spinner uses
 * item_spinner_organizer_edit_default.
 */
package com.welraro.zaplife.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.model.api.common.NameValueModel

class OrganizerEditSpinnerAdapter(val activity: BaseActivity, organizersList: List<NameValueModel<Int>>) :
    ArrayAdapter<Any?>(activity, 0, organizersList) {

    /**
     * The superclass holds the list as Any?, so this typed copy of the reference is what lets name
     * be read.
     */
    private val organizers: List<NameValueModel<Int>> = organizersList

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = View.inflate(
            activity,
            R.layout.item_spinner_organizer_edit,
            null
        )

        val tvGender: TextView = view.findViewById(R.id.tvSpinnerItem)
        tvGender.text = organizers[position].name
        return view
    }

    /**
     * Draws the item shown in the closed spinner, using a separate layout from the drop-down rows.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = View.inflate(
            activity,
            R.layout.item_spinner_organizer_edit_default,
            null
        )

        val tvGender: TextView = view.findViewById(R.id.tvSpinnerItem)
        tvGender.text = organizers[position].name
        return view
    }

    internal fun destroyObjects() {}
}
