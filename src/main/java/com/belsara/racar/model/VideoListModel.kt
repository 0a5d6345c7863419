/*
 * Wraps a mutable list of video entries that starts empty; the nested entry type is also
 * Serializable, so the whole list can be serialized along with its wrapper.
 */
package com.belsara.racar.model

import java.io.Serializable

data class VideoListModel(
    var lists: MutableList<VideoModel>  = arrayListOf())
    : Serializable {

    data class VideoModel(
        var created_at:String = "",
        var id:Int = 0,
        var image:String = "",
        var name:String = "",
        var order_num:Int = 0,
        var subject_type:String = "",
        var subject_type_name:String = "",
        var updated_at:String = "",
        var video:String = ""
    ) : Serializable
}
