/*
 * String helpers that treat null as empty, compare char sequences by their text, build image URLs
 * from a base and a path, mask phone numbers and cut file names from URLs.
 */
package com.belsara.tool

/**
 * 字符串工具（不是 android.text.TextUtils）
 */
object TextUtils {
    fun isEmpty(str: CharSequence?): Boolean = str == null || str.isEmpty()

    fun isNotEmpty(str: CharSequence?): Boolean = !isEmpty(str)

    fun equals(a: CharSequence?, b: CharSequence?): Boolean = a?.toString() == b?.toString()

    /**
     * 图片地址：不以http开头的相对路径拼上base；"\"换成"/"，拼接产生的"///"合成"//"。路径为空时给""。
     */
    fun getImgUrl(base: String, path: String?): String {
        if (path == null || isEmpty(path)) return ""
        var url: String = path
        if (!url.startsWith("http")) {
            url = base + url
        }
        return url.replace("\\", "/").replace("///", "//")
    }

    /**
     * 手机号隐藏中间四位：13812345678 → 138****5678；不足7位原样返回。
     */
    fun hindPhoneNumber(phone: String?): String {
        if (phone == null || phone.length < 7) return phone ?: ""
        return phone.substring(0, 3) + "****" + phone.substring(phone.length - 4)
    }

    /**
     * 地址最后一个"/"之后的文件名
     */
    fun getFileName(url: String): String = url.substringAfterLast('/')
}
