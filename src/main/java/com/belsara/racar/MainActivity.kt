/*
 * Runs the app's main screen, a pager of four pages (study, news, an agent "mine" page and a user
 * "mine" page) switched by a bottom bar of three tabs. initView first checks the locally stored
 * user for a china_id and a china_name. If either is empty, it opens SelectTikuActivity without a
 * toolbar and finishes. Otherwise it builds the fragments in a fixed order that the TAB constants
 * index into, and each tab tap sets both the pager page and the highlighted tab. Results from
 * other screens are routed to fragments by request code, and two back presses within two seconds
 * end the process.
 */
package com.belsara.racar

import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.belsara.base.BaseImmersionFragment
import com.belsara.base.RiceBaseActivity
import com.belsara.racar.activity.SelectTikuActivity
import com.belsara.racar.fragment.MineProxyFragment
import com.belsara.racar.fragment.MineUserFragment
import com.belsara.racar.fragment.NewsFragment
import com.belsara.racar.fragment.StudyFragment
import com.belsara.racar.model.UserModel
import com.belsara.tool.ActivityUtils
import com.belsara.tool.TextUtils
import com.belsara.tool.ToastUtil

import kotlinx.android.synthetic.main.activity_main.*
import kotlin.system.exitProcess

class MainActivity : RiceBaseActivity() {
    lateinit var studyFragment : StudyFragment
    lateinit var newsFragment : NewsFragment
    lateinit var mineUserFragment : MineUserFragment
    lateinit var mineProxyFragment : MineProxyFragment
    var isFirst : Boolean = true
    /**
     * Order is the contract: 0 study, 1 news, 2 proxy, 3 user, so TAB_MINE (2) is the proxy page
     * and TAB_MINE + 1 the user page; it stays empty when initView redirects, so onResume then
     * loops over nothing.
     */
    var listFragment : MutableList<Fragment> = ArrayList()
    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun getIntentData() {
    }

