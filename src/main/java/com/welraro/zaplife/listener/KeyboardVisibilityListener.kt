package com.welraro.zaplife.listener

interface KeyboardVisibilityListener {
    fun onVisibilityChanged(isVisible: Boolean)
}
