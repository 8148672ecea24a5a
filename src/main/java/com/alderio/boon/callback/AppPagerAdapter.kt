/*
 * Pager adapter that builds each page through the subclass's fragment(position) and takes both
 * page count and titles from one array, so positions run from 0 to titles.size - 1. With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed.
 */
package com.alderio.boon.callback

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

abstract class AppPagerAdapter(fm: FragmentManager, private val titles: Array<String>) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    abstract fun fragment(position: Int): Fragment

    override fun getItem(position: Int): Fragment = fragment(position)

    override fun getCount(): Int = titles.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
