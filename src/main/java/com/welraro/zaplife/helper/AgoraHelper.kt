/*
 * Converts between plain user ids and Agora uids that carry a three-digit role prefix, and turns
 * stored system settings into Agora video encoder dimensions and frame rates. Encoding goes
 * through prefixUid with 111 for app users, 222 for web users and 333 for web hosts.
 * getDecodedUserJoinedModel reverses this by matching the prefix on the unsigned decimal form and
 * reading the rest with parseUidSuffix. The video getters read
 * SharedPreferencesHelper.systemSettingsModel on every call and fall back to fixed numbers when
 * the model or a field is null.
 */
package com.welraro.zaplife.helper

import com.welraro.zaplife.constant.AgoraConstant
import com.welraro.zaplife.enums.UserJoinedType
import com.welraro.zaplife.model.DecodedUserJoinedModel
import com.welraro.zaplife.model.api.response.SystemSettingsModel
import io.agora.rtc.video.VideoEncoderConfiguration

object AgoraHelper {

    /**
     * Returns the digits after startIndex as an Int, or null when nothing follows, e.g. 111 with
     * startIndex 3 gives null. substring throws if startIndex is past the end. The encoded uid is
     * read as Agora's unsigned 32-bit uid.
     */
    fun parseUidSuffix(encodedUid: Int, startIndex: Int): Int? {
        return encodedUid.toUInt().toString().substring(startIndex).toIntOrNull()
    }

    // Prepends the prefix digits to the uid, e.g. prefix 111 and uid 42 give 11142
    fun prefixUid(uid: Int, prefix: Int): Int {
        // Agora uids are unsigned 32-bit numbers, carried in an Int. With a three-digit prefix, uids
        // up to 9999999 fit (3339999999). An eight-digit uid or a negative uid makes toUInt throw
        // NumberFormatException.
        return "$prefix$uid".toUInt().toInt()
    }

    /**
     * Compares the int with the value of each of six FRAME_RATE constants in turn. Any int that
     * equals none of them gives AgoraConstant.DEFAULT_VALUE.currentVideoFrameRate instead of
     * failing.
     */
    fun toFrameRate(frameRate: Int) : VideoEncoderConfiguration.FRAME_RATE {
        return when(frameRate) {
            VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_1.value -> {
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_1
            }
            VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_7.value -> {
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_7
            }
            VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_10.value -> {
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_10
            }
            VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15.value -> {
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15
            }
            VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_24.value -> {
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_24
            }
            VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_30.value -> {
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_30
            }
            else -> {
                AgoraConstant.DEFAULT_VALUE.currentVideoFrameRate
            }
        }
    }

    /**
     * These prefixes must stay in step with the ones getDecodedUserJoinedModel tests. Changing one
     * side alone makes decoded uids come back with the wrong type or as null.
     */
    internal fun encodeAppUserUID(uid: Int): Int {
        return prefixUid(uid, 111)
    }

    /**
     * Reads the stored SharedPreferencesHelper.UID at call time. A stored uid that prefixUid
     * cannot fit makes this call throw as well.
     */
    internal fun encodeSelfAppUserUID(): Int {
        return encodeAppUserUID(SharedPreferencesHelper.UID)
    }

    internal fun encodeWebHostUID(uid: Int): Int {
        return prefixUid(uid, 333)
    }

    internal fun encodeWebUserUID(uid: Int): Int {
        return prefixUid(uid, 222)
    }

