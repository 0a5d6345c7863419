/*
 * Binds each AddressTestModel to an item_bxjq row, showing its 1-based list position as the tip
 * and its name as the type text.
 */
package com.belsara.racar.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belsara.racar.R
import com.belsara.racar.model.AddressTestModel

class AddressTestAdapter(var context: Context, data: MutableList<AddressTestModel>) :
        BaseQuickAdapter<AddressTestModel, BaseViewHolder>(R.layout.item_bxjq, data) {
    override fun convert(helper: BaseViewHolder, bean: AddressTestModel) {
        // indexOf searches the list by equality, so the first row reads "1" and an item equal to
        // an earlier one repeats that number.
        helper.setText(R.id.textTip, (data.indexOf(bean) + 1).toString())
        helper.setText(R.id.textType, bean.name)
    }
}
