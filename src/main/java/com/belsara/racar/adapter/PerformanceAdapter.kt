/*
 * Lists commission-style records in item_performance rows, showing the source user's avatar, name
 * and phone with the record type, amount and time.
 */
package com.belsara.racar.adapter

import android.content.Context
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belsara.imageloader.GlideLoadUtils
import com.belsara.racar.R
import com.belsara.racar.model.PerformanceModel

class PerformanceAdapter(var context: Context, data: MutableList<PerformanceModel>) : BaseQuickAdapter<PerformanceModel, BaseViewHolder>(R.layout.item_performance, data) {
    override fun convert(helper: BaseViewHolder, bean: PerformanceModel) {
        val img = helper.getView<ImageView>(R.id.imgIcon)
        // Avatar URLs are passed to glideLoad as they are, with no BASE_URL join, unlike the news
        // adapters.
        GlideLoadUtils.getInstance().glideLoad(context, bean.source_user.avatar, 20, img)
        helper.setText(R.id.textName, bean.source_user.nickname)
        helper.setText(R.id.textMobile, "电话："+bean.source_user.mobile)
        helper.setText(R.id.textContent,bean.type_name)
        // The currency string resource comes first, then a plus sign, then the price, so a price
        // of 12 shows as that currency text followed by "+12".
        helper.setText(R.id.textPrice, context.resources.getString(R.string.CNY)+  "+"+bean.price)
        helper.setText(R.id.textTime, "时间："+bean.created_at)
    }
}
