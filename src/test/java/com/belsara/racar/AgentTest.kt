/*
 * Robolectric tests of the agent pages reached from the Mine tab. Each test signs a user in on the
 * test server, marks it an agent, then drives the app through AppDriver by id names and shown
 * texts and checks screens, toasts, list pages and the server's stored user. The helpers below
 * work on the AppDriver that mine returns and read whatever screen is current, so mine comes first
 * in each test.
 */
package com.belsara.racar

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.belsara.racar.activity.BindAlipayActivity
import com.belsara.racar.activity.CashOutActivity
import com.belsara.racar.activity.CashOutRequestActivity
import com.belsara.racar.activity.MyCustomerActivity
import com.belsara.racar.activity.OpenVipActivity
import com.belsara.racar.activity.PerformanceActivity
import com.belsara.racar.activity.PosterActivity
import com.belsara.racar.activity.ProxyOrderListActivity
import com.belsara.racar.activity.QRCodeActivity
import com.belsara.racar.fragment.MineProxyFragment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Calendar

/** The agent part (issue 12): the README's agent 13700000000 with its seeded customers and orders, or a test's own agent. */
class AgentTest : AppTest() {
    /** The agent's Mine page; a phone other than the README agent's is made an agent (and given a balance) by test code. */
    private fun mine(phone: String = "13700000000", vararg fields: Pair<String, Any>): AppDriver {
        signIn(phone, cityId = "1")
        // Numbers stay JSON numbers and anything else is stored as its string, so a price of
        // "20.00" keeps its two decimals; the same JSON is saved as the app's local user before
        // the Mine tab is clicked.
        server.user(phone).apply { addProperty("is_agent", 1); fields.forEach { (k, v) -> if (v is Number) addProperty(k, v) else addProperty(k, v.toString()) } }
        MyApplication.instance.saveUserInfo(server.user(phone).toString())
        return AppDriver().apply { click("llMine") }
    }

    private fun AppDriver.proxy() = (current() as MainActivity).supportFragmentManager.fragments.filterIsInstance<MineProxyFragment>().first().requireView()

    /** Clicks an option of the agent's Mine page, scrolled into view. */
    private fun AppDriver.option(text: String) {
        (proxy() as NestedScrollView).fullScroll(View.FOCUS_DOWN)
        // click finds only views on screen, so the page is scrolled to its end and given time to
        // settle first.
        pump(300)
        click(text)
    }

    /**
     * texts() yields "id: text" lines in screen order, so this returns every shown value under one
     * id name.
     */
    private fun AppDriver.text(id: String) = texts().filter { it.startsWith("$id: ") }.map { it.substringAfter(": ") }

    @Test
    fun theDashboardShowsTheAgentsFiguresFromTheServer() {
        val d = mine()
        // seeded: today 198.00 + 98.00, last month 98.00, two months ago 98.00, at a rate of 0.3
        assertEquals(listOf("¥88.80"), d.text("textJRYJ"))
        // These follow the seeded orders: today (198.00 + 98.00) × 0.3 = 88.80, last month 98.00 ×
        // 0.3 = 29.40, and the total 88.80 + 29.40 + 29.40 = 147.60.
        assertEquals(listOf("¥29.40"), d.text("textSYYJ"))
        assertEquals(listOf("¥147.60"), d.text("textLSZYJ"))
        assertEquals(listOf("3"), d.text("textCJKH"))
        assertTrue(d.text("textZKH").single().toInt() >= 4)
    }

