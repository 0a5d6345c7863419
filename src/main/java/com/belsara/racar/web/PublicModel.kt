/*
 * Parses the server's common reply with Gson into code, message and data, keeping data as raw JSON
 * text so each caller can parse it into its own model. forjson never throws: any parse failure
 * gives a model with code FAIL and a fixed failure message.
 */
package com.belsara.racar.web

import com.google.gson.JsonElement
import com.google.gson.JsonParser

/**
 * 接口统一返回 {code, message, data}；data 原样保留为 JSON 文本，由调用方再解析成各自的 model。
 */
class PublicModel(var code: Int = 1, var message: String = "", var data: String = "") {
    companion object {
        private const val FAIL = 1 // = RiceHttpK.FAIL

        /**
         * data 为对象/数组时给出其 JSON 文本，为字符串时给出字符串本身，缺失或 null 时为 ""。
         * 返回体不是 JSON 对象时给出 FAIL。
         */
        fun forjson(json: String): PublicModel {
            val model = PublicModel()
            try {
                val obj = JsonParser.parseString(json).asJsonObject
                // A missing or JSON-null code falls back to FAIL; a code that is not numeric makes
                // asInt throw, which lands in the catch below.
                model.code = obj.get("code")?.takeIf { !it.isJsonNull }?.asInt ?: FAIL
                model.message = text(obj.get("message"))
                model.data = text(obj.get("data"))
            } catch (e: Exception) {
                model.code = FAIL
                model.message = "数据解析失败"
            }
            return model
        }

        private fun text(e: JsonElement?): String = when {
            e == null || e.isJsonNull -> ""
            // For a primitive, asString gives its text without quotes, so a data of 5 becomes "5"
            // and a data string is returned as the bare string.
            e.isJsonPrimitive -> e.asString
            else -> e.toString()
        }
    }
}
