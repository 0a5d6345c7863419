/*
 * Tests sign-in and first setup: phone-code login on the login screen, picking the licence type
 * and city, and an unknown stored token. Each test checks the screen the app lands on as well as
 * the user stored locally or on the server.
 */
package com.belsara.racar

import com.belsara.racar.activity.LoginActivity
import com.belsara.racar.activity.SelectCityActivity
import com.belsara.racar.activity.SelectTikuActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class LoginTest : AppTest() {
    @Test
    fun phoneCodeLoginRefusesAWrongCodeAndStoresTheUserOnTheRightOne() {
        // Marks the app as launched before, as signIn does, before the driver starts it.
        MyApplication.instance.setIsFirst(false)
        val d = AppDriver()
        d.type("editPhone", "13900000020")
        d.click("textBtnSendCode")
        d.click("checkbox")
        d.type("editVer", "x")
        d.click("btn")
        // A wrong code is refused with a toast, no user is stored and the login screen stays open.
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        assertNull(MyApplication.instance.getUserInfoFromLocal())
        assertTrue(d.current() is LoginActivity)

        // The code the server holds for the number is the right one.
        d.type("editVer", server.smsCode("13900000020"))
        d.click("btn")
        assertEquals("13900000020", MyApplication.instance.getUserInfoFromLocal()!!.user_phone)
        // no city yet: the main screen sends the new user on to pick one
        assertTrue(d.current() is SelectTikuActivity)
    }

    @Test
    fun theLicenceTypeAndCityArePickedAndKeptOnTheServer() {
        val token = signIn("13900000030")["access_token"].asString
        val d = AppDriver()
        assertTrue(d.current() is SelectTikuActivity)
        d.click("linearCity")
        assertTrue(d.current() is SelectCityActivity)
        // Picking 上海 returns to the licence screen, and the city name is already stored locally.
        d.click("上海")
        assertTrue(d.current() is SelectTikuActivity)
        assertEquals("上海", MyApplication.instance.getUserInfoFromLocal()!!.china_name)
        d.click("C1")
        d.click("btnSubmit")
        assertTrue(d.current() is MainActivity)
        val user = call(Constant.GET_USER, "access_token" to token).getAsJsonObject("data")
        assertEquals(1, user["driver_type_id"].asInt)
        // The server keeps C1 as driver type 1 and the picked city as id 2.
        assertEquals("2", user["china_id"].asString)
    }

    @Test
    fun anUnknownTokenClearsTheUserAndOpensTheLogin() {
        val user = signIn("13900000040", cityId = "1")
        // The stored token is replaced by one the server does not know.
        user.addProperty("access_token", "expired")
        MyApplication.instance.saveUserInfo(user.toString())
        // the main screen's first calls (the news types) already carry the token
        val d = AppDriver()
        assertNull(MyApplication.instance.getUserInfoFromLocal())
        assertTrue(d.current() is LoginActivity)
    }
}
