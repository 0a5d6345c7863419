/*
 * Feeds response bodies to RiceHttpK.getResult as bytes. Code 0 gives the data object as text, and
 * code 1 gives an empty string plus a toast of the message. Codes 99 and 999 give the markers VIP
 * and INVITE, and a non-JSON body gives an empty string.
 */
package com.belsara.racar.web

import android.os.Looper
import com.belsara.racar.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class RiceHttpKTest : AppTest() {
    private fun result(body: String) = RiceHttpK.getResult(body.toByteArray())

    @Test
    fun theEnvelopeGivesDataOrAMarkerByCode() {
        assertEquals("""{"a":[1,2]}""", result("""{"code":0,"message":"ok","data":{"a":[1,2]}}"""))
        assertEquals("", result("""{"code":1,"message":"余额不足","data":null}"""))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast())
        assertEquals("VIP", result("""{"code":99,"message":"请先开通会员"}"""))
        assertEquals("INVITE", result("""{"code":999,"message":"请填写邀请码"}"""))
        assertEquals("", result("<html>502 Bad Gateway</html>"))
    }
}
