/*
 * Supplies ViewPager2 with fragment instances kept in an in-memory list, built up by chained
 * addItem calls or replaced by setFragmentList. createFragment returns the stored instance for
 * each position instead of building a new one, and getItemCount reports the list size.
 */
package com.daltatix.yhyyb.views

import android.annotation.SuppressLint
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class ViewPagerFragmentAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager, lifecycle) {

    private val fragmentList = ArrayList<Fragment>()

    /**
     * A pager hosted in a fragment uses that fragment's child manager and lifecycle, while the
     * activity constructor uses the support fragment manager.
     */
    constructor(fragment: Fragment) : this(fragment.childFragmentManager, fragment.lifecycle)

    constructor(activity: FragmentActivity) : this(
        activity.supportFragmentManager,
        activity.lifecycle
    )

    fun addItem(fragment: Fragment): ViewPagerFragmentAdapter {
        fragmentList.add(fragment)
        return this
    }

    override fun createFragment(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getItemCount(): Int {
        return fragmentList.size
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setFragmentList(list: List<Fragment>): ViewPagerFragmentAdapter {
        fragmentList.clear()
        fragmentList.addAll(list)
        return this
    }
}
