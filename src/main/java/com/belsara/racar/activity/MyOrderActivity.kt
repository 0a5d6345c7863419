/*
 * Builds two OrderListFragment pages once in initView and shows them in a ViewPager with a tab
 * strip. The pages are labelled from titles by index. Results for request 20112 that reach this
 * activity are passed on to the page currently shown.
 */
package com.belsara.racar.activity

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import com.belsara.base.RiceBaseActivity
import com.belsara.racar.R
import com.belsara.racar.fragment.OrderListFragment
import kotlinx.android.synthetic.main.activity_my_order.*

/**
 * 我的订单：自己支付("1") 与 找人代付("2") 两个订单列表
 */
class MyOrderActivity : RiceBaseActivity() {

    var listFragments: MutableList<Fragment> = mutableListOf()
    // Matched to listFragments by index: index 0 is type "1" and index 1 is type "2".
    var titles = mutableListOf("自己支付", "找人代付")

    override fun clear() {
    }

    override fun getIntentData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_order
    }

    override fun initView() {
        toolbar.setTitle("我的订单")
        listFragments.add(OrderListFragment.newInstance("1"))
        listFragments.add(OrderListFragment.newInstance("2"))
        // Uses the activity's own fragment manager because the pages belong directly to this
        // activity.
        viewPager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return listFragments[position]
            }

            override fun getCount(): Int {
                return listFragments.size
            }

            override fun getPageTitle(position: Int): CharSequence {
                return titles[position]
            }
        }
        // The tab strip starts on page 0.
        mPagerTab.setViewPager(viewPager, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The share screen is started from this activity (ShareUtils.doShare), so its result 20112
        // lands here; the list fragment that offered the share shows the outcome.
        if (requestCode == 20112) {
            // viewPager.currentItem picks the fragment, and listFragments holds the same instances
            // the adapter returns.
            listFragments[viewPager.currentItem].onActivityResult(requestCode, resultCode, data)
        }
    }
}