    @Test
    fun performanceListsByTypeAndByAPickedMonth() {
        val d = mine()
        d.option("本月业绩")
        assertTrue(d.current() is PerformanceActivity)
        // drop(1) skips the first textPrice shown; the rows left are 98.00 × 0.3 and 198.00 × 0.3,
        // each with a plus sign.
        assertEquals(listOf("¥+29.40", "¥+59.40"), d.text("textPrice").drop(1))
        d.back()
        // The option row at adapter position 3 is clicked through its view holder; its page shows
        // today's 88.80 first, as ¥88.8.
        d.proxy().findViewById<RecyclerView>(R.id.recycler).findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        d.pump()
        assertEquals("¥88.8", d.text("textPrice").first())
        // as after a load-more of a month with more than one page: another month starts at its first page
        (d.current() as PerformanceActivity).page = 2
        d.click("textTime")
        // The picker's container holds a title bar at child 0 and the wheels at child 1; the
        // wheels are set directly and the title bar's third view is clicked to confirm.
        val picker = (d.current() as PerformanceActivity).timeSelector.dialogContainerLayout
        val wheels = (picker.getChildAt(1) as LinearLayout).let { w -> (0 until w.childCount).map { w.getChildAt(it) }.filterIsInstance<NumberPicker>() }
        val last = Calendar.getInstance().apply { add(Calendar.MONTH, -1) }
        wheels[0].value = last.get(Calendar.YEAR)
        // Calendar.MONTH counts from 0, so 1 is added for a wheel that runs 1 to 12.
        wheels[1].value = last.get(Calendar.MONTH) + 1
        (picker.getChildAt(0) as ViewGroup).getChildAt(2).performClick()
        d.pump()
        // Last month's single order gives ¥29.4 and one ¥+29.40 row, so the new month loaded
        // although page had been moved to 2.
        assertEquals(listOf("¥29.4", "¥+29.40"), d.text("textPrice"))
        assertEquals(listOf("赵磊"), d.text("textName"))
    }

    @Test
    fun aWithdrawalSendsToBindingThenIsStoredAndListedAndOneOverTheBalanceIsRefused() {
        // A new agent with a 20.00 balance; its first Alipay request must be sent to the binding
        // page.
        val d = mine("13912000001", "price" to "20.00")
        d.option("提现")
        d.click("btnCashOut")
        d.click("llAlipay")
        d.type("editPrice", "5")
        d.click("textBtnSubmit")
        assertEquals("请先绑定支付宝", ShadowToast.getTextOfLatestToast())
        assertTrue(d.current() is BindAlipayActivity)
        d.type("请输入您的真实姓名", "钱七")
        d.type("请输入您的支付宝账号", "qian@example.com")
        d.click("textBtnSubmit")
        assertTrue(d.current() is CashOutRequestActivity)
        assertEquals("qian@example.com", server.user("13912000001")["ali_number"].asString)
        assertEquals("qian@example.com", MyApplication.instance.getUserInfoFromLocal()!!.ali_number)
        // WeChat asks for its own account, not for the Alipay name
        d.click("llWechat")
        d.click("textBtnSubmit")
        assertEquals("请先绑定微信号", ShadowToast.getTextOfLatestToast())
        d.back()
        d.click("llAlipay")
        // Each refused amount keeps the request page open with its toast; 20.01 is one cent over
        // the 20.00 balance.
        for ((price, toast) in listOf("1" to "请输入提现金额", "." to "请输入提现金额", "20.01" to "余额不足")) {
            d.type("editPrice", price)
            d.click("textBtnSubmit")
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
            assertTrue(d.current() is CashOutRequestActivity)
        }
        d.type("editPrice", "5")
        d.click("textBtnSubmit")
        assertTrue(d.current() is CashOutActivity)
        // The accepted 5.00 takes the server balance from 20.00 to 15.00, and the reopened
        // withdrawal list shows ¥15.00 then the ¥5.00 record.
        assertEquals("15.00", server.user("13912000001")["price"].asString)
        d.back()
        d.option("提现")
        assertEquals(listOf("¥15.00", "¥5.00"), d.text("textPrice"))
        assertEquals(listOf("提现到支付宝 qian@example.com"), d.text("textContent"))
    }

    @Test
    fun theListsStopTheirSpinnerAndAFailedLoadMoreAsksForTheSamePageAgain() {
        val d = mine()
        for (option in listOf("提现", "订单代付", "本月业绩")) {
            d.option(option)
            d.pull(up = false)
            // After a pull with up = false the spinner must have stopped; the default pull, made
            // inside offline, must toast the network error, stop the spinner and leave page at 1.
            assertFalse(option, d.spinning())
            offline { d.pull() }
            assertEquals("网络异常", ShadowToast.getTextOfLatestToast())
            assertFalse(option, d.spinning())
            assertEquals(option, 1, when (val a = d.current()) {
                is CashOutActivity -> a.page
                is ProxyOrderListActivity -> a.page
                else -> (a as PerformanceActivity).page
            })
            d.back()
        }
    }

