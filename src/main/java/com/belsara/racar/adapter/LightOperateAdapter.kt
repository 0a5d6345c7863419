/*
 * Lists light-operation entries, with each row showing a number and the name, answer and detail
 * text of one LightTextModel.
 */
package com.belsara.racar.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belsara.racar.R
import com.belsara.racar.model.LightTextModel

class LightOperateAdapter(var context: Context,
                          data:MutableList<LightTextModel>
) : BaseQuickAdapter<LightTextModel,BaseViewHolder>(R.layout.item_light_text,data){
    override fun convert(helper: BaseViewHolder, bean: LightTextModel) {
        // Numbering is the list index plus one, followed by a dot, so the first item shows "1.".
        helper.setText(R.id.textNum,"${data.indexOf(bean) + 1}.")
        helper.setText(R.id.textTitle,bean.name)
        helper.setText(R.id.textRight,bean.answer)
        helper.setText(R.id.textDetail,bean.detail)
    }
}
