/*
 * Shows one item_comment row per CommentModel in a RecyclerView, binding by position and giving
 * each holder the shared listener. The count and binding read chatsList directly, so edits to that
 * public list appear only after the adapter is notified.
 */
package com.welraro.zaplife.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.api.response.CommentModel
import com.welraro.zaplife.viewholder.CommentViewHolder

/**
 * activity is accepted but never stored. chatsList is public, so other code can change the list
 * the adapter reads.
 */
class CommentAdapter(activity: BaseActivity?, private val listener: RecyclerViewItemListener, val chatsList: ArrayList<CommentModel>) : RecyclerView.Adapter<CommentViewHolder>() {

    override fun getItemCount(): Int {
        return chatsList.size
    }

    override fun onBindViewHolder(holder: CommentViewHolder, position: Int) {
        holder.bind(chatsList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder {
        return CommentViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_comment, parent, false), listener)
    }

    /**
     * The body is empty, so calling this has no effect.
     */
    internal fun destroyObjects() {

    }
}
