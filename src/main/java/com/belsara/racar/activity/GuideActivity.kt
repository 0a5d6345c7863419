/*
 * Runs a three-page first-run guide: each GuideModel in imgs becomes a GuideFragment page in the
 * ViewPager and also a dot in the horizontal RecyclerView through PointAdapter. When a page is
 * selected, the isChecked flags in that shared list are rewritten and the dot adapter is
 * refreshed. The enter button appears only on the last page. Tapping it clears the first-run flag,
 * opens WelcomeActivity and finishes this screen.
 */
package com.belsara.racar.activity

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.belsara.base.RiceBaseActivity
import com.belsara.racar.MyApplication
import com.belsara.racar.R
import com.belsara.racar.WelcomeActivity
import com.belsara.racar.adapter.PointAdapter
import com.belsara.racar.fragment.GuideFragment
import com.belsara.racar.model.GuideModel
import com.belsara.tool.ActivityUtils
import kotlinx.android.synthetic.main.activity_guide.*

class GuideActivity : RiceBaseActivity() {
    // These flags are set at construction, so they are already in place before any lifecycle
    // callback runs.
    init {
        contentInvade = true
        whiteNavigationBarIcon = false
        whiteStatusBarIcon = false
    }

    lateinit var pointAdapter: PointAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_guide
    }

    override fun getIntentData() {

    }

    override fun initView() {
        // The first model starts checked, so the first dot is highlighted before any swipe
        // happens.
        imgs.add(GuideModel().apply {
            id = R.drawable.guide1
            isChecked = true
        })
        imgs.add(GuideModel().apply { id = R.drawable.guide2; })
        imgs.add(GuideModel().apply { id = R.drawable.guide3; })


        pointAdapter = PointAdapter(mContext, imgs)
        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recycler.layoutManager = linearLayoutManager

        // One fragment is made per model, in list order, so a page position matches its dot
        // position.
        imgs.forEach { listFragments.add(GuideFragment.newInstance(it.id)) }

        recycler.adapter = pointAdapter

        viewPager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return listFragments.get(position);
            }

            override fun getCount(): Int {
                return listFragments.size;
            }
        }
        viewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float, positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // Highlight only the indicator point of the selected page
                imgs.forEach { it.isChecked = (imgs.indexOf(it) == position) }
                pointAdapter.notifyDataSetChanged()
                // With three images lastIndex is 2, so the button shows only on the third page and
                // is hidden again when the user swipes back.
                if (position == imgs.lastIndex) {
                    textEnter.visibility = View.VISIBLE
                } else {
                    textEnter.visibility = View.INVISIBLE
                }
            }
        });
        textEnter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The flag is cleared before navigating, and finish() keeps the guide out of the
                // back stack.
                MyApplication.instance.setIsFirst(false)
                ActivityUtils.openActivity(this@GuideActivity, WelcomeActivity::class.java)
                overridePendingTransition(0, 0)
                finish()
            }

        })
    }

    override fun clear() {

    }

    // This list is shared by the dot adapter, the fragment list and the page listener.
    var imgs = mutableListOf<GuideModel>()

    var listFragments = mutableListOf<Fragment>()
}
