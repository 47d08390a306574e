package com.welraro.zaplife.listener

interface ApiCountListener {
    fun onApiCountIncrement()
    fun onApiCountDecrement()
}
