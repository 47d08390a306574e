/*
 * Reports a failed short-link request by showing the same error message the success listener uses
 * for a missing link; the exception is not used.
 */
package com.welraro.zaplife.helper

import com.google.android.gms.tasks.OnFailureListener
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity

class ShortLinkFailureListener(
    private val baseActivity: BaseActivity
) : OnFailureListener {
    override fun onFailure(it: Exception) {
        baseActivity.showErrorMessageView(
            baseActivity.getString(R.string.unable_to_generate_shareable_link),
            false
        )
    }
}
