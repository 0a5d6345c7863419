package com.belsara.racar

import com.belsara.racar.activity.GuideActivity
import com.belsara.racar.activity.LoginActivity
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTest() {
    @Test
    fun firstRunShowsTheGuideThenTheLogin() {
        val d = AppDriver()
        assertTrue(d.current() is GuideActivity)
        d.swipe(true)
        d.swipe(true)
        d.click("textEnter")
        assertTrue(d.current() is LoginActivity)
        assertFalse(MyApplication.instance.isFirst)
    }

    @Test
    fun noStoredUserOpensTheLogin() {
        MyApplication.instance.setIsFirst(false)
        assertTrue(AppDriver().current() is LoginActivity)
    }

    @Test
    fun storedUserWithACityOpensTheMainScreenWithItsTabs() {
        signIn("13900000010", cityId = "1")
        val d = AppDriver()
        val main = d.current() as MainActivity
        assertEquals(4, main.viewPager.adapter!!.count)
        d.click("llNews")
        assertEquals(MainActivity.TAB_NEWS, main.viewPager.currentItem)
        d.click("llMine")
        assertEquals(MainActivity.TAB_MINE + 1, main.viewPager.currentItem)
        d.click("llStudy")
        assertEquals(MainActivity.TAB_STUDY, main.viewPager.currentItem)
    }
}
