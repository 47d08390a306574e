/*
 * Delivers a generated short link to the user by copying it, sharing it, or both, as the two flags
 * choose.
 */
package com.welraro.zaplife.helper

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.dynamiclinks.ShortDynamicLink
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity

class ShortLinkSuccessListener(
    private val shouldCopy: Boolean,
    private val baseActivity: BaseActivity,
    private val shouldShare: Boolean
) : OnSuccessListener<ShortDynamicLink> {
    override fun onSuccess(link: ShortDynamicLink) {
        // A success can still carry no short link, and that case shows the same error as a failed
        // request. With both flags false, nothing happens.
        if (link.shortLink != null) {
            if (shouldCopy)
                AppHelper.copyToClipboard(baseActivity, link.shortLink !!.toString())
            if (shouldShare)
                AppHelper.shareText(baseActivity, link.shortLink !!.toString())
        } else {
            baseActivity.showErrorMessageView(
                baseActivity.getString(R.string.unable_to_generate_shareable_link),
                false
            )
        }
    }
}
