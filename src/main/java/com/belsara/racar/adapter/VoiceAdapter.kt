/*
 * Binds each VoiceModel to a row with its name and an image. Unlike the other adapters, it does
 * not join the image path to Constant.BASE_URL.
 */
package com.belsara.racar.adapter

import android.content.Context
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belsara.imageloader.GlideLoadUtils
import com.belsara.racar.R
import com.belsara.racar.model.VoiceModel

class VoiceAdapter (var context:Context,data:List<VoiceModel>):BaseQuickAdapter<VoiceModel, BaseViewHolder>(R.layout.item_voice,data) {
    override fun convert(helper: BaseViewHolder, bean: VoiceModel) {
        helper.setText(R.id.text,bean.name)
        var image = helper.getView<ImageView>(R.id.img)
        // bean.image goes to the loader as it is, so it must already be a complete, loadable
        // location.
        GlideLoadUtils.getInstance().glideLoad(context,bean.image,image)
    }

}
