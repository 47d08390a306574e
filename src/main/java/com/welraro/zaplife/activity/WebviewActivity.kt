/*
 * Shows one web content screen, chosen by the "webviewType" intent extra, inside a single fragment
 * container. onCreate installs the fragment factory and the root view. onPostCreate then turns the
 * type into a toolbar title, enables all views, and builds the fragment through the same factory
 * with the type in its arguments. Both the back key and the toolbar home button end with
 * finishCurrentActivity.
 */
package com.welraro.zaplife.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.enums.WebviewType
import com.welraro.zaplife.factory.WebviewActivityFactory
import com.welraro.zaplife.fragment.WebviewFragment
import com.welraro.zaplife.helper.AppHelper

class WebviewActivity : BaseActivity() {



    private val fragmentFactory = WebviewActivityFactory(null, false)

    override fun enableDisableViews(status: Boolean, enableDisableType: EnableDisableType?, message: String?, swipeRefresh: SwipeRefreshLayout?, layoutLoadMore: View?, progressView: View?) {
        super.enableDisableViews(status, enableDisableType, message, swipeRefresh, layoutLoadMore, progressView)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finishCurrentActivity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This must come before super.onCreate, because that call restores any saved fragments and
        // would otherwise build them with the default factory.
        supportFragmentManager.fragmentFactory = fragmentFactory
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)

        val clRoot: ConstraintLayout = findViewById(R.id.clRoot)
        super.updateRootView(clRoot)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // When shouldProceedClick rejects a click, the method still falls through to return true,
        // so the item counts as handled.
        if (AppHelper.shouldProceedClick()) {
            when (item.itemId) {
                android.R.id.home -> {
                    finishCurrentActivity()
                }

                else ->
                    return super.onOptionsItemSelected(item)
            }
        }

        return true
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // This when is used as a value, so it must cover every WebviewType, and adding a constant
        // to the enum needs a new branch here.
        val title: String = when (getWebviewType()) {
            WebviewType.PRIVACY_POLICY -> {
                getString(R.string.privacy_policy)
            }
            WebviewType.HELP -> {
                getString(R.string.help)
            }
            WebviewType.ABOUT -> {
                getString(R.string.about)
            }
            WebviewType.TERMS_AND_CONDITIONS -> {
                getString(R.string.terms_and_conditions)
            }
            WebviewType.CASH_OUT_GUIDE -> {
                getString(R.string.cash_out_guide)
            }
            WebviewType.STRIPE_CONNECT -> {
                getString(R.string.stripe_connect)
            }
        }

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        super.setUpToolbarWithTitle(toolbar, true, title)

        enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)

        // A new fragment is built on every onPostCreate, but it is only added when
        // savedInstanceState is null; after recreation the restored fragment stays in place.
        val webviewFragment: WebviewFragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, WebviewFragment::class.java.name) as WebviewFragment

        val bundle = Bundle()
        // This key matches the intent extra read in getWebviewType, so the fragment sees the same
        // type as the activity.
        bundle.putSerializable("webviewType", getWebviewType())
        webviewFragment.arguments = bundle

        val flFragmentContainer: FrameLayout = findViewById(R.id.flFragmentContainer)
        if (savedInstanceState == null) super.addFragmentWithoutAnimation(flFragmentContainer.id, webviewFragment)
    }



    fun getWebviewType(): WebviewType {
        // If the extra is missing or holds another type, the cast throws.
        return intent.getSerializableExtra("webviewType") as WebviewType
    }


}
