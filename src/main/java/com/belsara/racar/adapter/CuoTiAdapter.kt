/*
 * Lists wrong-answer groups from WrongTestModel.Lists, with each row showing the group name, its
 * count and a 1-based row number.
 */
package com.belsara.racar.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belsara.racar.R
import com.belsara.racar.model.WrongTestModel

class CuoTiAdapter(var context: Context, data: MutableList<WrongTestModel.Lists>) :
        BaseQuickAdapter<WrongTestModel.Lists, BaseViewHolder>(R.layout.item_cuoti, data) {
    override fun convert(helper: BaseViewHolder, bean: WrongTestModel.Lists) {
        helper.setText(R.id.textType, bean.name)
        helper.setText(R.id.textNum, bean.count.toString())
        // indexOf is an equality search, so the item at index 0 shows "1" and equal items share
        // the first match's number.
        helper.setText(R.id.textId, (data.indexOf(bean) + 1).toString())
    }

}
