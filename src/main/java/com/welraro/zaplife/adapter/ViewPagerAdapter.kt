/*
 * Serves an in-memory list of fragments as pages, with page count and page order taken straight
 * from the list as built by addFrag and addAllFrag.
 */
package com.welraro.zaplife.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible page resumed; the other pages stop
 * at started.
 */
class ViewPagerAdapter internal constructor(manager: FragmentManager  ):FragmentPagerAdapter(manager,BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val mFragmentList : ArrayList<Fragment>? =  ArrayList()

    internal fun addAllFrag(mFragmentList: ArrayList<Fragment>?) {
        this.mFragmentList?.addAll(mFragmentList!!)
    }

    internal fun addFrag(fragment: Fragment) {
        mFragmentList!!.add(fragment)
    }

    override fun getCount(): Int {
        return mFragmentList!!.size
    }

    override fun getItem(position: Int): Fragment {
        return mFragmentList!![position]
    }
}
