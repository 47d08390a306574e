/*
 * Shows a static image and then a GIF in a content-sized, undimmed window, and closes itself when
 * the GIF ends or fails. loadMedia makes the static image visible and starts both loads through
 * MediaHelper. gifRequestListener hides the static image once the GIF is ready, limits the GIF to
 * one loop and dismisses when the animation ends. updateData swaps the URLs and runs the same
 * sequence again.
 */
package com.welraro.zaplife.dialog

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.dialog.base.BaseDialog
import com.welraro.zaplife.enums.ImageType
import com.welraro.zaplife.helper.MediaHelper

class ImageAnimationDialog(
    private val baseActivity: BaseActivity,
    var gifUrl: String?,
    var imageUrl: String?,
    var imageType: ImageType
) : BaseDialog(
    baseActivity,
    R.style.DialogCenterStyle
) {
    /**
     * Both callbacks return false, so Glide still delivers the result to its target. A failed load
     * or a null resource dismisses at once, so the dialog does not stay open waiting.
     */
    private val gifRequestListener = object : RequestListener<GifDrawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<GifDrawable>?,
            isFirstResource: Boolean
        ): Boolean {
            dismiss()
            return false
        }

        override fun onResourceReady(
            resource: GifDrawable?,
            model: Any?,
            target: Target<GifDrawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            // The static image stays shown only until the GIF is ready.
            setGiftImageVisible(false)
            resource?.let {
                // With one loop, onAnimationEnd fires after a single pass, and that end is what
                // closes the dialog.
                it.setLoopCount(1)
                it.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                    override fun onAnimationEnd(drawable: Drawable) {
                        dismiss()
                    }
                })
            } ?: run {
                dismiss()
            }
            return false
        }
    }

    private fun setGiftImageVisible(status: Boolean) {
        findViewById<ImageView>(R.id.ivGiftImage).visibility = if (status) View.VISIBLE else View.GONE
    }

    private fun loadMedia() {
        // This is made visible again on every call, so after updateData the new static image shows
        // until its GIF is ready. Null is passed for the thumbnail.
        setGiftImageVisible(true)
        MediaHelper.run {
            loadImage(
                context,
                findViewById(R.id.ivGiftImage),
                null,
                imageUrl,
                imageType,
            )
            loadGifImage(
                context,
                findViewById(R.id.ivGiftAnimation),
                gifUrl,
                imageType,
                gifRequestListener
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_image_animation)
        // Back presses and outside taps do not close the dialog; closing is left to the GIF
        // callbacks.
        setCancelable(false)

        val window = window
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val colorDrawable = ColorDrawable(ContextCompat.getColor(baseActivity, R.color.transparent))
            window.setBackgroundDrawable(colorDrawable)
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            val layoutParams = window.attributes
            layoutParams.gravity = Gravity.END or Gravity.BOTTOM
        }

        loadMedia()
    }

    /**
     * The fields are replaced first because loadMedia reads them.
     */
    internal fun updateData(gifUrl: String?, imageUrl: String?) {
        this.gifUrl = gifUrl
        this.imageUrl = imageUrl

        loadMedia()
    }
}
