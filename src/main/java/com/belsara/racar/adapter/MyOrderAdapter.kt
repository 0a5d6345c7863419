/*
 * Shows a member order in each row of item_vip_order, filling in its name, price, bought length,
 * creation time and payment state. The order's status picks the status label and whether the pay
 * button is shown. The adapter-wide type ("1", "2" or "3") then picks the button's caption, its
 * click action and which payer or buyer fields appear. In types "1" and "3" the click opens
 * HelpPayActivity, passing a mode and order_number in a Bundle. In type "2" an unpaid order's
 * click is handed to the owner through onShareClickListener, which the owner must set for anything
 * to happen.
 */
package com.belsara.racar.adapter

import android.content.Context
import android.os.Bundle
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belsara.racar.R
import com.belsara.racar.activity.HelpPayActivity
import com.belsara.racar.model.MyOrderModel
import com.belsara.tool.ActivityUtils

class MyOrderAdapter(var context: Context, data: MutableList<MyOrderModel>, var type: String) : BaseQuickAdapter<MyOrderModel, BaseViewHolder>(R.layout.item_vip_order, data) {
    /**
     * Set by the owning screen; a null value makes the type "2" share button do nothing when
     * tapped.
     */
    var onShareClickListener: OnShareClickListener? = null
    override fun convert(helper: BaseViewHolder, bean: MyOrderModel) {
        helper.setText(R.id.textOrder,bean.member_name)
        helper.setText(R.id.textPrice,context.resources.getString(R.string.CNY)+bean.price)
        val textHelpPay = helper.getView<TextView>(R.id.textHelpPay)
        helper.setText(R.id.textTitle,"购买时长："+bean.buy_length)
        helper.setText(R.id.textOrderTime,bean.created_at)
        // Only paid orders (status 2) get a validity range, shown as "start至end"; a recycled row
        // of another order loses its range.
        helper.setText(R.id.textPeriod, if (bean.status==2) "有效期："+bean.start_time+"至"+bean.end_time else "")
        // Only statuses 1 and 2 set the label and button here. setVisible hides with INVISIBLE, so
        // the button keeps its space; the type branches below may override this.
        when(bean.status){
            1->{
                helper.setText(R.id.textStatus,"待支付")
                helper.setVisible(R.id.textHelpPay,true)
            }
            2->{
                helper.setText(R.id.textStatus,"已支付")
                helper.setVisible(R.id.textHelpPay,false)
            }
        }
        when(type){
            "1"->{ //自己支付
                helper.setText(R.id.textHelpPay,"去支付")
                // The payment-method line is hidden (INVISIBLE) only for unpaid orders. Any
                // pay_type other than 1 or 2 is shown as paid by someone else (代付).
                helper.setVisible(R.id.textNickName,bean.status!=1)
                when(bean.pay_type){
                    1->{helper.setText(R.id.textNickName,"支付方式：微信")}
                    2->{helper.setText(R.id.textNickName,"支付方式：支付宝")}
                    else->{helper.setText(R.id.textNickName,"支付方式：代付")}
                }
                // With BaseQuickAdapter's setGone, false means GONE, so the mobile line takes no
                // space in this mode.
                helper.setGone(R.id.textMobile,false)
                textHelpPay.setOnClickListener {
                    val bundle = Bundle()
                    bundle.putInt("mode",HelpPayActivity.MODE_SELF)
                    bundle.putString("order_number",bean.order_number)
                    // Opens the pay screen in self-pay mode for this order, using the adapter's
                    // own mContext rather than the constructor's context.
                    ActivityUtils.openActivity(mContext, HelpPayActivity::class.java, bundle)
                }
            }
            "2"->{//找人代付
                helper.setText(R.id.textHelpPay,"找人代付")
                helper.setGone(R.id.textNickName,false)
                helper.setGone(R.id.textMobile,false)
                // Runs after the status block, so here the button is GONE, not just invisible,
                // once the order is paid.
                helper.setGone(R.id.textHelpPay,bean.status!=2)
                if (bean.status==1){
                    textHelpPay.setOnClickListener {
                        if (onShareClickListener!=null){
                            // The position is looked up at tap time: indexOf returns the first
                            // equal item, or -1 if the order has since been removed from data.
                            onShareClickListener!!.onShareClick(data.indexOf(bean))
                        }
                    }
                }else if (bean.status==2){
                    // Paid orders show who paid, taken from pay_user; this reverses the GONE set
                    // just above for both fields.
                    helper.setGone(R.id.textNickName,true)
                    helper.setGone(R.id.textMobile,true)
                    helper.setText(R.id.textNickName,bean.pay_user.nickname)
                    helper.setText(R.id.textMobile,bean.pay_user.mobile)
                }

            }
            "3"->{//帮人代付
                // Pays for someone else's order in MODE_HELP. The button's visibility still comes
                // from the status block, so it shows only for status 1.
                textHelpPay.setOnClickListener {
                    val bundle = Bundle()
                    bundle.putInt("mode",HelpPayActivity.MODE_HELP)
                    bundle.putString("order_number",bean.order_number)
                    ActivityUtils.openActivity(mContext, HelpPayActivity::class.java, bundle)
                }
                helper.setText(R.id.textHelpPay,"去支付")
                helper.setGone(R.id.textNickName,true)
                helper.setGone(R.id.textMobile,true)
                // In this mode the row shows the order's owner (user), not the payer.
                helper.setText(R.id.textNickName,bean.user.nickname)
                helper.setText(R.id.textMobile,bean.user.mobile)
            }
        }


    }

    /**
     * Callback for the type "2" share button, given the order's index in the adapter's data.
     */
    interface OnShareClickListener{
        fun onShareClick(position:Int)
    }
}
