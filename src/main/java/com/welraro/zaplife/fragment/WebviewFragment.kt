/*
 * Shows one web page in a WebView, picked by the WebviewType stored under "webviewType" in the
 * fragment arguments. In onActivityCreated the constructor flag shows or hides the header. When
 * the header is shown, the same type also picks the toolbar title, and the navigation icon passes
 * back navigation to the listener. The type then selects which ApiHelper URL the WebView loads.
 * The arguments must hold that key before onActivityCreated runs, because the getter casts the
 * value without a null check.
 */
package com.welraro.zaplife.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.welraro.zaplife.R
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.enums.WebviewType
import com.welraro.zaplife.fragment.base.BaseFragment
import com.welraro.zaplife.helper.ApiHelper
import com.welraro.zaplife.listener.HomeFragmentListener

/**
 * The listener may be null, and then back navigation does nothing; shouldShowToolbar controls both
 * the header's visibility and whether the title and navigation are set up.
 */
class WebviewFragment(
    private val homeFragmentListener: HomeFragmentListener?,
    private val shouldShowToolbar: Boolean
) : BaseFragment() {

    /**
     * Read again from the arguments on every access rather than cached, so both when blocks below
     * each do their own lookup and cast.
     */
    private val webviewType: WebviewType
        get() = arguments?.getSerializable("webviewType") as WebviewType

    private fun goBack() {
        homeFragmentListener?.onCallGoBack()
    }

    override fun enableDisableViews(
        status: Boolean,
        enableDisableType: EnableDisableType?,
        message: String?,
        swipeRefresh: SwipeRefreshLayout?,
        layoutLoadMore: View?,
        progressView: View?
    ) {
        super.enableDisableViews(status, enableDisableType, message, swipeRefresh, layoutLoadMore, progressView)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val layoutHeader = requireView().findViewById<View>(R.id.layoutHeader)
        // GONE rather than INVISIBLE, so a hidden header takes up no layout space.
        layoutHeader.visibility = if (shouldShowToolbar) View.VISIBLE else View.GONE
        if (shouldShowToolbar) {
            // This when is used as an expression, so it must cover every WebviewType constant;
            // adding a constant to the enum stops this line compiling until it gets a title.
            val title = when (webviewType) {
                WebviewType.PRIVACY_POLICY -> getString(R.string.privacy_policy)
                WebviewType.HELP -> getString(R.string.help)
                WebviewType.ABOUT -> getString(R.string.about)
                WebviewType.TERMS_AND_CONDITIONS -> getString(R.string.terms_and_conditions)
                WebviewType.CASH_OUT_GUIDE -> getString(R.string.cash_out_guide)
                WebviewType.STRIPE_CONNECT -> getString(R.string.stripe_connect)
            }
            val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
            val tvTitle: TextView = toolbar.findViewById(R.id.tvTitle)
            setUpToolbarWithTitle(toolbar, tvTitle, true, title)
            // Back navigation from the toolbar goes through the same listener path as goBack, so a
            // null listener makes the icon a no-op.
            toolbar.setNavigationOnClickListener { goBack() }
        }

        // Views are enabled with the ALL type before any page load starts.
        enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)

        // Get a handle to the WebView
        val webView = view?.findViewById<WebView>(R.id.webView)

        if (webView != null) {
            // Load content into the WebView
            when (webviewType) {
                WebviewType.PRIVACY_POLICY -> {
                    // Load the URL of the privacy policy
                    webView.loadUrl(ApiHelper.privacyPolicyUrl)
                }
                WebviewType.HELP -> {
                    // Load the URL of the help page
                    webView.loadUrl(ApiHelper.helpUrl)
                }
                WebviewType.ABOUT -> {
                    // Load the URL of the about page
                    webView.loadUrl(ApiHelper.aboutUrl)
                }
                WebviewType.TERMS_AND_CONDITIONS -> {
                    // Load the URL of the terms and conditions
                    webView.loadUrl(ApiHelper.termsAndConditionsUrl)
                }
                WebviewType.CASH_OUT_GUIDE -> {
                    // Load the URL of the cash out guide
                    webView.loadUrl(ApiHelper.cashOutGuideUrl)
                }
                WebviewType.STRIPE_CONNECT -> {
                    // Nothing is loaded for Stripe Connect
                    getString(R.string.blank_string)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_webview, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
