/*
 * Feeds a pager with fragments from a list plus optional titles. The two-argument constructor only
 * stores the list. The three-argument one goes through setFragments, which removes the currently
 * held fragments from the FragmentManager, commits and runs that at once, then swaps in the new
 * list and calls notifyDataSetChanged.
 */
package com.welbelix.baselib.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import java.util.ArrayList

class BaseFragmentAdapter : FragmentPagerAdapter {
    private var fragmentList: List<Fragment>? = ArrayList()
    private var mTitles: List<String>? = null

    constructor(fm: FragmentManager, fragmentList: List<Fragment>) : super(fm) {
        this.fragmentList = fragmentList
    }

    constructor(fm: FragmentManager, fragmentList: List<Fragment>, mTitles: List<String>) : super(fm) {
        this.mTitles = mTitles
        // fragmentList is still the initial empty list here, so the removal loop in setFragments
        // finds nothing to remove.
        setFragments(fm, fragmentList, mTitles)
    }

    private fun setFragments(fm: FragmentManager, fragments: List<Fragment>, mTitles: List<String>) {
        this.mTitles = mTitles

        if (this.fragmentList != null) {
            val ft = fm.beginTransaction()
            if (fragmentList != null) {
                for (f in fragmentList!!) {
                    ft.remove(f)
                }
            }

            // Committing while allowing state loss avoids the exception thrown after the host has
            // saved its state; executePendingTransactions then finishes the removal before the new
            // list is used.
            ft?.commitAllowingStateLoss()
            fm.executePendingTransactions()
        }


        this.fragmentList = fragments

        notifyDataSetChanged()
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // With no titles, every page gets an empty title; a position beyond the titles list
        // throws.
        return mTitles?.get(position) ?: ""
    }

    override fun getItem(position: Int): Fragment {
        return fragmentList!![position]
    }

    override fun getCount(): Int {
        return fragmentList!!.size
    }
}
