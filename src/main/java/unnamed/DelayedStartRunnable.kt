/*
 * When run, attaches StripeConnectActivity's own web view client and chrome client to its webView,
 * turns on JavaScript, zoom, pop-up windows, wide viewport and DOM storage, then loads the
 * activity's linkText.
 */
package unnamed

import android.annotation.SuppressLint
import android.webkit.WebView
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.StripeConnectActivity

/**
 * Sets up the web view of StripeConnectActivity and loads the Stripe link in it.
 */
class DelayedStartRunnable(private val activity: StripeConnectActivity) : Runnable {
    @SuppressLint("SetJavaScriptEnabled")
    override fun run() {
        // With no webView in the layout, nothing is set up or loaded.
        activity.findViewById<WebView>(R.id.webView)?.apply {
            webViewClient = activity.StripeConnectWebViewClient()
            settings.javaScriptEnabled = true
            settings.setSupportZoom(true)
            settings.builtInZoomControls = true
            settings.displayZoomControls = true
            settings.setSupportMultipleWindows(true)
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.safeBrowsingEnabled = true
            settings.domStorageEnabled = true
            settings.useWideViewPort = true
            webChromeClient = activity.customViewChromeClient
            // Loaded last, after every setting and both clients are in place.
            loadUrl(activity.linkText)
        }
    }
}
