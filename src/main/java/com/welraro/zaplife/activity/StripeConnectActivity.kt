/*
 * Reads a link from the "stripe" intent extra, builds the screen and toolbar, then posts a start
 * task to the main thread 100 ms later. The nested WebViewClient shows the progress bar while a
 * page loads and keeps each navigation in the same WebView. The chrome client swaps the normal
 * layout for a fullscreen frame while the page shows a custom view, with customView as the state
 * shared between show and hide. Back, the toolbar home button and notification taps never move
 * elsewhere; they either close the screen or show a message.
 */
package com.welraro.zaplife.activity

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.model.notification.NotificationModel

import unnamed.DelayedStartRunnable

class StripeConnectActivity : BaseActivity() {

    /**
     * The page's fullscreen view while one is shown, null otherwise; the show and hide callbacks
     * check it to tell whether one is active.
     */
    private var customView: View? = null

    private var titleText = ""

    /**
     * Internal so other classes in the module can read it; stays empty when the extra is absent.
     */
    internal var linkText = ""

    /**
     * Custom views from the page fill the fullscreen frame.
     */
    private var coverScreenGravityName: FrameLayout.LayoutParams =
        FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT,
            Gravity.CENTER
        )

    override fun enableDisableViews(
        status: Boolean,
        enableDisableType: EnableDisableType?,
        message: String?,
        swipeRefresh: SwipeRefreshLayout?,
        layoutLoadMore: View?,
        progressView: View?
    ) {
        super.enableDisableViews(
            status,
            enableDisableType,
            message,
            swipeRefresh,
            layoutLoadMore,
            progressView
        )
    }

    override fun onBackPressed() {
        finish()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (intent.hasExtra("stripe")) {
            linkText = intent.getStringExtra("stripe")!!
        }

        setContentView(R.layout.activity_stripe_connect)
        val typeFaceContainer: RelativeLayout = findViewById(R.id.rlRoot)
        updateRootView(typeFaceContainer)
        // A missing or empty link ends the activity.
        if (linkText.isEmpty())
            finish()
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setUpToolbarWithTitle(toolbar, true, getString(R.string.stripe_connect))

        // Deferring the task by 100 ms on the main looper lets it run after the content view and
        // toolbar are in place.
        Handler(Looper.getMainLooper()).postDelayed(
            DelayedStartRunnable(this),
            100L
        )
    }

    inner class StripeConnectWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
        }

        /**
         * Shows the spinner for every new page; onPageFinished hides it again.
         */
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            runOnUiThread {
                findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
            }
        }

        override fun onReceivedSslError(
            view: WebView,
            handler: SslErrorHandler,
            error: SslError
        ) {
            // Leave certificate errors to the platform, which cancels the load.
            super.onReceivedSslError(view, handler, error)
        }

        /**
         * Returning true tells WebView the app handled the URL itself, so it is loaded here and
         * the chrome client is installed again each time.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.webChromeClient = customViewChromeClient
            view.loadUrl(url)
            return true
        }
    }

    internal val customViewChromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onHideCustomView() {
            // With no view shown there is nothing to undo, so repeated hide calls do nothing.
            if (customView == null) {
                return
            }
            // Undoes onShowCustomView in reverse: detach the view, clear the reference, hide the
            // frame, show the main layout.
            customView!!.visibility = View.GONE
            findViewById<FrameLayout>(R.id.fullscreen_custom_content).removeView(customView)
            customView = null
            findViewById<FrameLayout>(R.id.fullscreen_custom_content).visibility = View.GONE
            findViewById<LinearLayoutCompat>(R.id.linearlayout).visibility = View.VISIBLE
        }

        override fun onJsAlert(
            view: WebView?,
            url: String?,
            message: String?,
            result: JsResult?
        ): Boolean {
            // The result is confirmed at once, so the page's script carries on without waiting for
            // the user; returning true stops WebView showing its own dialog.
            val builder: AlertDialog.Builder = AlertDialog.Builder(view!!.context)
            builder.setMessage(message).setCancelable(true).show()
            result!!.confirm()
            return true
        }

        override fun onShowCustomView(cusView: View?, callback: CustomViewCallback?) {
            // Only one custom view at a time; a second request is refused by telling its callback
            // it was hidden straight away.
            if (customView != null) {
                callback!!.onCustomViewHidden()
                return
            }
            // The view fills the frame through coverScreenGravityName, and the frame is brought to
            // the front so the hidden main layout cannot draw over it.
            findViewById<FrameLayout>(R.id.fullscreen_custom_content).addView(
                cusView, coverScreenGravityName
            )
            customView = cusView
            findViewById<LinearLayoutCompat>(R.id.linearlayout).visibility =
                View.GONE
            findViewById<FrameLayout>(R.id.fullscreen_custom_content).visibility =
                View.VISIBLE
            findViewById<FrameLayout>(R.id.fullscreen_custom_content).bringToFront()
        }

        // Returning true marks every console message as handled, so WebView skips its default
        // handling.
        override fun onConsoleMessage(cm: ConsoleMessage?): Boolean {
            return true
        }
    }

    override fun onDestroy() {
        super.onDestroy()

    }


    override fun onNotificationDialogPositiveEvent(notificationModel: NotificationModel?) {
        // A null model is ignored; otherwise the event is logged and the user is told they can't
        // leave this screen.
        notificationModel?.let {
            LogHelper.debug(
                TAG, "onNotificationDialogPositiveEvent: id- " +
                        notificationModel.id.toString() +
                        ", type- " +
                        notificationModel.notificationType.toString() +
                        ", moduleId- " +
                        notificationModel.moduleId.toString()
            )
            showErrorMessageView(getString(R.string.you_cant_leave_this_screen), false)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
