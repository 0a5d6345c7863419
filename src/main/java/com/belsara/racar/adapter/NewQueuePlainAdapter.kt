/*
 * Lists names in item_bxjq rows, each with a running number starting at 1.
 */
package com.belsara.racar.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belsara.racar.R
import com.belsara.racar.model.NewQueuePlainModel

class NewQueuePlainAdapter(var context: Context, data: MutableList<NewQueuePlainModel>) : BaseQuickAdapter<NewQueuePlainModel, BaseViewHolder>(R.layout.item_bxjq, data) {
    override fun convert(helper: BaseViewHolder, bean: NewQueuePlainModel) {
        // The number comes from the bean's index plus one, so index 0 shows "1". Equal beans share
        // the first match's number.
        helper.setText(R.id.textOrder,(data.indexOf(bean)+1).toString())
        helper.setText(R.id.textTitle,bean.name)
    }
}
