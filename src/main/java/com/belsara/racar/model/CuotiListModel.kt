/*
 * Pairs a queue_plain_id and a question_type, each with its display name, with a count.
 */
package com.belsara.racar.model

import com.belsara.model.BaseModel

data class CuotiListModel(
    var queue_plain_id: Int = 0,
    var queue_plain_id_name: String = "",
    var question_type: Int = 0,
    var type_name: String = "",
    var count: Int = 0,
) : BaseModel()
