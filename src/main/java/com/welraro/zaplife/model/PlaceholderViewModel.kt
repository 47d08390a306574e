/*
 * Wraps one mutable ImageView reference in an open, Serializable class that subclasses may extend.
 */
package com.welraro.zaplife.model

import android.widget.ImageView

import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class PlaceholderViewModel(
    @SerializedName("ivPlaceholder") var ivPlaceholder: ImageView) : Serializable {
}
