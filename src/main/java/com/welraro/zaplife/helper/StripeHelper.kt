package com.welraro.zaplife.helper

import com.stripe.android.Stripe
import com.stripe.android.TokenCallback
import com.stripe.android.model.Card
import com.stripe.android.model.Token
import com.welraro.zaplife.application.AppController
import com.welraro.zaplife.constant.StripeConst
import com.welraro.zaplife.listener.StripeListener

/**
 * Turns a card into a Stripe token, answered through the StripeListener under the request code
 * CREATE_TOKEN. The publishable key is the system property zaplife.stripe.key; without it a test
 * key that Stripe refuses is used.
 */
object StripeHelper {
    private val TAG: String = StripeHelper::class.java.simpleName

    private val publishableKey: String
        get() = System.getProperty("zaplife.stripe.key") ?: "pk_test_placeholder"

    internal fun createToken(card: Card, listener: StripeListener) {
        try {
            Stripe(AppController.mInstance!!, publishableKey).createToken(card, object : TokenCallback {
                override fun onSuccess(token: Token) {
                    LogHelper.debug(TAG, "createToken: onSuccess")
                    listener.onStripeSuccess(StripeConst.REQUEST_CODE.CREATE_TOKEN, token)
                }

                override fun onError(error: Exception) {
                    LogHelper.error(TAG, "createToken: onError- ${error.message}")
                    listener.onStripeFailure(StripeConst.REQUEST_CODE.CREATE_TOKEN, error.message)
                }
            })
        } catch (e: Exception) {
            LogHelper.error(TAG, "createToken: ${e.message}")
            listener.onStripeFailure(StripeConst.REQUEST_CODE.CREATE_TOKEN, e.message)
        }
    }
}
