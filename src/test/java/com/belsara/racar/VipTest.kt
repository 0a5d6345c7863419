/*
 * Covers buying VIP: choosing a plan, paying by Alipay or WeChat, the order lists, paying for
 * someone else, and opening an order from a link. orders calls MY_ORDER_LIST on the server
 * directly with a user's access token, so tests can check the orders the app created. link builds
 * the VIEW intent a browser would send and points it at the activity the package manager resolves
 * for it.
 */
package com.belsara.racar

import android.content.Intent
import android.net.Uri
import com.alipay.sdk.app.PayTask
import com.belsara.racar.activity.HelpPayActivity
import com.belsara.racar.activity.OpenVipActivity
import com.belsara.racar.activity.ProxyOrderListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** A tall screen: the VIP screen's pay button and the agent's options show without scrolling. */
@Config(qualifiers = "w360dp-h1000dp")
class VipTest : AppTest() {
    /**
     * Asks only for page 1 and turns each entry into a JsonObject for field checks.
     */
    private fun orders(token: String, type: String) = call(Constant.MY_ORDER_LIST, "access_token" to token, "page" to "1", "type" to type)
        .getAsJsonObject("data").getAsJsonArray("lists").map { it.asJsonObject }

    private fun openVip(d: AppDriver) {
        d.click("llMine")
        d.click("textBtnBeVip")
        assertTrue(d.current() is OpenVipActivity)
    }

    /** The manifest's link, as a browser hands it to the app. */
    private fun link(orderNumber: String): Intent {
        val i = Intent(Intent.ACTION_VIEW, Uri.parse("racerruleforhtml://racerruleorder?type=3&order_number=$orderNumber"))
        // The target is found through the package manager, so the test follows whatever the
        // manifest declares for this scheme and host.
        val found = RuntimeEnvironment.getApplication().packageManager.resolveActivity(i, 0)!!.activityInfo
        return i.setClassName(found.packageName, found.name)
    }

    @Test
    fun thePlansShowAndAnAlipayOrderStaysUnpaidUntilTheStandInAnswersPaid() {
        val token = signIn("13909000001", cityId = "1")["access_token"].asString
        val d = AppDriver()
        openVip(d)
        assertTrue(d.texts().containsAll(listOf("textTitle: 全科VIP", "textTitle: 年度VIP")))
        d.click("btnSubmit")
        // Submitting with no plan chosen only shows a toast.
        assertTrue(ShadowToast.showedToast("请选择充值规格"))
        d.click("年度VIP")
        d.click("llAlipay")
        d.click("btnSubmit")
        d.pump()
        // The Alipay call fails by default, yet the order already exists on the server, as checked
        // below.
        assertTrue(ShadowToast.showedToast("支付失败"))
        assertTrue(d.current() is OpenVipActivity)
        val order = orders(token, "1").single()
        // The Alipay order has pay_type 2, status 1 and the chosen plan's name, and the user is
        // not yet a member.
        assertEquals(listOf(2, 1, "年度VIP"), listOf(order["pay_type"].asInt, order["status"].asInt, order["member_name"].asString))
        assertEquals(0, server.user("13909000001")["is_member"].asInt)

        // WeChat Pay: the real OpenSDK finds no WeChat app, so the order is made and nothing is paid
        d.click("llWechat")
        d.click("btnSubmit")
        assertTrue(d.current() is OpenVipActivity)
        assertEquals(listOf(1, 1), orders(token, "1").map { it["status"].asInt })

        // Under result 9000 the app shows the success toast and returns to MainActivity. The
        // finally block restores 4000, the value under which the first Alipay submit failed, so
        // later tests see the failure again.
        PayTask.resultStatus = "9000"
        try {
            d.click("llAlipay")
            d.click("btnSubmit")
            d.pump()
        } finally {
            PayTask.resultStatus = "4000"
        }
        assertTrue(ShadowToast.showedToast("支付成功"))
        assertTrue(d.current() is MainActivity)
        assertEquals(0, MyApplication.instance.getUserInfoFromLocal()!!.is_member)
    }

    @Test
    fun myOrdersListsTheOrdersBoughtForOneselfAndThoseAskedOfOthers() {
        signIn("13909000002", cityId = "1")
        val d = AppDriver()
        openVip(d)
        d.click("全科VIP")
        d.click("llAlipay")
        d.click("btnSubmit")
        d.pump()
        // 找好友代付: the share stand-in's answer (request 20112) comes back through ShareCallBack
        d.click("llPerpay")
        assertTrue(ShadowToast.showedToast("分享失败"))
        d.back()
        d.click("我的订单")
        // An unpaid order bought for oneself offers 去支付 and not 找人代付.
        assertTrue(d.texts().containsAll(listOf("textOrder: 全科VIP", "textStatus: 待支付", "textHelpPay: 去支付")))
        assertFalse(d.texts().contains("textHelpPay: 找人代付"))
        d.click("去支付")
        assertTrue(d.current() is HelpPayActivity)
        assertTrue(d.texts().containsAll(listOf("textCommodityName: 全科VIP", "textPrice: ¥198.00")))
        d.back()
        // Swiping to the next tab shows a 全科VIP order that offers 找人代付.
        d.swipe(true)
        assertTrue(d.texts().containsAll(listOf("textOrder: 全科VIP", "textHelpPay: 找人代付")))
    }

    @Test
    fun anOrderOpenedFromItsRowShowsItsBuyerAPaidOneIsRefusedAndTheLinkIsForAgentsOnly() {
        val customer = signIn("13909000011", cityId = "1")
        // Signing in the agent last makes it the local user the app starts with.
        val agent = signIn("13909000010", cityId = "1")["access_token"].asString
        server.user("13909000010").addProperty("is_agent", 1)
        MyApplication.instance.saveUserInfo(server.user("13909000010").toString())
        // the agent pays for a customer (MyCustomerActivity's pay button opens the VIP screen with the customer's id)
        call(Constant.HELP_PAY, "access_token" to agent, "member_id" to "2", "pay_type" to "2", "pay_user_id" to customer["id"].asString)
        // The order made by HELP_PAY is the agent's only type 3 order, which single() relies on.
        val number = orders(agent, "3").single()["order_number"].asString

        val d = AppDriver()
        d.click("llMine")
        d.click("订单代付")
        assertTrue(d.current() is ProxyOrderListActivity)
        d.click("去支付")
        assertTrue(d.current() is HelpPayActivity)
        assertTrue(d.texts().containsAll(listOf("textName: 学员0011", "textPhone: 13909000011", "textPrice: ¥98.00", "textCommodityName: 年度VIP")))
        d.back()
        // Once the order is marked paid on the server, the same row is refused with a toast and
        // the app stays on MainActivity.
        server.order(number).addProperty("status", 2)
        d.click("去支付")
        assertTrue(ShadowToast.showedToast("该订单已支付"))
        assertTrue(d.current() is MainActivity)

        val l = AppDriver(link(number))
        assertTrue(ShadowToast.showedToast("该订单已支付"))
        assertTrue(l.current() is MainActivity)
        // Signing in the customer makes the local user a non-agent, so the same link is refused.
        signIn("13909000011", cityId = "1")
        val refused = AppDriver(link(number))
        assertTrue(ShadowToast.showedToast("您不是代理，不能代付订单"))
        assertFalse(refused.current() is HelpPayActivity)
    }
}
