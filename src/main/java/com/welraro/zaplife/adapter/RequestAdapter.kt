/*
 * Shows UserRequestModel entries in a RecyclerView, each row an item_request layout in a
 * RequestViewHolder that keeps the adapter's listener while bind supplies the request at its
 * position.
 */
package com.welraro.zaplife.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.api.response.UserRequestModel
import com.welraro.zaplife.viewholder.RequestViewHolder
import java.util.Random

class RequestAdapter(
    activity: BaseActivity?,
    private val requestList: ArrayList<UserRequestModel>,
    private val listener: RecyclerViewItemListener
) : RecyclerView.Adapter<RequestViewHolder>() {
    private val random = Random()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RequestViewHolder {
        return RequestViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_request,
                parent,
                false
            ),
            listener
        )
    }

    /**
     * Called again whenever a recycled holder moves to a new position, so a holder shows whatever
     * request bind last gave it.
     */
    override fun onBindViewHolder(eventViewHolder: RequestViewHolder, position: Int) {
        eventViewHolder.bind(requestList[position])
    }

    override fun getItemCount() = requestList.size

    internal fun destroyObjects() {}
}
