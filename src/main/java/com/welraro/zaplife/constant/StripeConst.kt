/*
 * Holds the request code string used when creating a Stripe token.
 */
package com.welraro.zaplife.constant

interface StripeConst {
    object REQUEST_CODE {
        const val CREATE_TOKEN = "CREATE_TOKEN"
    }
}
