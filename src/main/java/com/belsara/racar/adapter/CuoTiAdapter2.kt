/*
 * Fills item_cuoti rows for CuotiListModel entries, choosing the label field from the adapter-wide
 * type string, then adding the count and a 1-based position.
 */
package com.belsara.racar.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belsara.racar.R
import com.belsara.racar.model.CuotiListModel

//错题集列表的Adapter
class CuoTiAdapter2(var context: Context, data: MutableList<CuotiListModel>) :
        BaseQuickAdapter<CuotiListModel, BaseViewHolder>(R.layout.item_cuoti, data) {

    //值为1时显示queue_plain_id_name，值为2时显示type_name
    var type = "按章节练习"

    override fun convert(helper: BaseViewHolder, bean: CuotiListModel) {
        // Only the exact strings "1" and "2" pick a field; any other value leaves textType
        // untouched, so type has to be set before binding for a label to appear.
        when (type) {
            "1" -> helper.setText(R.id.textType, bean.queue_plain_id_name)
            "2" -> helper.setText(R.id.textType, bean.type_name)
        }
        helper.setText(R.id.textNum, bean.count.toString())
        helper.setText(R.id.textId, (data.indexOf(bean) + 1).toString())
    }

}
