/*
 * Shows a PayPal connection page, taken from the "paypal" intent extra, inside a WebView in the
 * activity_stripe_connect layout. onCreate reads the link, sets up the layout and toolbar, then
 * posts DelayedStartRunnable. That runnable gives the WebView PayPalWebViewClient and the
 * chromeClient field, sets its settings and loads the link. PayPalWebViewClient toggles the
 * progress bar, keeps navigation in the same WebView and answers SSL errors with a dialog.
 * chromeClient swaps the main layout for page-supplied fullscreen views and shows JavaScript
 * alerts as native dialogs.
 */
package com.welraro.zaplife.activity

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.model.notification.NotificationModel

class PayPalConnectActivity : BaseActivity() {

    private var titleText = ""
    private var linkText = ""
    /**
     * Centered, wrap-content layout params used in onShowCustomView when the page's fullscreen
     * view is added to fullscreen_custom_content.
     */
    private var coverScreenGravityName = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        Gravity.CENTER
    )

    /**
     * Non-null only while a page-supplied fullscreen view is shown: onShowCustomView sets it and
     * onHideCustomView clears it.
     */
    private var customView: View? = null
    private val chromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onHideCustomView() {
            // Does nothing when no fullscreen view is showing; otherwise it removes the view,
            // hides the fullscreen container and makes linearlayout visible again, undoing
            // onShowCustomView.
            customView
                ?.let {
                    customView?.visibility = View.GONE
                    findViewById<FrameLayout>(R.id.fullscreen_custom_content).removeView(customView)
                    customView = null
                    findViewById<FrameLayout>(R.id.fullscreen_custom_content).visibility = View.GONE
                    findViewById<LinearLayoutCompat>(R.id.linearlayout).visibility = View.VISIBLE
                }
        }

        override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
            // Only one fullscreen view is shown at a time: if one is already up, the new request
            // is reported as hidden at once and ignored.
            when {
                this@PayPalConnectActivity.customView != null -> {
                    callback!!.onCustomViewHidden()
                    return
                }
            }
            customView = view

            // The fullscreen container is shown and brought to the front while linearlayout is
            // hidden, so the page's view covers the normal screen.
            findViewById<FrameLayout>(R.id.fullscreen_custom_content)!!
                .run {
                    addView(customView, coverScreenGravityName)
                    this@PayPalConnectActivity.findViewById<LinearLayoutCompat>(R.id.linearlayout).visibility = View.GONE
                    this@PayPalConnectActivity.findViewById<FrameLayout>(R.id.fullscreen_custom_content).visibility = View.VISIBLE
                    this@PayPalConnectActivity.findViewById<FrameLayout>(R.id.fullscreen_custom_content).bringToFront()
                }
        }

        // Returning true marks each console message as handled, so WebView does not pass it on to
        // its default handling.
        override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
            return true
        }

        // The alert becomes a cancellable native dialog and is confirmed immediately, so the
        // page's script continues without waiting for the user to close it.
        override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
            val builder = AlertDialog.Builder(view!!.context)
            builder.setMessage(message).setCancelable(true).show()
            result!!.confirm()
            return true
        }
    }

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

    /**
     * Back closes the screen directly; it does not step back through the WebView's history.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * A positive action on a notification dialog only logs the notification and shows a message
     * that this screen can't be left.
     */
    override fun onNotificationDialogPositiveEvent(notificationModel: NotificationModel?) {
        notificationModel?.run {
            LogHelper.debug(
                TAG,
                "onNotificationDialogPositiveEvent: id- $id, type- $notificationType, moduleId- $moduleId"
            )
            showErrorMessageView(getString(R.string.you_cant_leave_this_screen), false)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the extra is absent, linkText stays empty.
        if (intent.hasExtra("paypal")) {
            linkText =
                intent.getStringExtra("paypal")!!
        }

        setContentView(R.layout.activity_stripe_connect)
        updateRootView(findViewById(R.id.rlRoot))

        // An empty link finishes the activity.
        if (0 == linkText.length) {
            finish()
        }

        setUpToolbarWithTitle(
            findViewById(R.id.toolbar),
            true,
            getString(R.string.paypal_connect)
        )

        // The WebView is set up and loaded 100 ms later through the main looper, not directly
        // inside onCreate.
        Handler(Looper.getMainLooper()).postDelayed(
            DelayedStartRunnable(this),
            100L
        )
    }

    /**
     * Sets the WebView's client, settings and chrome client before calling loadUrl, so the first
     * page load already goes through PayPalWebViewClient and chromeClient.
     */
    private class DelayedStartRunnable(var activity: PayPalConnectActivity) : Runnable {
        @SuppressLint("SetJavaScriptEnabled")
        override fun run() {
            activity.findViewById<WebView>(R.id.webView)?.apply {
                this?.webViewClient = activity.PayPalWebViewClient()
                this?.settings?.javaScriptEnabled = true
                this?.settings?.setSupportZoom(true)
                this?.settings?.builtInZoomControls = true
                this?.settings?.displayZoomControls = true
                this?.settings?.setSupportMultipleWindows(true)
                this?.settings?.javaScriptCanOpenWindowsAutomatically = true
                this?.settings?.safeBrowsingEnabled = true
                this?.settings?.domStorageEnabled = true
                this?.settings?.useWideViewPort = true
                this?.webChromeClient = activity.chromeClient
                this?.loadUrl(activity.linkText)
            }
        }
    }

    private inner class PayPalWebViewClient : WebViewClient() {

        /**
         * The dialog offers only a cancel button, wired to SslErrorDialogListener with index 1, so
         * tapping it cancels the load; setCancelable(false) means it cannot be dismissed any other
         * way.
         */
        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            val builder = AlertDialog.Builder(this@PayPalConnectActivity)
            builder.setMessage(R.string.notification_error_ssl_cert_invalid)
                .setCancelable(false)
                .setNegativeButton(
                    getString(R.string.cancel),
                    SslErrorDialogListener(
                        1,
                        handler
                    )
                )
            val dialog = builder.create()
            dialog.show()
        }

        /**
         * Each navigation is loaded into this same WebView after the chrome client is reattached;
         * returning true tells WebView the URL was already handled here.
         */
        override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
            webView.webChromeClient = chromeClient
            webView.loadUrl(url)
            return true
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Hides the progress bar that onPageStarted showed.
            findViewById<ProgressBar>(R.id.progress_bar)?.visibility = View.GONE
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Shows the progress bar on the UI thread for each page start; onPageFinished hides it
            // again.
            runOnUiThread {
                findViewById<ProgressBar>(R.id.progress_bar)?.visibility = View.VISIBLE
            }
        }

        // 0 proceeds past the SSL error, 1 cancels the load
        inner class SslErrorDialogListener(private val buttonIndex: Int, private val target: Any) :
            DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                when (buttonIndex) {
                    0 -> (target as SslErrorHandler).proceed()
                    1 -> (target as SslErrorHandler).cancel()
                    else -> throw NullPointerException()
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's home button goes through onBackPressed, so it also just finishes the
            // activity.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

}
