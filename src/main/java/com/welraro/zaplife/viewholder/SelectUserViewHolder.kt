/*
 * Shows one user in a selectable list with a check mark. bind stores the model, loads its
 * thumbnail and name, and shows the check mark only when the model's id is in the shared
 * selectedUserIds list. A tap on the root sends the stored user as SELECT_USER to the listener,
 * but only when AppHelper.shouldProceedClick allows it. The holder only reads the selected ids, so
 * the check mark changes only when bind or setSelectedVisible is called again.
 */
package com.welraro.zaplife.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.imageview.ShapeableImageView
import com.welraro.zaplife.R
import com.welraro.zaplife.enums.ImageType
import com.welraro.zaplife.enums.ItemClickType
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.MediaHelper
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.api.response.UserInfoModel
import com.welraro.zaplife.viewholder.base.BaseViewHolder

class SelectUserViewHolder(itemView: View, val selectedUserIds: ArrayList<String>, val itemListener: RecyclerViewItemListener) : BaseViewHolder(itemView, itemListener) {

	/**
	 * Set by bind. The click handler asserts it is non-null, so a tap before the first bind would
	 * throw.
	 */
	private var user: UserInfoModel? = null

	private val clickListener = View.OnClickListener {
		if (AppHelper.shouldProceedClick()) {
			when (it.id) {
				R.id.clRoot -> {
					itemListener.onRecyclerViewItemClick(ItemClickType.SELECT_USER, user!!, layoutPosition, itemView)
				}
			}
		}
	}

	init {
		itemView.findViewById<ConstraintLayout>(R.id.clRoot).setOnClickListener(clickListener)
	}

	fun setSelectedVisible(status: Boolean) {
		// GONE, not INVISIBLE, so the hidden check mark takes no layout space.
		itemView.findViewById<ImageView>(R.id.ivSelected).visibility = if(status) View.VISIBLE else View.GONE
	}

	internal fun bind(model: UserInfoModel) {
		user = model
		val userImageThumbUrl = MediaHelper.getCompleteMediaUrl(model.thumbnail)
		val userName = model.username;
		// Only the thumbnail URL is passed; the full-image argument is null.
		MediaHelper.loadImage(itemView.context, itemView.findViewById<ShapeableImageView>(R.id.ivUserImage), null, userImageThumbUrl, ImageType.USER)
		itemView.findViewById<TextView>(R.id.tvName).text = userName
		// Both branches are needed because rows are recycled: without the else, a reused row would
		// keep the last user's check mark. With ids ["7"], model.id "7" shows it and "8" hides it.
		if(selectedUserIds.contains(model.id)){
			setSelectedVisible(true)
		}
		else{
			setSelectedVisible(false)
		}
	}
}
