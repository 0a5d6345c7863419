/*
 * Static helpers that read device identifiers: the telephony IMEI, which may come back null, and
 * the Android ID from secure settings.
 */
package com.belsara.tool

import android.app.Application
import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager

class SNUtils {
    companion object {
        /**
         * 获取设备IMEI
         */
        fun getImei(context: Context): String? {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // TelephonyManager.deviceId needs phone-state permission and can return null, which
            // reaches the caller unchanged.
            return tm.deviceId //获取IMEI号
        }

        /**
         * 获取AndroidID
         */
        fun getAndroidID(application: Application): String {
            val androidID: String? = Settings.Secure.getString(application.contentResolver,
                Settings.Secure.ANDROID_ID
            )
            // The fallback keeps the non-null String return type when the settings lookup yields
            // null.
            return androidID ?: ""
        }
    }
}
