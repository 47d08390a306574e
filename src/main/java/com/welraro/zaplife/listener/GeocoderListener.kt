package com.welraro.zaplife.listener

interface GeocoderListener {
    fun onAddressFetched(address: String?)
}
