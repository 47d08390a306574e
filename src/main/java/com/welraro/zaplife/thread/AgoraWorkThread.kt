package com.welraro.zaplife.thread

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.SurfaceView
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseAgoraStreamingActivity
import com.welraro.zaplife.constant.AgoraConstant
import com.welraro.zaplife.helper.LogHelper
import io.agora.rtc.Constants
import io.agora.rtc.RtcChannel
import io.agora.rtc.RtcEngine
import io.agora.rtc.models.ChannelMediaOptions
import io.agora.rtc.video.VideoCanvas
import java.lang.ref.WeakReference
import java.util.concurrent.CountDownLatch

/**
 * Owns the Agora engine of one streaming screen: the main channel goes through the engine, the sub
 * channel through an RtcChannel. Calls made from another thread are queued to this thread's
 * looper, so they run one at a time in call order. waitForReady() returns once the engine exists.
 */
class AgoraWorkThread(private val activityReference: WeakReference<BaseAgoraStreamingActivity>) :
    Thread() {
    private val TAG = AgoraWorkThread::class.java.simpleName

    private val readyLatch = CountDownLatch(1)
    private var workerHandler: WorkerHandler? = null
    private val eventHandler = AgoraEventHandler()
    private var rtcEngine: RtcEngine? = null
    @Volatile
    private var rtcChannel: RtcChannel? = null

    /**
     * The role last asked for, one of Constants.CLIENT_ROLE_*; null until the first setClientRole.
     */
    var clientRole: Int? = null
        private set

    init {
        // The thread must not keep the process alive.
        isDaemon = true
    }

    override fun run() {
        Looper.prepare()
        workerHandler = WorkerHandler(this)
        createRtcEngine()
        readyLatch.countDown()
        Looper.loop()
    }

    fun waitForReady() {
        readyLatch.await()
    }

    fun handler(): AgoraEventHandler? = eventHandler

    fun rtcEngine(): RtcEngine? = rtcEngine

    fun rtcChannel(): RtcChannel? = rtcChannel

    fun setClientRole(role: Int) {
        clientRole = role
        if (currentThread() != this) {
            post(AgoraConstant.HANDLER_MESSAGE.CONFIG_ENGINE, role)
            return
        }
        applyClientRole(role)
    }

    private fun applyClientRole(role: Int) {
        rtcEngine?.setClientRole(role)
    }

    fun joinChannel(channel: String, uid: Int) {
        if (currentThread() != this) {
            post(AgoraConstant.HANDLER_MESSAGE.JOIN_CHANNEL, arrayOf<Any>(channel, uid))
            return
        }
        LogHelper.debug(TAG, "joinChannel: channel- $channel, uid- $uid")
        rtcEngine?.joinChannel(null, channel, "", uid)
    }

    /**
     * The sub channel is joined as audience; only the main channel publishes.
     */
    fun joinSubChannel(channel: String, uid: Int) {
        if (currentThread() != this) {
            post(AgoraConstant.HANDLER_MESSAGE.JOIN_SUB_CHANNEL, arrayOf<Any>(channel, uid))
            return
        }
        LogHelper.debug(TAG, "joinSubChannel: channel- $channel, uid- $uid")
        if (rtcChannel != null && rtcChannel?.channelId() != channel) {
            destroySubChannel()
        }
        if (rtcChannel == null) {
            rtcChannel = rtcEngine?.createRtcChannel(channel)
            rtcChannel?.setRtcChannelEventHandler(eventHandler.subChannelEventHandler)
        }
        val options = ChannelMediaOptions()
        options.autoSubscribeAudio = true
        options.autoSubscribeVideo = true
        rtcChannel?.setClientRole(Constants.CLIENT_ROLE_AUDIENCE)
        rtcChannel?.joinChannel(null, "", uid, options)
    }

    fun leaveChannel() {
        if (currentThread() != this) {
            post(AgoraConstant.HANDLER_MESSAGE.LEAVE_CHANNEL, null)
            return
        }
        rtcEngine?.leaveChannel()
    }

    fun leaveSubChannel() {
        if (currentThread() != this) {
            post(AgoraConstant.HANDLER_MESSAGE.LEAVE_SUB_CHANNEL, null)
            return
        }
        rtcChannel?.leaveChannel()
    }

    fun destroySubChannel() {
        if (currentThread() != this) {
            workerHandler?.post { destroySubChannel() }
            return
        }
        rtcChannel?.destroy()
        rtcChannel = null
    }

    /**
     * Starts the local camera preview in the given view, or stops it.
     */
    fun preview(start: Boolean, view: SurfaceView, uid: Int) {
        if (currentThread() != this) {
            post(AgoraConstant.HANDLER_MESSAGE.PREVIEW, arrayOf<Any>(start, view, uid))
            return
        }
        val engine = rtcEngine ?: return
        if (start) {
            engine.setupLocalVideo(VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid))
            engine.startPreview()
        } else {
            engine.stopPreview()
        }
    }

    /**
     * Quits the looper once the calls queued before this one have run, so the thread ends. The
     * engine is not destroyed: Agora keeps one per process, and the next streaming screen, which
     * starts before this one is destroyed, may already be using it.
     */
    fun exit() {
        if (currentThread() != this) {
            post(AgoraConstant.HANDLER_MESSAGE.EXIT, null)
            return
        }
        rtcEngine = null
        Looper.myLooper()?.quit()
    }

    private fun post(what: Int, obj: Any?) {
        val handler = workerHandler ?: return
        handler.sendMessage(Message.obtain(handler, what, obj))
    }

    /**
     * Live-broadcasting profile with video on. (Since Agora 3.0 the web users and hosts,
     * AgoraConstant PREFIX_WEB_*, interoperate without a further call.)
     */
    private fun createRtcEngine() {
        val activity = activityReference.get() ?: return
        try {
            val engine = RtcEngine.create(
                activity.applicationContext,
                activity.getString(R.string.agora_app_id),
                eventHandler
            )
            engine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING)
            engine.enableVideo()
            rtcEngine = engine
        } catch (e: Exception) {
            LogHelper.debug(TAG, "createRtcEngine: ${e.message}")
        }
    }

    private class WorkerHandler(workThread: AgoraWorkThread) : Handler(Looper.myLooper()!!) {
        private val workThreadReference = WeakReference(workThread)

        override fun handleMessage(msg: Message) {
            val workThread = workThreadReference.get() ?: return
            when (msg.what) {
                AgoraConstant.HANDLER_MESSAGE.CONFIG_ENGINE -> workThread.applyClientRole(msg.obj as Int)
                AgoraConstant.HANDLER_MESSAGE.JOIN_CHANNEL -> {
                    val args = msg.obj as Array<*>
                    workThread.joinChannel(args[0] as String, args[1] as Int)
                }
                AgoraConstant.HANDLER_MESSAGE.JOIN_SUB_CHANNEL -> {
                    val args = msg.obj as Array<*>
                    workThread.joinSubChannel(args[0] as String, args[1] as Int)
                }
                AgoraConstant.HANDLER_MESSAGE.LEAVE_CHANNEL -> workThread.leaveChannel()
                AgoraConstant.HANDLER_MESSAGE.LEAVE_SUB_CHANNEL -> workThread.leaveSubChannel()
                AgoraConstant.HANDLER_MESSAGE.EXIT -> workThread.exit()
                AgoraConstant.HANDLER_MESSAGE.PREVIEW -> {
                    val args = msg.obj as Array<*>
                    workThread.preview(args[0] as Boolean, args[1] as SurfaceView, args[2] as Int)
                }
            }
        }
    }
}
