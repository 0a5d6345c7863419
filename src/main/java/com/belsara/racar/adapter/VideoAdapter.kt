/*
 * Binds each video entry to a row showing its name, its order_num as text, and an image whose path
 * is joined to Constant.BASE_URL.
 */
package com.belsara.racar.adapter

import android.content.Context
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belsara.imageloader.GlideLoadUtils
import com.belsara.racar.Constant
import com.belsara.racar.R
import com.belsara.racar.model.VideoListModel
import com.belsara.tool.TextUtils

class VideoAdapter(var context:Context,data:List<VideoListModel.VideoModel>):BaseQuickAdapter<VideoListModel.VideoModel, BaseViewHolder>(R.layout.item_video,data) {

    override fun convert(helper: BaseViewHolder, bean: VideoListModel.VideoModel) {
        helper.setText(R.id.textTitle,bean.name)
        // order_num is turned into a String so that setText shows the number itself and does not
        // read it as a string resource id.
        helper.setText(R.id.textPlayNum,bean.order_num.toString())
        var img=helper.getView<ImageView>(R.id.img)
        // This call passes an extra numeric argument of 40, so it uses a different glideLoad
        // overload from the other adapters.
        GlideLoadUtils.getInstance().glideLoad(context, TextUtils.getImgUrl(Constant.BASE_URL,bean.image),40,img)
    }


}
