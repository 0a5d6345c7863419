/*
 * Tests the mine page and what opens from it: exam statistics per subject, contact and logout,
 * nickname and avatar, a phone change with codes for the old and new number, and feedback with
 * pictures. Each test signs in its own phone number, reads the screen through shown and checks the
 * values against the server's records. The class qualifier lays every test out on a 360x900 dp
 * screen.
 */
package com.belsara.racar

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.belsara.racar.activity.FeedBackActivity
import com.belsara.racar.activity.LoginActivity
import com.belsara.racar.activity.SettingActivity
import com.belsara.activity.WebViewActivity
import com.google.gson.JsonObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

@Config(qualifiers = "w360dp-h900dp")
class MineTest : AppTest() {
    /**
     * Keeps the part after "id: " of each visible text line for that id, so the list is empty when
     * no such view shows.
     */
    private fun shown(d: AppDriver, id: String) = d.texts().filter { it.startsWith("$id: ") }.map { it.substringAfter(": ") }

    /** Opens the learner's mine page, then the settings. */
    private fun settings(phone: String): AppDriver {
        signIn(phone, cityId = "1")
        val d = AppDriver()
        d.click("llMine")
        d.click("imgBtnSetting")
        assertTrue(d.current() is SettingActivity)
        return d
    }

    @Test
    fun theStatisticsComeFromTheStoredExamsPerSubjectAndLogoutReturnsToTheLogin() {
        val user = signIn("13911000100", cityId = "1")
        // Two subject-four results, scoring 4 and 2, go straight into the server; error_count 2 -
        // score/2 gives 0 errors for the 4 and 1 for the 2.
        for (score in listOf(4, 2)) server.exams.add(JsonObject().apply {
            addProperty("id", 11000 + score); addProperty("user_id", user["id"].asInt); addProperty("subject_type", 4)
            addProperty("score", score); addProperty("time", 600); addProperty("error_count", 2 - score / 2); addProperty("created_at", "")
        })
        val d = AppDriver()
        d.click("llMine")
        // Subject one comes first and has no stored results, so every figure reads 0.
        assertEquals(listOf("科目一", "0", "0%", "0", "0"), listOf("textClass", "textAnswerNum", "textCorrectRate", "textAverageScore", "textCumulativeNum").map { shown(d, it).single() })
        d.click("textBtnSwitch")
        // 科目四: 3 right of 4 questions in 2 exams averaging 3 points
        assertEquals(listOf("科目四", "4", "75%", "3", "2"), listOf("textClass", "textAnswerNum", "textCorrectRate", "textAverageScore", "textCumulativeNum").map { shown(d, it).single() })

        d.click("联系客服")
        d.click("textBtnOk")
        // Confirming the contact dialog sends a dial intent, which the driver records in outside
        // instead of leaving the app.
        assertEquals(Intent.ACTION_DIAL, d.outside.last().action)
        assertEquals("tel:4000000000", d.outside.last().data.toString())

        d.click("退出登录")
        d.click("textBtnOk")
        // Confirming logout clears the stored user and returns to the login screen.
        assertTrue(d.current() is LoginActivity)
        assertNull(MyApplication.instance.getUserInfoFromLocal())
    }

    @Test
    fun theNicknameAndAvatarAreStoredOnTheServerAndShownOnTheMinePage() {
        val d = settings("13911000200")
        d.click("昵称")
        d.type("editContent", "小明")
        d.click("textBtnOk")
        // The nickname confirmed in the dialog is already on the server record.
        assertEquals("小明", server.user("13911000200")["display_name"].asString)
        d.click("头像")
        d.click("从相册选择")
        val avatar = server.user("13911000200")["avatar"].asString
        assertEquals(avatar, MyApplication.instance.getUserInfoFromLocal()!!.avatar)
        // The picked picture is uploaded: the stored avatar path equals the server's, and the
        // server serves the bytes of picture.png from the stubs tree at that path.
        assertArrayEquals(File("stubs/libs/com/dubhe/imageselector/picture.png").readBytes(), URL(System.getProperty("racar.server") + avatar).readBytes())
        // a learner's last row is the privacy page, not an agent's account row
        d.click("隐私政策")
        assertTrue(d.current() is WebViewActivity)
        d.back()
        // Two backs leave the web page and the settings, and the mine page then shows the new
        // nickname.
        d.back()
        assertEquals(listOf("小明"), shown(d, "textName"))
    }

