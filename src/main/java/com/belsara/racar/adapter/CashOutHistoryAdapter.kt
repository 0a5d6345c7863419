/*
 * Renders cash-out records with a status name, a remark, a price prefixed by the CNY string
 * resource, and a time that is converted only when it does not already look formatted.
 */
package com.belsara.racar.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belsara.racar.R
import com.belsara.racar.model.CashOutHistoryModel
import com.belsara.tool.TimeUtils
import java.text.SimpleDateFormat

class CashOutHistoryAdapter(var context: Context, data: MutableList<CashOutHistoryModel>) :
        BaseQuickAdapter<CashOutHistoryModel, BaseViewHolder>(R.layout.item_cash_history, data) {
    override fun convert(helper: BaseViewHolder, bean: CashOutHistoryModel) {
        helper.setText(R.id.textStatus, bean.is_published_name)
        helper.setText(R.id.textContent, bean.remark)
        helper.setText(R.id.textPrice, context.resources.getString(R.string.CNY) + bean.price)
        var time = bean.created_at
        // A created_at without ":" is taken as a raw timestamp and passed to
        // TimeUtils.timestamp2Date with the pattern MM-dd HH:mm; one containing ":" is shown
        // unchanged.
        if (!time.contains(":")) {
            time =
                    TimeUtils.timestamp2Date(bean.created_at, SimpleDateFormat("MM-dd HH:mm"));
        }
        helper.setText(R.id.textTime, time)
    }
}
