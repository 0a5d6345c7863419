/*
 * Holds one score record in mutable fields, each defaulting to zero or an empty string, extending
 * BaseModel.
 */
package com.belsara.racar.model

import com.belsara.model.BaseModel

data class ScoreModel2(
    var score:Int=0,
    var id:Int=0,
    var subject_type:Int=0,
    var created_at:String="",
    var intro:String="",
    var name:String="",
    var type_name:String="",
    var time:Long=0,
    var type:Int=0,
    var user_id:Int=0
):BaseModel()
