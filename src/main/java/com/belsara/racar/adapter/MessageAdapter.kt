/*
 * Lists messages with their title, intro and creation time, using a different title colour for
 * messages already read.
 */
package com.belsara.racar.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belsara.racar.R
import com.belsara.racar.model.MessageModel

class MessageAdapter(var context: Context,
                     data:MutableList<MessageModel>
) : BaseQuickAdapter<MessageModel,BaseViewHolder>(R.layout.item_message,data){
    override fun convert(helper: BaseViewHolder, bean: MessageModel) {
        helper.setText(R.id.textTitle,bean.name)
        helper.setText(R.id.textContent,bean.intro)
        helper.setText(R.id.textTime,bean.created_at)
        // Any positive is_read counts as read, and zero or below uses the unread colour. Both
        // branches set a colour, so a recycled row never keeps its old one.
        if (bean.is_read > 0){
            helper.setTextColor(R.id.textTitle,context.resources.getColor(R.color.gray8))
        }else{
            helper.setTextColor(R.id.textTitle,context.resources.getColor(R.color.black3))
        }
    }
}
