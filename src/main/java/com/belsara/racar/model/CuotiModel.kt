/*
 * One record keyed by id and load_id, each type code paired with its name, plus rightNum; defaults
 * are zero or empty.
 */
package com.belsara.racar.model

import com.belsara.model.BaseModel

data class CuotiModel(
    var id: Int = 0,
    var load_id: Int = 0,
    var question_type: Int = 0,
    var type_name: String = "",
    var subject_type: Int = 0,
    var subject_type_name: String = "",
    var queue_plain_id_name: String = "",
    var queue_plain_id: Int = 0,
    var rightNum: Int = 0,
) : BaseModel()
