package com.belsara.racar.model

import java.io.Serializable

/**
 * 弹窗 模型
 */
data class SubmitDialogModel(var error_count: String = "", var score: Int = 0, var surplus_count: Int = 0) : Serializable
