/*
 * Pages a fixed list of fragments inside a parent fragment and titles page i with titles[i].
 * titles must be at least as long as fragments, because getCount uses only fragments.size while
 * getPageTitle indexes titles directly.
 */
package com.belsara.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * 带标题的 Fragment 分页适配器（挂在 fragment 的 childFragmentManager 上），第 i 页的标题为 titles[i]
 */
class SimpeViewPaperAdaper(fragment: Fragment, private val fragments: List<Fragment>, private val titles: List<String>) :
    FragmentStatePagerAdapter(fragment.childFragmentManager) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