    override fun initView() {
        var user : UserModel? = MyApplication.instance.getUserInfoFromLocal()
        // A missing user or a null china_id both become an empty string and take the redirect
        // branch at the end of initView.
        var chian_id : String = user?.china_id ?: ""
        if (!TextUtils.isEmpty(chian_id)) {
            var provincial_city : String = MyApplication.instance.getUserInfoFromLocal()?.china_name ?: ""
            if (!TextUtils.isEmpty(provincial_city)) {
                studyFragment = StudyFragment()
                newsFragment = NewsFragment()
                mineUserFragment = MineUserFragment()
                mineProxyFragment = MineProxyFragment()
                viewPager.setScroll(false)
                listFragment.add(studyFragment)
                listFragment.add(newsFragment)
                // Proxy is added before user so that index TAB_MINE reaches it.
                listFragment.add(mineProxyFragment)
                listFragment.add(mineUserFragment)
                // Only updates the bar's icons and colours; the pager page is set once the adapter
                // is attached.
                changeTab(TAB_STUDY)
                llStudy.setOnClickListener {
                    viewPager.currentItem = TAB_STUDY
                    changeTab(TAB_STUDY)
                }

                llNews.setOnClickListener {
                    viewPager.currentItem = TAB_NEWS
                    changeTab(TAB_NEWS)
                }

                llMine.setOnClickListener {
                    MyApplication.instance.getUserInfoFromWeb()
                    var user : UserModel? = MyApplication.instance.getUserInfoFromLocal()
                    // A missing user or is_agent counts as 0, which leads to the user page.
                    var isAgent : Int = user?.is_agent ?: 0
                    // Agents see the proxy page; other users the user page that follows it
                    if (isAgent == 1) {
                        viewPager.currentItem = TAB_MINE
                    } else {
                        viewPager.currentItem = TAB_MINE + 1
                    }
                    // Both mine pages highlight the single mine tab.
                    changeTab(TAB_MINE)
                }
                // With four pages, a limit of 4 covers every other page on either side, so the
                // pager keeps all of them rather than destroying them when tabs change.
                viewPager.offscreenPageLimit = 4
                viewPager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
                    // Returns the same instances held in listFragment, which lets onActivityResult
                    // cast and call into the pages.
                    override fun getItem(position: Int): Fragment = listFragment.get(position)

                    override fun getCount(): Int = listFragment.size
                }
                viewPager.addOnPageChangeListener(object  : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {
                        Log.d("viewpager","onPageScrollStateChanged = " + state)
                    }

                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    }

                    override fun onPageSelected(position: Int) {
                        Log.d("viewpager","onPageSelected = " + position)
                    }
                })
                viewPager.currentItem = TAB_STUDY

            } else {
                ActivityUtils.openActivity(mContext, SelectTikuActivity::class.java, Bundle().apply {
                    putInt("mode", SelectTikuActivity.MODE_NO_TOOLBAR)
                })
                finish()
            }
        } else {
            ActivityUtils.openActivity(mContext, SelectTikuActivity::class.java, Bundle().apply {
                putInt("mode", SelectTikuActivity.MODE_NO_TOOLBAR)
            })
            finish()
        }
    }

    override fun clear() {
    }


    /**
     * Resets all three tabs to their plain icon and grey text, then highlights the matching one;
     * any value other than 0, 1 or 2 leaves none highlighted.
     */
    fun changeTab(tab : Int) {
        imgStudy.setImageResource(R.drawable.icon_study)
        imgNews.setImageResource(R.drawable.icon_news)
        imgMine.setImageResource(R.drawable.icon_mine)
        textStudy.setTextColor(mContext.resources.getColor(R.color.black3))
        textNews.setTextColor(mContext.resources.getColor(R.color.black3))
        textMine.setTextColor(mContext.resources.getColor(R.color.black3))
        if (tab == TAB_STUDY) {
            imgStudy.setImageResource(R.drawable.icon_study_focus)
            textStudy.setTextColor(mContext.resources.getColor(R.color.textBlue71fd))
        } else if (tab == TAB_NEWS) {
            imgNews.setImageResource(R.drawable.icon_news_focus)
            textNews.setTextColor(mContext.resources.getColor(R.color.textBlue71fd))
        } else if (tab == TAB_MINE) {
            imgMine.setImageResource(R.drawable.icon_mine_focus)
            textMine.setTextColor(mContext.resources.getColor(R.color.textBlue71fd))
        }
    }

    override fun onResume() {
        super.onResume()
        // Forwards the resume only to BaseImmersionFragment pages that report isInited, so pages
        // that are not yet set up are skipped.
        listFragment.forEach {
            if (it is BaseImmersionFragment) {
                if (it.isInited()) it.onResume()
            }
        }
    }

    /**
     * Starts at 0, so the first back press is always far over the 2000 ms window and only shows
     * the toast.
     */
    private var mExitTime: Long = 0

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Constant.REQUEST_SELECT_CITY) {
            // Relies on index 0 holding StudyFragment; the city is applied only while that page is
            // resumed and the "name" extra is non-empty.
            val fragment : StudyFragment = listFragment.get(TAB_STUDY) as StudyFragment
            if (fragment.isResume) {
                var city = data?.getStringExtra("name") ?: ""
                if (TextUtils.isNotEmpty(city)) {
                    fragment.setCity(city)
                }
            }
        } else if (requestCode == Constant.REQUEST_SETTING) {
            // The current page may be either mine page, and both reload through initData; other
            // pages ignore this result.
            val fragment = listFragment.get(viewPager.currentItem)
            if (fragment is MineUserFragment) {
                fragment.initData()
            } else if (fragment is MineProxyFragment) {
                fragment.initData()
            }
        }
    }

    override fun onBackPressed() {
        val t = System.currentTimeMillis()
        // For example, a press at 10,000 ms and then at 11,500 ms gives 1,500 ≤ 2000 and exits; a
        // press at 12,500 ms instead shows the toast again and restarts the window.
        if (t - mExitTime <= 2000) {
            finish()
            exitProcess(0)
        } else {
            ToastUtil.showShort("再按一次退出应用")
            mExitTime = t
        }
    }

    companion object {
        /**
         * Values 0, 1 and 2 double as pager indices for the first three pages.
         */
        val TAB_STUDY: Int = 0
        val TAB_NEWS: Int = TAB_STUDY + 1
        val TAB_MINE: Int = TAB_NEWS + 1
    }
}