    @Test
    fun changingThePhoneNeedsBothCodesAndTheStoredUserGetsTheNewNumber() {
        val d = settings("13911000300")
        d.click("更换手机号")
        d.type("editPhone", "13911000399")
        d.click("textBtnSendCode")
        // A number other than the signed-in one is refused with a toast.
        assertEquals("请输入当前登录账号的手机号", ShadowToast.getTextOfLatestToast())
        d.type("editPhone", "13911000300")
        d.click("textBtnSendCode")
        d.type("editVer", server.smsCode("13911000300"))
        // The old number's code confirms the current phone before the form asks for the new one.
        d.click("btn")
        d.type("editPhone", "13911000301")
        d.click("textBtnSendCode")
        d.type("editVer", "000000")
        d.click("btn")
        assertEquals("新手机验证码错误", ShadowToast.getTextOfLatestToast())
        // A wrong code for the new number is refused, and the server record keeps the old phone.
        assertEquals("13911000300", server.user("13911000300")["user_phone"].asString)

        d.type("editVer", server.smsCode("13911000301"))
        d.click("btn")
        assertTrue(d.current() is SettingActivity)
        // With the right code, the server record moves to the new number, so a lookup by the old
        // one gives null.
        assertNull(server.user("13911000300"))
        assertEquals("13911000301", server.user("13911000301")["user_phone"].asString)
        assertEquals("13911000301", MyApplication.instance.getUserInfoFromLocal()!!.user_phone)
        // The settings row shows the new number masked.
        assertTrue(shown(d, "text2").contains("139****0301"))
    }

    @Test
    fun feedbackNeedsContentAndReachesTheServerWithThePicturesSrc() {
        signIn("13911000400", cityId = "1")
        val d = AppDriver()
        d.click("llMine")
        d.click("帮助与反馈")
        d.click("btnSubmit")
        // Empty content is refused with a toast before anything is sent.
        assertEquals("请输入您要反馈的问题", ShadowToast.getTextOfLatestToast())
        d.click("ivAdd")
        d.click("从相册选择")
        assertEquals(listOf("1/5"), shown(d, "imgNum"))
        // up to five pictures, each picked with the last place of the grid; a deleted one gives that place back
        val grid = d.current().findViewById<RecyclerView>(R.id.recycler)
        val place = { i: Int -> grid.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(R.id.rootFrame) }
        // Four more picks through the last place fill the grid to 5/5, and with five pictures the
        // grid has 5 places and no add place.
        repeat(4) { place(grid.adapter!!.itemCount - 1).performClick(); d.pump(); d.click("从相册选择") }
        assertEquals(listOf("5/5"), shown(d, "imgNum"))
        assertEquals(5, grid.adapter!!.itemCount)
        // Tapping picture 0 offers removal; confirming it drops the count to 4/5 while the grid
        // keeps 5 places, the last one the add place again.
        place(0).performClick(); d.pump()
        d.click("textBtnOk")
        assertEquals(listOf("4/5"), shown(d, "imgNum"))
        assertEquals(5, grid.adapter!!.itemCount)
        // Tapping that last place opens the picker once more, and back closes it without a pick.
        place(4).performClick(); d.pump()
        assertTrue(d.find("从相册选择") != null)
        d.back()
        d.type("editContent", "题目图片看不清")
        d.type("editPhone", "13911000400")
        d.click("btnSubmit")
        assertTrue(ShadowToast.showedToast("提交成功，感谢您的反馈"))
        assertTrue(d.current() !is FeedBackActivity)
        val f = server.feedback.last()
        assertEquals("题目图片看不清", f["content"].asString)
        val images = f["image"].asString.split(",")
        // The server's last feedback holds the content and four comma-joined paths, each of the
        // form uploads/<word characters>.png.
        assertEquals(4, images.size)
        assertTrue(images.toString(), images.all { it.matches(Regex("uploads/\\w+\\.png")) })
        // The first uploaded path serves the same bytes as the picked picture file.
        assertArrayEquals(File("stubs/libs/com/dubhe/imageselector/picture.png").readBytes(), URL(System.getProperty("racar.server") + images[0]).readBytes())
    }
}
