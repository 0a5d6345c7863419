/*
 * Checks which screen the app opens on start and how the bottom bar moves the main screen's pager.
 * A first run goes through the guide to the login, and a cleared first-run flag with no user goes
 * to the login. A stored user with a city goes to MainActivity. The last test makes the pages send
 * their requests and then destroys the activity before the replies arrive, so a late reply that
 * throws fails it.
 */
package com.belsara.racar

import android.os.Looper
import com.belsara.racar.activity.GuideActivity
import com.belsara.racar.activity.LoginActivity
import com.belsara.racar.fragment.KeerFragment
import com.belsara.racar.fragment.KesanFragment
import com.belsara.racar.fragment.NewsTabFragment
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class StartTest : AppTest() {
    @Test
    fun firstRunShowsTheGuideThenTheLogin() {
        val d = AppDriver()
        assertTrue(d.current() is GuideActivity)
        d.swipe(true)
        d.swipe(true)
        d.click("textEnter")
        assertTrue(d.current() is LoginActivity)
        // Entering from the guide clears the first-run flag, so the next start skips the guide.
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
        // The mine tab sits one page after TAB_MINE in the pager.
        assertEquals(MainActivity.TAB_MINE + 1, main.viewPager.currentItem)
        d.click("llStudy")
        assertEquals(MainActivity.TAB_STUDY, main.viewPager.currentItem)
    }

    @Test
    fun repliesThatComeAfterTheMainScreenWasLeftChangeNothing() {
        signIn("13900000011", cityId = "1")
        val d = AppDriver()
        d.click("llNews")
        val entry = d.stack.last()
        val main = entry.controller.get() as MainActivity
        // Collects every fragment that has a view, nested child fragments included, so each page
        // that can send a request is reached.
        val pages = main.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }.filter { it.view != null }
        // the pages ask again (the mine pages as the screen comes back), and the screen is left before the replies
        entry.controller.pause().resume()
        pages.filterIsInstance<NewsTabFragment>().forEach { it.initData(); it.initBanner() }
        pages.filterIsInstance<KeerFragment>().forEach { it.initBanner() }
        pages.filterIsInstance<KesanFragment>().forEach { it.initBanner() }
        d.stack.clear()
        entry.controller.pause().stop().destroy()
        // About three seconds of looper idling and real sleep let the replies reach the destroyed
        // screen; the test passes only if handling them throws nothing.
        repeat(100) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30)); Thread.sleep(30) }
    }
}
