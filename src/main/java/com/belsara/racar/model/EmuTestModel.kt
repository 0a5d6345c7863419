/*
 * Serializable data holder pairing two int flags with one Question and one Simulation record;
 * every property is a mutable var with a default, so an instance can be built without arguments
 * and filled in later.
 */
package com.belsara.racar.model

import java.io.Serializable

data class EmuTestModel(
        var is_next: Int = 0, var is_prev: Int = 0, var question: Question =
                                       Question()
        , var simulation: Simulation = Simulation()
) : Serializable {

    /**
     * Simulation implements Serializable too, so Java serialization of an EmuTestModel does not
     * fail on this field.
     */
    data class Simulation(
            var correct_percent: Double = 0.0 //比率
            , var created_at: String = ""//创建时间
            , var grade: Int = 0//等级
            , var id: Int = 0//ID
            , var is_examination: Int = 0//是否考试
            , var is_finish: Int = 0//是否结束
            , var question_ids: String = "" // 题的id
            , var subject_type: Int = 0//课目
            , var total_times: Int = 0
            , var updated_at: String = ""
            , var user_id: Int = 0
    ) : Serializable
}