    /**
     * Prefixes are tested in the order 111, 222, 333 on the unsigned decimal string, so a uid that
     * prefixUid turned negative as an Int, such as 3339999999, still decodes. For example, 11142
     * gives APP_USER with 42 and 22207 gives WEB_USER with 7. The uid 333 alone gives null, and so
     * does a uid with no known prefix such as 44412.
     */
    internal fun getDecodedUserJoinedModel(encodedUID: Int): DecodedUserJoinedModel? {
        var decodedModel: DecodedUserJoinedModel? = if (encodedUID.toUInt().toString()
                .startsWith(111.toString())
        ) {
            DecodedUserJoinedModel(
                UserJoinedType.APP_USER, parseUidSuffix(
                    encodedUID, startIndex = 111
                        .toString().length
                )
            )
        } else if (encodedUID.toUInt().toString()
                .startsWith(222.toString())
        ) {
            DecodedUserJoinedModel(
                UserJoinedType.WEB_USER, parseUidSuffix(
                    encodedUID, startIndex = 222
                        .toString().length
                )
            )
        } else if (encodedUID.toUInt().toString()
                .startsWith(333.toString())
        ) {
            DecodedUserJoinedModel(
                UserJoinedType.WEB_HOST, parseUidSuffix(
                    encodedUID, startIndex = 333
                        .toString().length
                )
            )
        } else null

        // A uid made of the prefix alone leaves an empty suffix, so decodedUid is null. That
        // half-built model is dropped here, and callers get either a type with a uid or null.
        if (decodedModel?.decodedUid == null) {
            decodedModel = null
        }

        return decodedModel
    }

    /**
     * Width and height fall back separately, so settings with only one of them set give a mix. For
     * example, a stored width of 360 with no height yields 360 by 240.
     */
    internal fun getVideoDimensionEventWithDanceFloor(): VideoEncoderConfiguration.VideoDimensions {
        return VideoEncoderConfiguration.VideoDimensions(
            SharedPreferencesHelper.systemSettingsModel?.videoDimensionEventWithDanceFloorWidth
                ?: 180, SharedPreferencesHelper.systemSettingsModel?.videoDimensionEventWithDanceFloorHeight
                ?: 240
        )
    }

    internal fun getVideoDimensionEventWithoutDanceFloor(): VideoEncoderConfiguration.VideoDimensions {
        return VideoEncoderConfiguration.VideoDimensions(
            SharedPreferencesHelper.systemSettingsModel?.videoDimensionEventWithoutDanceFloorWidth
                ?: 240,
            SharedPreferencesHelper.systemSettingsModel?.videoDimensionEventWithoutDanceFloorHeight
                ?: 320
        )
    }

    internal fun getVideoDimensionSys(): VideoEncoderConfiguration.VideoDimensions {
        return VideoEncoderConfiguration.VideoDimensions(
            SharedPreferencesHelper.systemSettingsModel?.videoDimensionSysWidth ?: 240,
            SharedPreferencesHelper.systemSettingsModel?.videoDimensionSysHeight ?: 320
        )
    }

    internal fun getVideoDimensionVipRoom(): VideoEncoderConfiguration.VideoDimensions {
        return VideoEncoderConfiguration.VideoDimensions(
            SharedPreferencesHelper.systemSettingsModel?.videoDimensionVipRoomWidth ?: 180,
            SharedPreferencesHelper.systemSettingsModel?.videoDimensionVipRoomHeight ?: 240
        )
    }

    /**
     * The stored or default rate still goes through toFrameRate. A stored rate that matches no
     * listed constant therefore ends up as the AgoraConstant default, not as 15.
     */
    internal fun getVideoFrameRateEventWithDanceFloor(): VideoEncoderConfiguration.FRAME_RATE {
        return toFrameRate(
            SharedPreferencesHelper.systemSettingsModel?.videoFrameRateEventWithDanceFloor
                ?: 15
        )
    }

    internal fun getVideoFrameRateEventWithoutDanceFloor(): VideoEncoderConfiguration.FRAME_RATE {
        return toFrameRate(
            SharedPreferencesHelper.systemSettingsModel?.videoFrameRateEventWithoutDanceFloor
                ?: 30
        )
    }

    internal fun getVideoFrameRateSys(): VideoEncoderConfiguration.FRAME_RATE {
        return toFrameRate(SharedPreferencesHelper.systemSettingsModel?.videoFrameRateSys ?: 30)
    }

    internal fun getVideoFrameRateVipRoom(): VideoEncoderConfiguration.FRAME_RATE {
        return toFrameRate(SharedPreferencesHelper.systemSettingsModel?.videoFrameRateVipRoom ?: 15)
    }
}
