package com.welraro.zaplife.listener

interface StripeListener {
    /**
     * data is the com.stripe.android.model.Token that was created.
     */
    fun onStripeSuccess(requestCode: String, data: Any?)
    fun onStripeFailure(requestCode: String, message: String?)
}
