/*
 * Groups one FrameLayout and two ImageViews into a single mutable holder, so the three views can
 * be passed around together as one Serializable object.
 */
package com.welraro.zaplife.model

import android.widget.FrameLayout
import android.widget.ImageView

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class RenderingViewModel(
    @SerializedName("frameLayout") var frameLayout: FrameLayout,
    @SerializedName("ivGiftImage") var ivGiftImage: ImageView,
    @SerializedName("ivGiftAnimation") var ivGiftAnimation: ImageView
) : Serializable
