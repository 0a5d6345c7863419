/*
 * Shows an option row in item_option_proxy with a label and an icon.
 */
package com.belsara.racar.adapter

import android.content.Context
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belsara.racar.R
import com.belsara.racar.model.ProxyOptionModel

class ProxyOptionAdapter(var context: Context, data: MutableList<ProxyOptionModel>) : BaseQuickAdapter<ProxyOptionModel, BaseViewHolder>(R.layout.item_option_proxy, data) {
    override fun convert(helper: BaseViewHolder, bean: ProxyOptionModel) {
        helper.setText(R.id.text,bean.text)
        val imgRes = helper.getView<ImageView>(R.id.imgIcon)
        // The model's id is used directly as a drawable resource id, so each entry must carry a
        // valid resource reference, not a server id.
        imgRes.setImageResource(bean.id)
    }
}
