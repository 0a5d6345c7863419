/*
 * Reads this package's versionName from PackageManager, giving "" when none is set.
 */
package com.belsara.tool

import android.content.Context

/**
 * 应用版本信息
 */
object VersionUtils {
    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
}
