/*
 * Fetches the list of news types with an authenticated HTTP POST and builds one NewsTabFragment
 * per type, shown in viewPager under the mPagerTab tab strip. initView calls initData, and
 * everything else happens in the success callback: the response is parsed, the first tab is marked
 * checked, fragments are created, and the pager gets its adapter and listeners. listTabs,
 * fragmentList and curindex are shared between that callback and the page listeners, and
 * fragmentList indices match listTabs indices.
 */
package com.belsara.racar.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.fangtao.ftlibrary.gson.StringNullAdapter
import com.github.salomonbrys.kotson.fromJson
import com.ohmerhe.kolley.request.Http
import com.belsara.adapter.SimpeViewPaperAdaper
import com.belsara.base.BaseImmersionFragment
import com.belsara.racar.Constant
import com.belsara.racar.MyApplication
import com.belsara.racar.R
import com.belsara.racar.model.NewsType
import com.belsara.racar.model.NewsTypeListModel
import com.belsara.racar.web.RiceHttpK
import com.belsara.tool.TextUtils
import com.belsara.tool.ToastUtil
import kotlinx.android.synthetic.main.fragment_news.*

class NewsFragment  : BaseImmersionFragment(){

    // Position most recently selected in mPagerTab; read when scrolling goes idle so that page can
    // be notified.
    var curindex = 0
    private lateinit var mAdapter: SimpeViewPaperAdaper

    private var mShouldScroll: Boolean = false
    private var mToPosition: Int = 0
    var listTabs = mutableListOf<NewsType>()
    var fragmentList = mutableListOf<Fragment>()

    // Sets up the immersive status and navigation bars of BaseImmersionFragment, anchored to
    // R.id.viewTop in the layout.
    init {
        setContentInvade(true)
        setWhiteStatusBarIcon(false)
        setWhiteNavigationBarIcon(false)
        setViewTopId(R.id.viewTop)
    }

    override fun initView() {
        initData()
    }

    fun initData() {
        Http.post {
            // The access token comes from the locally stored user info, and the !! throws if none
            // is stored.
            url = RiceHttpK.getUrl(Constant.NEWS_TYPE_LIST)
            params {
                "access_token" - MyApplication.instance.getUserInfoFromLocal()!!.access_token

            }
            onSuccess { byts ->

                val result =RiceHttpK.getResult(byts)
                // An empty result skips all pager setup, so the view keeps no adapter.
                if (TextUtils.isNotEmpty(result)) {
                    val model = StringNullAdapter.gson.fromJson<NewsTypeListModel>(result)
                    // Appends to whatever listTabs already holds.
                    listTabs.addAll(model.newsTypeList)
                    if(listTabs.size>0)
                        listTabs[0].isChecked = true

                    for (i in listTabs) {
                        fragmentList.add(NewsTabFragment.newInstance(i.id))
                    }

                    // Setting the limit to the tab count keeps every page in memory, so switching
                    // tabs does not recreate them.
                    viewPager.offscreenPageLimit = listTabs.size
                    // This adapter is replaced by mAdapter further down, once the tab titles are
                    // collected.
                    viewPager.adapter = object : FragmentStatePagerAdapter(childFragmentManager) {

                        override fun getItem(position: Int): Fragment {
                            return fragmentList[position]
                        }

                        override fun getCount(): Int {
                            return fragmentList.size
                        }
                    }

                    viewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                        override fun onPageScrollStateChanged(state: Int) {}
                        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                        }

                        // Only the tab whose list index equals the selected page is checked; for
                        // example, position 2 checks the third tab and unchecks the rest.
                        override fun onPageSelected(position: Int) {
                            for (i in listTabs) {
                                i.isChecked = listTabs.indexOf(i)==(position)
                            }
                        }
                    })
                    viewPager.setCurrentItem(0)

                    // Tab titles, in the same order as fragmentList, passed to
                    // SimpeViewPaperAdaper.
                    val tarbs = ArrayList<String>()

                    for (i in listTabs) {
                        tarbs.add(i.name)
                    }

                    mAdapter = SimpeViewPaperAdaper(this@NewsFragment, fragmentList, tarbs)
                    viewPager.adapter = mAdapter
                    mPagerTab.setViewPager(viewPager, 0)
                    viewPager.offscreenPageLimit = tarbs.size
                    mPagerTab!!.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                        override fun onPageScrollStateChanged(state: Int) {
                            // Once scrolling settles into the idle state, the page
                            // recorded in curindex gets onHiddenChanged(false).
                            if (state == ViewPager.SCROLL_STATE_IDLE) {
                                fragmentList[curindex].onHiddenChanged(false)
                            }
                        }

                        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                        }

                        // The recorded index is used only once the scroll state reaches idle.
                        override fun onPageSelected(position: Int) {
                            curindex = position
                        }
                    })
                }
            }
            onFail { error ->
                val msg = error.message
                // A message containing "java" is replaced by a fixed network-error text; any other
                // message, including a null one, is passed through as it is.
                ToastUtil.showShort(if ((error.message ?: "").contains("java")) "网络异常" else msg)
            }
        }
    }

    /**
     * 滑动到指定位置
     */
    private fun smoothMoveToPosition(mRecyclerView: RecyclerView, position: Int) {
        // 第一个可见位置
        val firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0))
        // 最后一个可见位置
        val lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.childCount - 1))

        // With children 3 through 8 visible, position 1 takes this branch, position 5 takes the
        // next, and position 12 takes the last.
        if (position < firstItem) {
            // 第一种可能:跳转位置在第一个可见位置之前
            mRecyclerView.smoothScrollToPosition(position)
        } else if (position <= lastItem) {
            // 第二种可能:跳转位置在第一个可见位置之后
            val movePosition = position - firstItem
            // Guards getChildAt against an index outside the laid-out children. For position 5
            // with first visible item 3, the index is 2, and scrolling by that child's top brings
            // it to the top edge.
            if (movePosition in 0..(mRecyclerView.childCount - 1)) {
                val top = mRecyclerView.getChildAt(movePosition).top
                mRecyclerView.smoothScrollBy(0, top)
            }
        } else {
            // 第三种可能:跳转位置在最后可见项之后
            mRecyclerView.smoothScrollToPosition(position)
            // Records the target and sets mShouldScroll, because smoothScrollToPosition alone may
            // leave the item off the top.
            mToPosition = position
            mShouldScroll = true
        }
    }

    // Layout inflated by BaseImmersionFragment; it must contain viewPager, mPagerTab and viewTop.
    override fun getContentViewLayoutID(): Int {
        return R.layout.fragment_news
    }

}
