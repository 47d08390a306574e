/*
 * Supplies spinner rows for a list of IdNameValueModel and shows each item's name. The open
 * drop-down and the closed selection use different layouts. Both methods inflate a new row on
 * every call and ignore convertView, so no row is reused.
 */
package com.welraro.zaplife.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.model.api.common.IdNameValueModel

class CategorySpinnerAdapter(private val activity: BaseActivity, private val categoriesList: List<IdNameValueModel>) : ArrayAdapter<Any>(activity, 0, categoriesList) {

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Rows for the open list use item_spinner_category, which must contain a TextView with id
        // tv.
        val row = View.inflate(activity, R.layout.item_spinner_category, null)

        val tvGender = row.findViewById<TextView>(R.id.tv)
        tvGender.text = categoriesList[position].name

        return row
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The closed view uses item_spinner_category_default but reads the same tv id and the same
        // name field.
        val row = View.inflate(activity, R.layout.item_spinner_category_default, null)

        val tvGender = row.findViewById<TextView>(R.id.tv)
        tvGender.text = categoriesList[position].name

        return row
    }

    internal fun destroyObjects() {

    }
}
