package com.belsara.racar

import android.media.MediaPlayer
import android.view.MotionEvent
import com.belsara.racar.web.RiceHttpK
import com.belsara.racar.server.StubServer
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer.State
import org.robolectric.shadows.util.DataSource
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** Runs the app under Robolectric against the stand-in server, started once on a free port of this machine. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            if (!::server.isInitialized) server = StubServer("stubs/server/seed.json")
                .also { System.setProperty("racar.server", it.start(0)) }
        }

        /** Calls the server as the app does, and gives back the envelope. */
        fun call(api: String, vararg params: Pair<String, String>): JsonObject {
            val c = URL(System.getProperty("racar.server") + api).openConnection() as HttpURLConnection
            c.requestMethod = "POST"
            c.doOutput = true
            c.outputStream.write(params.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second, "UTF-8") }.toByteArray())
            return JsonParser.parseString(c.inputStream.readBytes().toString(Charsets.UTF_8)).asJsonObject
        }

        /** The README's agent, whose invite code (the coach's system code) binds. */
        const val COACH_CODE = "RC2026"

        /**
         * Logs a phone in on the server (and picks a city when given, and binds the README's coach code when asked),
         * and stores the user as the app does.
         */
        fun signIn(phone: String, cityId: String? = null, coach: Boolean = false): JsonObject {
            call(Constant.GET_MOBILE_CODE, "mobile" to phone)
            var user = call(Constant.CODE_LOGIN, "user_phone" to phone, "code" to server.smsCode(phone), "mobile_code" to "x")
                .getAsJsonObject("data")
            if (cityId != null) user = call(Constant.SET_CITY, "access_token" to user["access_token"].asString, "city_id" to cityId)
                .getAsJsonObject("data")
            if (coach) user = call(Constant.BIND_INVITE_CODE, "access_token" to user["access_token"].asString, "invite_code" to COACH_CODE)
                .getAsJsonObject("data")
            MyApplication.instance.setIsFirst(false)
            MyApplication.instance.saveUserInfo(user.toString())
            return user
        }

        /** Test code alone makes a member: the server's record and the stored user get is_member and is_exam 1. */
        fun makeMember(phone: String) {
            server.user(phone).apply { addProperty("is_member", 1); addProperty("is_exam", 1) }
            MyApplication.instance.saveUserInfo(server.user(phone).toString())
        }

        /** Runs the block with the server out of reach (a closed port of this machine), as when the network is down. */
        fun offline(block: () -> Unit) {
            val on = System.getProperty("racar.server")
            val closed = "http://127.0.0.1:1/"
            System.setProperty("racar.server", closed)
            RiceHttpK.base_url = closed
            try { block() } finally { System.setProperty("racar.server", on); RiceHttpK.base_url = on }
        }

        /** Pulls the shown list (its refresh layout) up to load more at its end, or down to refresh, as a finger does. */
        fun AppDriver.pull(up: Boolean = true) {
            val v = find("refresh")!!
            val content = (v as android.view.ViewGroup).getChildAt(0)
            repeat(20) { if (up && content.canScrollVertically(1)) content.scrollBy(0, content.height).also { pump(100) } }
            for ((a, y) in listOf(MotionEvent.ACTION_DOWN to 600f, MotionEvent.ACTION_MOVE to 400f, MotionEvent.ACTION_MOVE to 0f, MotionEvent.ACTION_UP to 0f))
                v.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, 10f, if (up) y else 600f - y, 0))
            pump()
        }

        /** The shown refresh layout still shows its refresh or load-more spinner (its content is held off its place). */
        fun AppDriver.spinning() = (find("refresh") as android.view.ViewGroup).getChildAt(0).translationY != 0f

        /** The player fetched this file of the server's and plays it (or has played it). */
        fun assertPlays(player: MediaPlayer?, url: String) {
            assertEquals(DataSource.toDataSource(System.getProperty("racar.server") + url), shadowOf(player).dataSource)
            assertTrue(shadowOf(player).state in setOf(State.STARTED, State.PLAYBACK_COMPLETED))
        }
    }
}
