/*
 * Covers the study page: entries gated by a coach code and by membership, the subject home's
 * banner and skill news lists, the more-skills list with paging, question collection and the free
 * trial player. Each test signs in its own phone and drives the app through AppDriver. Server
 * state is read back through server.user, and the local copy through MyApplication. Replies can
 * lag, so waitFor checks a condition up to twenty times and pumps for 500 ms each time it is still
 * false. The asserts after it report the real failure.
 */
package com.belsara.racar

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.belsara.activity.WebViewActivity
import com.belsara.racar.activity.BindPhoneActivity
import com.belsara.racar.activity.MoreSkillsActivity
import com.belsara.racar.activity.OpenVipActivity
import com.belsara.racar.activity.ZuotiActivity2
import com.tencent.mmkv.MMKV
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The study page (issue 6): the coach-code and member gates, the subject home's lists, the free trial. */
@Config(qualifiers = "w360dp-h640dp")
class StudyHomeTest : AppTest() {
    /**
     * True when any visible text line contains the text; as the asserts below show, lines read
     * like "id: text".
     */
    private fun AppDriver.shows(text: String) = texts().any { it.contains(text) }

    /** Lets the app work until it gets there (the server answers slower on a busy machine). */
    private fun AppDriver.waitFor(there: () -> Boolean) = repeat(20) { if (!there()) pump(500) }

    @Test
    fun aGatedEntryAsksForTheCoachCodeRefusesAWrongOneBindsTheAgentsThenSendsANonMemberToVip() {
        signIn("13906000001", cityId = "1")
        val d = AppDriver()
        d.click("llSXLX")
        assertTrue(d.current() is BindPhoneActivity)
        d.type("editPhone", "WRONG1")
        d.click("btn")
        assertEquals("系统码不正确", ShadowToast.getTextOfLatestToast())
        assertTrue(d.current() is BindPhoneActivity)
        // A refused code leaves the server's union_user_id empty.
        assertEquals("", server.user("13906000001")["union_user_id"].asString)

        d.type("editPhone", COACH_CODE)
        d.click("btn")
        d.waitFor { d.current() is MainActivity }
        // The screen's name in the message shows where the flow stopped if it never reached
        // MainActivity.
        assertTrue(d.current().toString(), d.current() is MainActivity)
        assertEquals("1000", server.user("13906000001")["union_user_id"].asString)
        // Both the server record and the locally stored user carry the new union id 1000.
        assertEquals("1000", MyApplication.instance.getUserInfoFromLocal()!!.union_user_id)

        d.click("llSXLX")
        // With the coach bound, the same entry now stops at membership: a toast, then the VIP
        // screen.
        assertTrue(ShadowToast.showedToast("请先开通会员后再使用本功能"))
        assertTrue(d.current() is OpenVipActivity)
    }

    @Test
    fun theSubjectHomeListsBannersAndSkillNewsThatOpenTheirPages() {
        signIn("13906000002", cityId = "1")
        val d = AppDriver()
        val news = (d.find("recycler") as RecyclerView).adapter!!
        val pages = ((d.find("banner") as Banner).getChildAt(0) as ViewPager)
        // Waits for both loads, three news items and two banner pages.
        d.waitFor { news.itemCount == 3 && pages.adapter?.count == 2 }
        assertEquals(3, news.itemCount)
        assertEquals(2, pages.adapter!!.count)
        pages.getChildAt(0).performClick(); d.pump()
        assertTrue(d.current() is WebViewActivity && d.shows("<h3>科目一"))
        d.back()
        d.click("交通信号灯口诀")
        assertTrue(d.current() is WebViewActivity && d.shows("交通信号灯口诀：理解规则"))
        d.back()
        d.click("llKSXZ")
        assertTrue(d.shows("科目一考试规则"))
        d.back()
        d.click("textMore")
        assertTrue(d.current() is MoreSkillsActivity)
        val list = (d.find("recycler") as RecyclerView).adapter!!
        d.waitFor { list.itemCount == 5 }
        assertEquals(5, list.itemCount)
        d.pull()
        // A pull on the list loads the next page, so the list grows from 5 to 7 items.
        d.waitFor { list.itemCount == 7 }
        assertEquals(7, list.itemCount)
    }

    @Test
    fun aCollectedQuestionIsKnownByItsWholeIdAndUncollectingOneKeepsTheOthers() {
        // The MMKV key is "1collection" followed by the user id that signIn returns.
        val key = "1collection" + signIn("13906000004", cityId = "1")["id"].asString
        // question 1101 was collected before; the free trial's first question is 101
        MMKV.defaultMMKV().encode(key, "1101,")
        val d = AppDriver()
        d.click("llMFTY")
        d.waitFor { d.current() is ZuotiActivity2 }
        assertTrue(d.shows("textBtnCollection: 收藏"))
        d.click("textBtnCollection")
        d.back()
        // Collecting 101 appends it with a trailing comma, giving "1101,101,"; the check is made
        // after leaving the player.
        d.waitFor { MMKV.defaultMMKV().decodeString(key) == "1101,101," }
        assertEquals("1101,101,", MMKV.defaultMMKV().decodeString(key))
        d.click("llMFTY")
        d.waitFor { d.current() is ZuotiActivity2 }
        assertTrue(d.shows("textBtnCollection: 已收藏"))
        d.click("textBtnCollection")
        d.back()
        d.waitFor { MMKV.defaultMMKV().decodeString(key) != "1101,101," }
        // Removing 101 leaves 1101 in place, so ids are matched whole and not as substrings.
        assertEquals("1101,", MMKV.defaultMMKV().decodeString(key))
    }

    @Test
    fun theFreeTrialShowsQuestionsExplainsAWrongAnswerAndEndsInTheVipDialogForANonMember() {
        signIn("13906000003", cityId = "1")
        val d = AppDriver()
        d.click("llMFTY")
        d.waitFor { d.current() is ZuotiActivity2 }
        assertTrue(d.current() is ZuotiActivity2)
        assertTrue(d.shows("驾驶机动车在道路上行驶，应当随身携带哪种证件？"))
        d.click("读题")
        assertPlays(ZuotiActivity2.player, "static/read.wav")
        d.click("工作证")
        assertTrue(d.shows("textYourAnswer: A") && d.shows("textAnswer: B"))
        d.click("文字解析")
        assertTrue(d.texts().toString(), d.shows("驾驶机动车上路，应随身携带驾驶证。"))
        d.back()
        d.click("听解析")
        assertTrue(d.shows("textTitle: 语音解读"))
        assertPlays(ZuotiActivity2.player, "static/skill.wav")
        d.back()
        // Four steps forward from the first question reach the fifth, and one more step brings up
        // the VIP dialog for a non-member.
        repeat(4) { d.click("llRight") }
        assertTrue(d.shows("驾驶机动车起步前，应当做好哪些准备？"))
        d.click("llRight")
        assertTrue(d.texts().toString(), d.shows("您还不是VIP哦"))
        d.click("立即充值")
        assertTrue(d.current() is OpenVipActivity)
    }
}
