/*
 * Shows a customer row with nickname, phone, a multi-line summary of follow date, totals, spending
 * and income, an avatar, and a pay button that only non-members see.
 */
package com.belsara.racar.adapter

import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belsara.imageloader.GlideLoadUtils
import com.belsara.racar.Constant
import com.belsara.racar.R
import com.belsara.racar.model.CustomerModel

class CustomerAdapter(var context: Context, data: MutableList<CustomerModel>) :
        BaseQuickAdapter<CustomerModel, BaseViewHolder>(R.layout.item_customer, data) {
    override fun convert(helper: BaseViewHolder, bean: CustomerModel) {
        helper.setText(R.id.textName, bean.nickname)
        helper.setText(R.id.textPhone, bean.mobile)
        helper.setText(R.id.textTime, "关注日期：" + bean.created_at + "\n总客户：" + bean.total_count + "   成交客户：" + bean.finish_count
                + "\n消费：" + context.resources.getString(R.string.CNY) + bean.pay_price + "  业绩：" + bean.total_income)
        // Relative avatar paths get Constant.BASE_URL prepended, while any value starting with
        // "http" is used as given.
        var image = bean.avatar
        if (!image.startsWith("http")) {
            image = Constant.BASE_URL + image
        }
        image = image.replace("\\", "/").replace("///", "//")
        val img = helper.getView<ImageView>(R.id.image)
        GlideLoadUtils.getInstance().glideLoad(context, image, img)
        // The button shows only when is_member is 0 or negative.
        helper.setVisible(R.id.textBtnPay, bean.is_member <= 0)
        // Registering the child click lets the adapter's item-child click listener receive
        // pay-button taps separately from row taps.
        helper.addOnClickListener(R.id.textBtnPay)
    }
}
