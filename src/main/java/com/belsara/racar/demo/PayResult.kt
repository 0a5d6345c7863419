package com.belsara.racar.demo

/**
 * Reads the map that Alipay's PayTask.payV2 returns: resultStatus ("9000" paid, "8000" being
 * confirmed, anything else failed) and result.
 */
class PayResult(rawResult: Map<String, String>?) {
    val resultStatus: String? = rawResult?.get("resultStatus")
    val result: String? = rawResult?.get("result")
}
