/*
 * Shows one image full screen in a TouchImageView over a translucent black background, and ivClose
 * dismisses it. onCreate sets up the window and loads the image with its thumbnail URL through
 * MediaHelper. updateData replaces both URLs and reloads into the same view.
 */
package com.welraro.zaplife.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.dialog.base.BaseDialog
import com.welraro.zaplife.enums.ImageType
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.MediaHelper
import com.welraro.zaplife.utils.TouchImageView

class ImageDialog(
    private val baseActivity: BaseActivity,
    var imageUrl: String?,
    var imageThumbUrl: String?,
    var imageType: ImageType
) : BaseDialog(
    baseActivity,
    R.style.DialogCenterStyle
) {
    private fun loadImage() {
        MediaHelper.run {
            loadImage(
                context,
                findViewById<TouchImageView>(R.id.ivImage) as ImageView,
                imageThumbUrl,
                imageUrl,
                imageType,
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_image)
        // Back presses and outside taps do not close the dialog, which leaves ivClose as the way
        // out.
        setCancelable(false)

        val window = window
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            val colorDrawable = ColorDrawable(ContextCompat.getColor(baseActivity, R.color.transparentBlack))
            window.setBackgroundDrawable(colorDrawable)
        }

        loadImage()

        findViewById<ImageView>(R.id.ivClose).setOnClickListener(clickListener)
    }

    /**
     * This is initialized at construction, before onCreate attaches it. Taps are dropped when
     * AppHelper.shouldProceedClick returns false.
     */
    private val clickListener =
        View.OnClickListener { view ->

            if (!AppHelper.shouldProceedClick()) {
                return@OnClickListener
            }

            when (view.id) {
                R.id.ivClose -> {
                    dismiss()
                }
            }
        }

    /**
     * Both URLs are assigned before loadImage, which reads the fields.
     */
    internal fun updateData(imageUrl: String?, imageThumbUrl: String?) {
        this.imageUrl = imageUrl
        this.imageThumbUrl = imageThumbUrl

        loadImage()
    }
}
