/*
 * Holds fixed volume levels, a cap on rendered audience views, numeric user prefixes, video sizes
 * and frame rates per room kind, and handler message codes. The only mutable state is the current
 * video dimension and frame rate in DEFAULT_VALUE, shared process-wide.
 */
package com.welraro.zaplife.constant

import io.agora.rtc.video.VideoEncoderConfiguration

interface AgoraConstant {
    object DEFAULT_VALUE {
        /**
         * Volume levels span 0 to 100, with 50 as the midpoint.
         */
        const val VOLUME_MEDIUM = 50
        const val VOLUME_FULL = 100
        const val VOLUME_OFF = 0

        const val MAX_AUDIENCE_RENDERING = 4

        const val PREFIX_APP_USER = 111
        const val PREFIX_WEB_USER = 222
        const val PREFIX_WEB_HOST = 333


        const val VIDEO_DIMENSION_SYS_WIDTH = 240
        const val VIDEO_DIMENSION_SYS_HEIGHT = 320
        const val VIDEO_FRAME_RATE_SYS = 30

        const val VIDEO_DIMENSION_EVENT_WITHOUT_DANCE_FLOOR_WIDTH = 240
        const val VIDEO_DIMENSION_EVENT_WITHOUT_DANCE_FLOOR_HEIGHT = 320
        const val VIDEO_FRAME_RATE_EVENT_WITHOUT_DANCE_FLOOR = 30

        const val VIDEO_DIMENSION_EVENT_WITH_DANCE_FLOOR_WIDTH = 180
        const val VIDEO_DIMENSION_EVENT_WITH_DANCE_FLOOR_HEIGHT = 240
        const val VIDEO_FRAME_RATE_EVENT_WITH_DANCE_FLOOR = 15

        const val VIDEO_DIMENSION_VIP_ROOM_WIDTH = 180
        const val VIDEO_DIMENSION_VIP_ROOM_HEIGHT = 240
        const val VIDEO_FRAME_RATE_VIP_ROOM = 15

        /**
         * Starts at the with-dance-floor size, 180 by 240, which equals the VIP room size; any
         * assignment is seen by every reader.
         */
        var currentVideoDimension = VideoEncoderConfiguration.VideoDimensions(
            VIDEO_DIMENSION_EVENT_WITH_DANCE_FLOOR_WIDTH,
            VIDEO_DIMENSION_EVENT_WITH_DANCE_FLOOR_HEIGHT
        )
        /**
         * The 15 fps default matches VIDEO_FRAME_RATE_EVENT_WITH_DANCE_FLOOR, pairing with the
         * dimension above.
         */
        var currentVideoFrameRate = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15
    }

    /**
     * Codes must stay distinct so a handler can tell them apart; EXIT's value falls between
     * PREVIEW and LEAVE_CHANNEL despite its place here.
     */
    object HANDLER_MESSAGE {
        const val JOIN_CHANNEL = 0x00100002
        const val JOIN_SUB_CHANNEL = 0x00100003
        const val PREVIEW = 0x00100004
        const val LEAVE_CHANNEL = 0x00100006
        const val LEAVE_SUB_CHANNEL = 0x00100007
        const val EXIT = 0x00100005
        const val CONFIG_ENGINE = 0x00100008
        const val REMOTE_VIEW = 0x00100009
    }
}
