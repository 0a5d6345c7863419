/*
 * Fills each row of the extend list layout with one ExtendModel: its name in one text view and its
 * count in the other, with no further logic.
 */
package com.belsara.racar.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belsara.racar.R
import com.belsara.racar.model.ExtendModel

class ExtendAdapter(var context: Context,
                          data:MutableList<ExtendModel>
) : BaseQuickAdapter<ExtendModel,BaseViewHolder>(R.layout.item_extend_list,data){
    override fun convert(helper: BaseViewHolder, bean: ExtendModel) {
        helper.setText(R.id.textName,bean.name)
        helper.setText(R.id.textNum,bean.count)
    }
}
