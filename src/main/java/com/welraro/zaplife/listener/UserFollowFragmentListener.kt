package com.welraro.zaplife.listener

interface UserFollowFragmentListener {
    fun onUpdateUserFollowCount(isFollowers: Boolean, count: Int)
}
