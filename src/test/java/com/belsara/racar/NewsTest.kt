/*
 * Drives the news tab and the notice list of a signed-in user through AppDriver, checking the news
 * type tabs, the article pages, the banner and the unread dot. Each test signs in its own phone
 * first and then builds an AppDriver that starts the app. Clicks go by view id name or by visible
 * text, and d.current() gives the top activity. Articles and notices are checked by the toolbar
 * title of WebViewActivity through the title helper.
 */
package com.belsara.racar

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.belsara.activity.WebViewActivity
import com.belsara.racar.activity.MessageActivity
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class NewsTest : AppTest() {
    /**
     * Fails unless the top screen is a WebViewActivity, so a click that opened some other screen
     * is caught before its title is read.
     */
    private fun title(d: AppDriver): String {
        assertTrue(d.current() is WebViewActivity)
        return (d.find("textToolbarTitle") as TextView).text.toString()
    }

    @Test
    fun theNewsTypesBecomeTabsEachListingItsArticlesAndBannerAndAnArticleOpens() {
        signIn("13910000001", cityId = "1")
        val d = AppDriver()
        d.click("llNews")
        for (type in listOf("交规新闻", "考试技巧", "安全驾驶")) assertNotNull(d.find(type))
        assertNotNull(d.find("新规：驾驶证电子化全面推行"))
        d.click("考试技巧")
        // Switching the tab replaces the list, so the first tab's article can no longer be found.
        assertEquals(null, d.find("新规：驾驶证电子化全面推行"))
        d.click("科目一刷题三步法")
        assertEquals("科目一刷题三步法", title(d))
        val web = d.current().findViewById<WebView>(com.belsara.riceframe.R.id.webView)
        // The article body is loaded as data with a base URL, so the shadow's last loaded data
        // holds its text.
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("先按章节练习"))
        d.back()
        // the banner of this type opens the article it points at
        ((d.find("banner") as Banner).getChildAt(0) as ViewPager).getChildAt(0).performClick()
        d.pump()
        assertEquals("科目一刷题三步法", title(d))
    }

    @Test
    fun theUnreadDotGoesWhenEveryNoticeIsRead() {
        signIn("13910000002", cityId = "1")
        val d = AppDriver()
        d.click("llMine")
        val main = d.current() as MainActivity
        val dot = { main.mineUserFragment.requireView().findViewById<View>(R.id.point).visibility }
        assertEquals(View.VISIBLE, dot())
        d.click("frameMessage")
        assertTrue(d.current() is MessageActivity)
        for (notice in listOf("欢迎使用赛车手交规", "题库已更新")) {
            d.click(notice)
            assertEquals(notice, title(d))
            d.back()
        }
        // is_read is 1 for both listed notices once each has been opened, and that is what clears
        // the dot checked at the end.
        assertEquals(listOf(1, 1), (d.current() as MessageActivity).listMessage.map { it.is_read })
        // a load-more that fails asks for the same page next time
        offline { d.pull() }
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast())
        assertEquals(1, (d.current() as MessageActivity).page)
        d.back()
        // The dot is hidden with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, dot())
    }
}
