/*
 * Binds each BXJQModel to the item_bxjq row layout, filling the tip with the model's own show_tip
 * text rather than a computed position, and the type with its name.
 */
package com.belsara.racar.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belsara.racar.R
import com.belsara.racar.model.BXJQModel

class BXJQAdapter(var context: Context, data: MutableList<BXJQModel>) :
        BaseQuickAdapter<BXJQModel, BaseViewHolder>(R.layout.item_bxjq, data) {
    override fun convert(helper: BaseViewHolder, bean: BXJQModel) {
        helper.setText(R.id.textTip, bean.show_tip)
        helper.setText(R.id.textType, bean.name)
    }
}
