/*
 * Exercises sign-in through WeChat and QQ, and the invite share. loggedOut clears the app's stored
 * state and the first-run flag, then starts the app on the login screen. A third-party sign-in
 * with no bound phone goes to BindPhoneActivity, which needs the SMS code the server issued. Once
 * the phone is bound, the same sign-in goes straight to MainActivity. The cancel test sends
 * WeChat's answer in through MMessageActV2 and starts the entry activity that the answer launched.
 */
package com.belsara.racar

import android.os.Bundle
import android.view.View
import com.belsara.racar.activity.BindPhoneActivity
import com.belsara.racar.activity.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

class ThirdLoginTest : AppTest() {
    private fun loggedOut(): AppDriver {
        // Dropping the stored state makes the start go to the login and not to the main screen,
        // which the assert below checks.
        MyApplication.instance.clear()
        MyApplication.instance.setIsFirst(false)
        return AppDriver().also { assertTrue(it.current() is LoginActivity) }
    }

    @Test
    fun weChatSignInBindsAPhoneOnceThenLogsStraightIn() {
        val phone = "13913000001"
        signIn(phone, cityId = "1")
        val d = loggedOut()
        d.click("imgWechat")
        assertTrue(d.current() is BindPhoneActivity)
        d.type("editPhone", phone)
        d.click("textBtnSendCode")
        d.type("editVer", "x")
        d.click("btn")
        // A wrong code keeps the bind screen open and shows an error toast.
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        assertTrue(d.current() is BindPhoneActivity)
        d.type("editVer", server.smsCode(phone))
        d.click("btn")
        assertTrue(d.current() is MainActivity)
        assertEquals(phone, MyApplication.instance.getUserInfoFromLocal()!!.user_phone)

        // QQ is another account of this device, not yet bound
        loggedOut().apply { click("imgQQ") }.also { assertTrue(it.current() is BindPhoneActivity) }
        val again = loggedOut()
        again.click("imgWechat")
        assertTrue(again.current() is MainActivity)
        assertEquals(phone, MyApplication.instance.getUserInfoFromLocal()!!.user_phone)
    }

    @Test
    fun aWeChatSignInCancelledOrDeniedInWeChatClosesItsScreen() {
        loggedOut()
        val app = RuntimeEnvironment.getApplication()
        for (code in listOf(BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED)) {
            // WeChat answers the sign-in through the SDK's channel to the app's .wxapi.WXEntryActivity
            val answer = Bundle().apply {
                SendAuth.Resp().apply { errCode = code }.toBundle(this)
                putString("wx_token_key", "com.tencent.mm.openapi.token")
            }
            assertTrue(MMessageActV2.send(app, MMessageActV2.Args().apply { targetPkgName = app.packageName; bundle = answer }))
            // Takes the last started activity whose class ends in .wxapi.WXEntryActivity and
            // starts it as the driver's first screen; a null current() then means it finished
            // itself.
            val d = AppDriver(generateSequence { shadowOf(app).nextStartedActivity }.last { it.component?.className?.endsWith(".wxapi.WXEntryActivity") == true })
            assertNull(d.current())
        }
    }

    @Test
    fun shareFriendsHandsTheInviteUrlWithTheUserId() {
        val id = signIn("13913000002", cityId = "1", coach = true)["id"].asString
        val d = AppDriver()
        // below the fold of the study page (科一)
        d.current().findViewById<View>(R.id.llFXHY).performClick()
        val shared = ShadowLog.getLogsForTag("ShareUtil").last().msg
        // The shared text ends with a space and then the invite url, which carries the signed-in
        // user's id as recommend_user_id.
        assertTrue(shared, shared.endsWith(" " + Constant.BASE_URL + "validate/register?recommend_user_id=" + id))
    }
}
