/*
 * Binds each chapter to an item_chapter_exercise_keyi row with its name and an image whose path
 * TextUtils.getImgUrl joins to Constant.BASE_URL before GlideLoadUtils loads it.
 */
package com.belsara.racar.adapter

import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belsara.imageloader.GlideLoadUtils
import com.belsara.racar.Constant
import com.belsara.racar.R
import com.belsara.racar.model.ChapterModel
import com.belsara.tool.TextUtils

class ChapterAdapter(var context: Context, data: MutableList<ChapterModel>) :
        BaseQuickAdapter<ChapterModel, BaseViewHolder>(R.layout.item_chapter_exercise_keyi, data) {
    override fun convert(helper: BaseViewHolder, bean: ChapterModel) {
        helper.setText(R.id.text, bean.name)
        val img = helper.getView<ImageView>(R.id.image)
        // The load targets the recycled ImageView, so each bind replaces whatever image that row
        // showed before.
        GlideLoadUtils.getInstance().glideLoad(context, TextUtils.getImgUrl(Constant.BASE_URL, bean.image), img)
    }
}
