/*
 * Supplies spinner rows for named colours. Each row shows the name beside a swatch filled with the
 * colour parsed from the item's value string. The open drop-down and the closed view use separate
 * layouts but the same tv and ivColor ids. Every call inflates a fresh row and ignores
 * convertView.
 */
package com.welraro.zaplife.adapter

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.model.api.common.NameValueModel

class ColorSpinnerAdapter(private val activity: BaseActivity, private val colorsList: List<NameValueModel<String>>) : ArrayAdapter<Any>(activity, 0, colorsList) {

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = View.inflate(activity, R.layout.item_spinner_color, null)

        val tvName = row.findViewById<TextView>(R.id.tv)
        tvName.text = colorsList[position].name

        val ivColor = row.findViewById<ImageView>(R.id.ivColor)
        // Color.parseColor accepts strings such as "#FF0000" (opaque red) or "#80FF0000" and
        // throws IllegalArgumentException on input it cannot parse. Every value in colorsList must
        // therefore be a valid colour string.
        ivColor.setImageDrawable(ColorDrawable(Color.parseColor(colorsList[position].value)))

        return row
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = View.inflate(activity, R.layout.item_spinner_color_default, null)

        val tvGender = row.findViewById<TextView>(R.id.tv)
        tvGender.text = colorsList[position].name

        val ivColor = row.findViewById<ImageView>(R.id.ivColor)
        // This is the same parse as in the drop-down row, so a bad value already fails when the
        // closed spinner first draws.
        ivColor.setImageDrawable(ColorDrawable(Color.parseColor(colorsList[position].value)))

        return row
    }

    /**
     * The body is empty, so calling this has no effect.
     */
    internal fun destroyObjects() {

    }
}
