/*
 * Shows a question's images as a list with one ImageView per item. Each bind hands the adapter's
 * context, the item's image value and that row's ImageView to the shared GlideLoadUtils instance
 * to load.
 */
package com.belsara.racar.adapter

import android.content.Context
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belsara.imageloader.GlideLoadUtils
import com.belsara.racar.R
import com.belsara.racar.model.Question

class ImageAdapter(var context: Context,
                          data:MutableList<Question.ImageListModel>
) : BaseQuickAdapter<Question.ImageListModel,BaseViewHolder>(R.layout.item_image,data){
    override fun convert(helper: BaseViewHolder, bean: Question.ImageListModel) {
        val view = helper.getView<ImageView>(R.id.imageView)
        GlideLoadUtils.getInstance().glideLoad(context,bean.image,view)
    }
}
