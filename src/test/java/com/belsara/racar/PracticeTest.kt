package com.belsara.racar

import android.view.View
import android.widget.TextView
import com.belsara.racar.activity.DatikaActivity
import com.belsara.racar.activity.NewQueuePlainActivity
import com.belsara.racar.activity.ZuotiActivity2
import com.belsara.racar.sqlite.DbManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** Sequential and set practice, the question player and the collection of a bound member (phones 13916000xxx). */
class PracticeTest : AppTest() {
    private fun member(phone: String): AppDriver {
        signIn(phone, cityId = "1", coach = true)
        makeMember(phone)
        return AppDriver()
    }

    private fun AppDriver.text(id: Int) = current()!!.findViewById<TextView>(id).text.toString()

    /** Clicks a view of the player's answer panel, which may lie below the fold. */
    private fun AppDriver.tap(id: Int) { current()!!.findViewById<View>(id).performClick(); pump() }

    /** Opens 技巧练习 and its first set (科一: single, single, true/false, multiple). */
    private fun AppDriver.openSkillSet(): ZuotiActivity2 {
        click("llJQLX")
        assertTrue(current() is NewQueuePlainActivity)
        click("技巧练习一")
        return current() as ZuotiActivity2
    }

    @Test
    fun aSetOpensItsQuestions() {
        val d = member("13916000001")
        // the sets, and then a set's questions, that can't be had say so
        offline { d.click("llJQLX") }
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast())
        d.back()
        d.click("llJQLX")
        offline { d.click("技巧练习一") }
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast())
        d.back()
        val player = d.openSkillSet()
        assertEquals(4, player.questionList.size)
        assertTrue(d.text(R.id.textTitle).startsWith("1.驾驶机动车在道路上行驶"))
        assertEquals("科目一 技巧练习一", d.text(R.id.toolbarTitle))
    }

    @Test
    fun thePlayerGradesEachTypeExplainsAWrongAnswerAndKeepsTheScore() {
        val d = member("13916000002")
        val player = d.openSkillSet()
        d.click("驾驶证")                                   // single, right: on to the next
        assertTrue(d.text(R.id.textTitle).startsWith("2."))
        d.click("6个月")                                    // single, wrong: stays, shows the answers
        assertTrue(d.text(R.id.textTitle).startsWith("2."))
        assertEquals("B", d.text(R.id.textAnswer))
        assertEquals("A", d.text(R.id.textYourAnswer))
        assertEquals(View.VISIBLE, d.current()!!.findViewById<View>(R.id.constraintAnswer).visibility)
        d.tap(R.id.llTextJiexi)
        assertTrue(d.texts().contains("textContent: 初次申领驾驶证后的12个月为实习期。"))
        d.back()
        assertEquals(1, DbManager.selectCuotiItem("102", 1).size)
        d.click("llRight")
        d.click("错误")                                     // true/false, right
        assertTrue(d.text(R.id.textTitle).startsWith("4."))
        d.click("观察周围情况"); d.click("系好安全带"); d.click("开启左转向灯")
        d.tap(R.id.textBtnSubmit)                           // multiple, right: the last one opens the answer card
        assertEquals(3, player.exerciseModel.right_num)
        assertTrue(d.current() is DatikaActivity)
        assertEquals("75%", d.text(R.id.textCorrectRate))
    }

    @Test
    fun sequentialPracticeLeftMidwayOffersToContinueAtTheSameQuestion() {
        val d = member("13916000003")
        d.click("llSXLX")                                   // the subject's whole list, downloaded
        assertTrue(d.current() is ZuotiActivity2)
        d.click("驾驶证")
        d.click("6个月")                                    // the second question, answered wrong, then left
        d.back()
        d.click("llSXLX")
        assertEquals("继续答题", d.dialog()!!.findViewById<TextView>(R.id.textBtnOk).text)
        d.click("继续答题")
        assertTrue(d.text(R.id.textTitle).startsWith("2.机动车驾驶人初次申领"))
        assertEquals("A", d.text(R.id.textYourAnswer))
    }

    @Test
    fun aCollectedQuestionIsListedInMyCollection() {
        val d = member("13916000004")
        d.openSkillSet()
        d.click("llRight")
        d.click("llCollection")
        assertEquals("已收藏", d.text(R.id.textBtnCollection))
        d.back()
        d.back()
        d.click("llWDSC")
        val collection = d.current() as ZuotiActivity2
        assertEquals(ZuotiActivity2.MODE_COLLECTION, collection.mode)
        assertEquals(listOf(102), collection.questionList.map { it.load_id })
    }

    @Test
    fun aNewerRequestVersionDownloadsTheSetAgainAndAnOlderOneDoesNot() {
        val d = member("13916000005")
        d.openSkillSet()
        d.back()
        d.click("技巧练习一")                               // same version: the stored set, offered to continue
        assertNotNull(d.dialog())
        d.back()
        try {
            for ((version, continues) in listOf(2 to false, 1 to true)) {
                server.system().addProperty("request_version", version)
                MyApplication.instance.getSystemConfig()
                d.pump()
                d.click("技巧练习一")
                if (continues) assertNotNull(d.dialog()) else {
                    assertNull(d.dialog())                  // downloaded again, straight into the player
                    assertTrue(d.current() is ZuotiActivity2)
                    d.back()
                }
            }
        } finally {
            server.system().addProperty("request_version", 1)
        }
    }
}
