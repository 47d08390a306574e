/*
 * Carries configuration values as nullable Longs, each fixed at construction and read by Gson from
 * an upper-case JSON key. They cover page sizes for list and grid layouts in two orientations and
 * two sizes, image size and compression limits, an OTP resend duration, caps on special guests,
 * organizers, hosts and VIP invites, and token pricing. Because any value may be null when its key
 * is absent, every reader must supply its own fallback.
 */
package com.welraro.zaplife.model.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AppConfigurationModel(
    PAGE_SIZE_LIST_VERTICAL_SMALL: Long?,
    PAGE_SIZE_LIST_VERTICAL_LARGE: Long?,
    PAGE_SIZE_LIST_HORIZONTAL_SMALL: Long?,
    PAGE_SIZE_LIST_HORIZONTAL_LARGE: Long?,
    PAGE_SIZE_GRID_VERTICAL_SMALL: Long?,
    PAGE_SIZE_GRID_VERTICAL_LARGE: Long?,
    PAGE_SIZE_GRID_HORIZONTAL_SMALL: Long?,
    PAGE_SIZE_GRID_HORIZONTAL_LARGE: Long?,
    MAX_IMAGE_SIZE_ORIGINAL: Long?,
    MAX_IMAGE_SIZE_THUMBNAIL: Long?,
    IMAGE_COMPRESSION_QUALITY_ORIGINAL: Long?,
    IMAGE_COMPRESSION_QUALITY_THUMBNAIL: Long?,
    RESEND_OTP_DURATION: Long?,
    MAX_SPECIAL_GUESTS: Long?,
    MAX_ORGANIZERS: Long?,
    MAX_HOST_ONES: Long?,
    MAX_HOST_TWOS: Long?,
    MAX_VIP_INVITE_USERS: Long?,
    TOKEN_PRICE_IN_CENTS: Long?,
    TOKENS: Long?,
    TOKENS_PRICE: Long?,
    SHOOT_YOUR_SHOT_TOKENS: Long?
) : Serializable {


    /**
     * Property names match their JSON keys here, so the annotation only keeps the wire name stable
     * if a property is renamed.
     */
    @SerializedName("PAGE_SIZE_LIST_VERTICAL_SMALL")
    val PAGE_SIZE_LIST_VERTICAL_SMALL: Long? = PAGE_SIZE_LIST_VERTICAL_SMALL

    @SerializedName("PAGE_SIZE_LIST_VERTICAL_LARGE")
    val PAGE_SIZE_LIST_VERTICAL_LARGE: Long? = PAGE_SIZE_LIST_VERTICAL_LARGE

    @SerializedName("PAGE_SIZE_LIST_HORIZONTAL_SMALL")
    val PAGE_SIZE_LIST_HORIZONTAL_SMALL: Long? = PAGE_SIZE_LIST_HORIZONTAL_SMALL

    @SerializedName("PAGE_SIZE_LIST_HORIZONTAL_LARGE")
    val PAGE_SIZE_LIST_HORIZONTAL_LARGE: Long? = PAGE_SIZE_LIST_HORIZONTAL_LARGE

    @SerializedName("PAGE_SIZE_GRID_VERTICAL_SMALL")
    val PAGE_SIZE_GRID_VERTICAL_SMALL: Long? = PAGE_SIZE_GRID_VERTICAL_SMALL

    @SerializedName("PAGE_SIZE_GRID_VERTICAL_LARGE")
    val PAGE_SIZE_GRID_VERTICAL_LARGE: Long? = PAGE_SIZE_GRID_VERTICAL_LARGE

    @SerializedName("PAGE_SIZE_GRID_HORIZONTAL_SMALL")
    val PAGE_SIZE_GRID_HORIZONTAL_SMALL: Long? = PAGE_SIZE_GRID_HORIZONTAL_SMALL

    @SerializedName("PAGE_SIZE_GRID_HORIZONTAL_LARGE")
    val PAGE_SIZE_GRID_HORIZONTAL_LARGE: Long? = PAGE_SIZE_GRID_HORIZONTAL_LARGE

    /**
     * Image limits come in pairs, one for the original image and one for its thumbnail, and the
     * compression qualities follow the same split.
     */
    @SerializedName("MAX_IMAGE_SIZE_ORIGINAL")
    val MAX_IMAGE_SIZE_ORIGINAL: Long? = MAX_IMAGE_SIZE_ORIGINAL

    @SerializedName("MAX_IMAGE_SIZE_THUMBNAIL")
    val MAX_IMAGE_SIZE_THUMBNAIL: Long? = MAX_IMAGE_SIZE_THUMBNAIL

    @SerializedName("IMAGE_COMPRESSION_QUALITY_ORIGINAL")
    val IMAGE_COMPRESSION_QUALITY_ORIGINAL: Long? = IMAGE_COMPRESSION_QUALITY_ORIGINAL

    @SerializedName("IMAGE_COMPRESSION_QUALITY_THUMBNAIL")
    val IMAGE_COMPRESSION_QUALITY_THUMBNAIL: Long? = IMAGE_COMPRESSION_QUALITY_THUMBNAIL

    @SerializedName("RESEND_OTP_DURATION")
    val RESEND_OTP_DURATION: Long? = RESEND_OTP_DURATION

    @SerializedName("MAX_SPECIAL_GUESTS")
    val MAX_SPECIAL_GUESTS: Long? = MAX_SPECIAL_GUESTS

    @SerializedName("MAX_ORGANIZERS")
    val MAX_ORGANIZERS: Long? = MAX_ORGANIZERS

    /**
     * Unlike the neighbouring fields, the JSON keys are "MAX_HOST_1" and "MAX_HOST_2" while the
     * properties read MAX_HOST_ONES and MAX_HOST_TWOS; Kotlin code uses the property names, the
     * payload uses the keys.
     */
    @SerializedName("MAX_HOST_1")
    val MAX_HOST_ONES: Long? = MAX_HOST_ONES

    @SerializedName("MAX_HOST_2")
    val MAX_HOST_TWOS: Long? = MAX_HOST_TWOS

    @SerializedName("MAX_VIP_INVITE_USERS")
    val MAX_VIP_INVITE_USERS: Long? = MAX_VIP_INVITE_USERS


    /**
     * The three token pricing values are kept independently; nothing here derives one from
     * another, so any agreement among them depends on the values received.
     */
    @SerializedName("TOKEN_PRICE_IN_CENTS")
    val TOKEN_PRICE_IN_CENTS: Long? = TOKEN_PRICE_IN_CENTS

    @SerializedName("TOKENS")
    val TOKENS: Long? = TOKENS

    @SerializedName("TOKENS_PRICE")
    val TOKENS_PRICE: Long? = TOKENS_PRICE

    @SerializedName("SHOOT_YOUR_SHOT_TOKENS")
    val SHOOT_YOUR_SHOT_TOKENS: Long? = SHOOT_YOUR_SHOT_TOKENS


}
