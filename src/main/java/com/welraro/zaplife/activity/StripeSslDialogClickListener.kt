/*
 * Answers an SSL prompt: action 0 proceeds and 1 cancels the SslErrorHandler passed as handler;
 * other values do nothing.
 */
package com.welraro.zaplife.activity

import android.content.DialogInterface
import android.webkit.SslErrorHandler

class StripeSslDialogClickListener(private val action: Int, private val handler: Any?) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (action) {
            0 -> (handler as SslErrorHandler).proceed()
            1 -> (handler as SslErrorHandler).cancel()
        }
    }
}