    @Test
    fun customersPageOnAndASearchKeepsToItsWordOnItsNextPageAndOnReturn() {
        // a test agent's 13 customers: two others first, then 学员01…学员11
        val agent = signIn("13912000003", cityId = "1")["id"].asString
        // signIn returns the user's JSON, whose id each customer's union_user_id is set to; i = 3
        // to 13 become 学员01 to 学员11.
        for (i in 1..13) "139123000%02d".format(i).let { phone ->
            signIn(phone)
            server.user(phone).apply { addProperty("union_user_id", agent); addProperty("display_name", if (i <= 2) "其他$i" else "学员%02d".format(i - 2)) }
        }
        val d = mine("13912000003")
        d.option("我的推广")
        d.pull(up = false)
        assertFalse(d.spinning())
        d.click("全部客户")
        val names = { (d.current() as MyCustomerActivity).list.map { it.nickname } }
        assertEquals(10, names().size)
        d.type("editSearch", "学员")
        d.click("textBtnSearch")
        // The search gives its first 10 matches and the next pull adds only 学员11, so the load-more
        // kept the search word.
        assertEquals((1..10).map { "学员%02d".format(it) }, names())
        d.pull()
        assertEquals((1..11).map { "学员%02d".format(it) }, names())
        // Coming back from the pay screen reloads the first page, still filtered by the word: 10
        // matches replace the 11.
        d.click("textBtnPay")
        d.back()
        assertEquals((1..10).map { "学员%02d".format(it) }, names())
    }

    @Test
    fun customersAreListedAndFoundAndThePayButtonOpensTheVipScreenForOne() {
        val d = mine()
        d.option("我的推广")
        d.click("全部客户")
        assertTrue(d.current() is MyCustomerActivity)
        assertEquals("李明", d.text("textName").first())
        d.type("editSearch", "张")
        d.click("textBtnSearch")
        assertEquals(listOf("张华"), d.text("textName"))
        d.click("textBtnPay")
        assertTrue(d.current() is OpenVipActivity)
        assertEquals("1002", (d.current() as OpenVipActivity).userId)
    }

    private fun scans() = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.filter { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE }.map { it.data }

    @Test
    fun aPosterIsSavedToAFile() {
        val d = mine()
        d.option("代理海报")
        assertTrue(d.current() is PosterActivity)
        d.click("textBtnSave")
        val file = File(Environment.getExternalStorageDirectory(), "racar/share/poster1.png")
        // The file is awaited for up to 50 pumps of 100 ms before its bytes are compared with the
        // poster the test server serves.
        for (i in 0 until 50) if (!file.exists()) d.pump(100)
        assertArrayEquals(File("stubs/server/static/poster1.png").readBytes(), file.readBytes())
        // the media scanner is told of the saved picture itself
        for (i in 0 until 50) if (scans().isEmpty()) d.pump(100)
        assertEquals(listOf(Uri.fromFile(file)), scans())
    }

    @Test
    fun theQrCodeShowsOnlyFromMemberLevelThreeAndLoadsItsImage() {
        fun options(d: AppDriver) = d.proxy().findViewById<RecyclerView>(R.id.recycler).adapter!!.itemCount
        // options counts the dashboard's option rows: 11 as the agent is, 12 once is_member is 3,
        // the extra row being the QR code option.
        assertEquals(11, options(mine("13912000002")))
        val d = mine("13912000002", "is_member" to 3)
        assertEquals(12, options(d))
        d.option("二维码")
        assertTrue(d.current() is QRCodeActivity)
        d.pump(2000)
        assertNotNull(d.current().findViewById<ImageView>(R.id.imgQRCode).drawable)
    }
}
