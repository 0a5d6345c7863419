/*
 * Hosts a tab strip and a ViewPager of six study pages, plus a city label filled from the user
 * info stored on the device. initData creates the tab models and their fragments once, in parallel
 * lists indexed by page, then attaches the pager adapter and mPagerTab. Page-change listeners keep
 * TabModel.isChecked and curindex in step with the pager, and when a swipe settles, the page at
 * curindex is told it is visible. Tapping the city opens SelectCityActivity for a result, and
 * setCity lets the host write the chosen name back.
 */
package com.belsara.racar.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.belsara.adapter.SimpeViewPaperAdaper
import com.belsara.base.BaseImmersionFragment
import com.belsara.racar.Constant
import com.belsara.racar.MyApplication
import com.belsara.racar.R
import com.belsara.racar.activity.SelectCityActivity
import com.belsara.racar.model.TabModel
import com.belsara.tool.ActivityUtils
import kotlinx.android.synthetic.main.fragment_study.*

class StudyFragment : BaseImmersionFragment() {


    // Tab models and fragments share indices: entry i in each list describes page i, so both lists
    // must be filled in the same order.
    var listTabs: MutableList<TabModel> = mutableListOf()
    var fragmentList: MutableList<Fragment> = mutableListOf()

    // Pending-scroll state that smoothMoveToPosition sets when the target lies past the last
    // visible row.
    private var mShouldScroll: Boolean = false
    private var mToPosition: Int = 0
    // Last page reported by mPagerTab's onPageSelected; it is read when scrolling goes idle.
    private var curindex = 0

    // 自定义适配器
    private lateinit var mAdapter: SimpeViewPaperAdaper

    // Runs before any view exists and configures the base class: content drawn under the status
    // bar, dark status and navigation bar icons, and the id viewTop passed to setViewTopId.
    init {
        setContentInvade(true)
        setWhiteStatusBarIcon(false)
        setWhiteNavigationBarIcon(false)
        setViewTopId(R.id.viewTop)
    }

    override fun initView() {
        initData()

        textCity.setOnClickListener {
            // Constant.REQUEST_SELECT_CITY is the request code the result comes back with.
            ActivityUtils.openActivity(mContext, SelectCityActivity::class.java, Constant.REQUEST_SELECT_CITY)
        }
    }

    override fun getContentViewLayoutID(): Int = R.layout.fragment_study

    // Set to true in onResume before the base call; nothing in this class resets it to false.
    var isResume = false

    override fun onResume() {
        isResume = true
        super.onResume()
    }

    // Writes to the synthetic view directly, so it needs the fragment's view to exist.
    fun setCity(name: String) {
        textCity.text = name
    }

    fun initData() {
        // The safe call yields null when no user info is stored, which leaves the label blank.
        textCity.text = (MyApplication.getInstance().getUserInfoFromLocal())?.china_name
        // This guard stops a second initData call, for example after the view is recreated, from
        // appending another six tabs and fragments.
        if (listTabs.size<1) {
            for (i in 1..6) {
                val tab = TabModel()
                when(i){
                    1->{
                        tab.text = "科一"
                        // Only the first tab starts checked, which matches currentItem being set
                        // to 0 below.
                        tab.isChecked = true
                    }
                    2->{
                        tab.text = "科二"
                    }
                    3->{
                        tab.text = "科三"
                    }
                    4->{
                        tab.text = "科四"
                    }
                    5->{
                        tab.text = "满分学习"
                    }
                    6->{
                        tab.text = "注销恢复"
                    }
                }
                listTabs.add(tab)

                when(i) {
                    // Pages 1, 4, 5 and 6 all use KeyiFragment and are told apart by the index
                    // passed to newInstance; for example, the fifth tab gets
                    // KeyiFragment.newInstance(5).
                    1,4,5,6 -> {
                        val keyiFragment = KeyiFragment.newInstance(i)
                        fragmentList.add(keyiFragment)
                    }
                    2 -> {
                        val keerFragment = KeerFragment.newInstance(i)
                        fragmentList.add(keerFragment)
                    }
                    3 -> {
                        val kesanFragment = KesanFragment.newInstance(i)
                        fragmentList.add(kesanFragment)
                    }
                }
            }
        }
        // With six pages, a limit of 6 keeps every page alive instead of destroying pages that
        // scroll off screen.
        viewPager.offscreenPageLimit = 6
        viewPager.adapter = object : FragmentStatePagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return fragmentList[position]
            }

            override fun getCount(): Int {
                return fragmentList.size
            }
        }

        viewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                listTabs.forEach {
                    // Uses indexOf to find each model's position; if the models are distinct, only
                    // the tab at position ends up checked.
                    it.isChecked = listTabs.indexOf(it) == position
                }

            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        viewPager.currentItem = 0

        // Titles are copied from the tabs in order, so title n labels fragment n.
        val titles = mutableListOf<String>()
        for (item in listTabs) {
            titles.add(item.text)
        }
        mAdapter = SimpeViewPaperAdaper(this, fragmentList,titles )
        viewPager.adapter = mAdapter
        // Binds the tab strip to the pager, starting at page 0.
        mPagerTab.setViewPager(viewPager,0)
        viewPager.offscreenPageLimit = 6
        mPagerTab.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                curindex = position

            }

            override fun onPageScrollStateChanged(state: Int) {
                when (state) {
                    // Once a swipe settles, the selected page gets onHiddenChanged(false).
                    ViewPager.SCROLL_STATE_IDLE -> fragmentList[curindex].onHiddenChanged(false)
                }
            }
        })
    }


    /**
     * RecyclerView 移动到当前位置，
     * @param mRecyclerView  当前的RecyclerView
     * @param position  要跳转的位置
     */
    private fun smoothMoveToPosition(mRecyclerView: RecyclerView, position: Int) {
        // 第一个可见位置
        val firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0))
        // 最后一个可见位置
        val lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.childCount - 1))


        // Three cases, by where position lies relative to the rows on screen. Example with rows 10
        // to 20 visible: target 5 scrolls there directly, target 15 scrolls by the top offset of
        // row 15, and target 30 scrolls until the row enters view and is recorded as pending.
        if (position < firstItem) {
            // 如果跳转位置在第一个可见位置之前，就smoothScrollToPosition可以直接跳转
            mRecyclerView.smoothScrollToPosition(position)
        } else if (position <= lastItem) {
            // 跳转位置在第一个可见项之后，最后一个可见项之前
            // smoothScrollBy来滑动到指定位置
            val movePosition = position - firstItem
            // movePosition indexes the children currently on screen; the check keeps it within 0
            // until childCount.
            if (movePosition >= 0 && movePosition < mRecyclerView.childCount) {
                // A child's top is its distance from the list's top edge, so scrolling by that
                // amount brings the row to the top.
                val top = mRecyclerView.getChildAt(movePosition).top
                mRecyclerView.smoothScrollBy(0, top)
            }
        } else {
            // 如果要跳转的位置在最后可见项之后，则先调用smoothScrollToPosition将要跳转的位置滚动到可见位置
            mRecyclerView.smoothScrollToPosition(position)
            // Stores the target and sets the pending flag so a later scroll can align the row once
            // it is visible.
            mToPosition = position
            mShouldScroll = true
        }
    }
}
