/*
 * Checks the 科二 and 科三 tabs. Banners and rule pages open in a web view, video entries start
 * PlayerActivity, the voice drill list plays each item's audio, and the light page plays and marks
 * the chosen group. Permission to watch videos comes from the user's is_can_video flag, which is
 * changed on the server record and saved locally before the click. scrollDown brings the lower
 * part of a tab into view so that its video entries can be clicked.
 */
package com.belsara.racar

import android.media.AudioManager
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import com.belsara.activity.WebViewActivity
import com.belsara.racar.activity.ChapterExerciseKeyiActivity
import com.belsara.racar.activity.LightActivity
import com.belsara.racar.activity.PlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** 科二 / 科三: learning pages and videos (J15), voice drills (J14) and the light simulation (J17). */
@Config(qualifiers = "w360dp-h640dp")
class SubjectTest : AppTest() {
    /**
     * The server root comes from the racar.server system property; video urls are expected to be
     * this root plus the server's path.
     */
    private val base get() = System.getProperty("racar.server")

    private fun scrollDown(d: AppDriver) {
        // Climbs from the banner's parent to the enclosing NestedScrollView; the loop relies on
        // one being somewhere above it.
        var v = d.find("banner").parent
        while (v !is NestedScrollView) v = v.parent
        // Scrolls by the content's full height, which NestedScrollView clamps to its bottom.
        v.scrollTo(0, v.getChildAt(0).height)
        d.pump(300)
    }

    @Test
    fun theSubjectTabsShowBannersVideosAndRulesAndOnlyAllowedUsersWatchSubjectTwoVideos() {
        signIn("13908000101", cityId = "1")
        val d = AppDriver()
        d.click("科二")
        val banner = d.find("banner") as ViewGroup
        (banner.getChildAt(0) as ViewGroup).getChildAt(0).performClick()
        d.pump()
        assertTrue(d.texts().any { it.contains("[web] <h3>科目二备考指南</h3>") })
        d.back()
        d.click("科二考试规则")
        assertTrue(d.current() is WebViewActivity)
        assertTrue(d.texts().any { it.contains("[web] <h3>科目二考试规则</h3>") })
        d.back()
        scrollDown(d)
        d.click("倒车入库")
        // Without is_can_video the click only shows a toast, and the main screen stays on top.
        assertEquals("请升级会员", ShadowToast.getTextOfLatestToast())
        assertTrue(d.current() is MainActivity)
        server.user("13908000101").addProperty("is_can_video", 1)
        // Saves the server's updated record as the local user, so the next click sees is_can_video
        // set to 1.
        MyApplication.instance.saveUserInfo(server.user("13908000101").toString())
        d.click("倒车入库")
        assertTrue(d.current() is PlayerActivity)
        assertEquals(base + "static/video.avi", d.current().intent.getStringExtra("url"))
        assertTrue("倒车入库" in d.texts().joinToString())
        d.back()

        // 科三's videos have no gate
        server.user("13908000101").addProperty("is_can_video", 0)
        MyApplication.instance.saveUserInfo(server.user("13908000101").toString())
        d.click("科三")
        scrollDown(d)
        d.click("起步与直线行驶")
        assertTrue(d.current() is PlayerActivity)
        assertTrue("起步与直线行驶" in d.texts().joinToString())
    }

    @Test
    fun aVoiceDrillTapPlaysTheItemsAudioAndAMutedPhoneOnlyWarns() {
        signIn("13908000102", cityId = "1")
        val d = AppDriver()
        d.click("科三")
        // a list that can't be had says so
        offline { d.click("语音播报") }
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast())
        d.back()
        d.click("语音播报")
        val a = d.current() as ChapterExerciseKeyiActivity
        assertEquals(listOf("直线行驶", "变更车道"), a.listVoice.map { it.name })
        d.click("变更车道")
        assertPlays(a.player, "static/kesan2.wav")

        (a.getSystemService(AudioManager::class.java)).setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)
        d.click("直线行驶")
        assertEquals("当前处于静音模式", ShadowToast.getTextOfLatestToast())
        assertPlays(a.player, "static/kesan1.wav")
    }

    @Test
    fun pickingALightTypePlaysItsVoiceMarksItAndListsOnlyItsExercises() {
        signIn("13908000103", cityId = "1")
        val d = AppDriver()
        d.click("科三")
        d.click("灯光操作")
        val a = d.current() as LightActivity
        d.click("第二组")
        assertPlays(a.player, "static/light2.wav")
        assertEquals(listOf("夜间通过急弯、坡路", "路边临时停车"), a.listTexts.map { it.name })
        assertTrue(d.texts().contains("textRight: 远近光灯交替"))
        // A group counts as marked when its background was inflated from bg_light_checked.
        val checked = { name: String -> shadowOf(d.find(name).background).createdFromResId == R.drawable.bg_light_checked }
        // Only one group is marked at a time.
        assertTrue(checked("第二组") && !checked("第一组"))

        d.click("第一组")
        assertPlays(a.player, "static/light1.wav")
        assertEquals(listOf("夜间在没有路灯、照明不良条件下行驶", "夜间同方向近距离跟车行驶"), a.listTexts.map { it.name })
        assertTrue(checked("第一组") && !checked("第二组"))
    }
}
