/*
 * Lets the user request a withdrawal of their balance to a bank card, Alipay or WeChat. initView
 * shows the stored balance, wires the three method rows to changePayFunction and wires the button
 * to submit. changePayFunction records the choice in payFunction. submit turns payFunction into a
 * type code and checks that the matching account details exist in the locally stored user info. If
 * they don't, it opens BindAlipayActivity in the matching mode; otherwise it posts the amount, and
 * the server's result string decides which screen follows.
 */
package com.belsara.racar.activity

import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ohmerhe.kolley.request.Http
import com.belsara.base.RiceBaseActivity
import com.belsara.racar.Constant
import com.belsara.racar.MyApplication
import com.belsara.racar.R
import com.belsara.racar.tools.DecimalDigitsInputFilter
import com.belsara.racar.web.RiceHttpK
import com.belsara.tool.ActivityUtils
import com.belsara.tool.TextUtils
import com.belsara.tool.ToastUtil

class CashOutRequestActivity : RiceBaseActivity() {
    companion object {
        /**
         * These three distinct codes, 0, 1 and 2, are what changePayFunction and submit compare
         * payFunction against.
         */
        val PAY_BANK = 0
        var PAY_WECHAT = 1
            private set
        var PAY_ALIPAY = 2
            private set
    }

    /**
     * Stays WeChat until a row is tapped; submit reads it to pick both the type code and which
     * account fields must be present.
     */
    var payFunction = PAY_WECHAT

    override fun clear() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_cash_out_request
    }

    override fun getIntentData() {

    }

    override fun initView() {
        findViewById<LinearLayout>(R.id.llPerpay).visibility=View.GONE
        // The balance is read from local user info once, when the view is built.
        findViewById<TextView>(R.id.textOver).text = "我的余额:" + mContext.resources.getString(R.string.CNY) + MyApplication.instance.getUserInfoFromLocal()?.price
        // Assigning the filters array replaces every filter already on the field, including any
        // set in the layout.
        findViewById<EditText>(R.id.editPrice).filters = arrayOf<InputFilter>(DecimalDigitsInputFilter(2))

        findViewById<TextView>(R.id.textBtnSubmit).setOnClickListener {
            submit()
        }
        findViewById<LinearLayout>(R.id.llBank).setOnClickListener {
            changePayFunction(PAY_BANK)
        }
        findViewById<LinearLayout>(R.id.llWechat).setOnClickListener {
            changePayFunction(PAY_WECHAT)
        }
        findViewById<LinearLayout>(R.id.llAlipay).setOnClickListener {
            changePayFunction(PAY_ALIPAY)
        }
    }

    /**
     * Stores the choice, then gives exactly one of the three check images the focused drawable and
     * the other two the plain one. A value other than 0, 1 or 2 is still stored but leaves the
     * images untouched.
     */
    fun changePayFunction(function: Int) {
        payFunction = function
        when (function) {
            PAY_BANK -> {
                findViewById<ImageView>(R.id.imgCheckBank).setImageResource(R.drawable.checkbox_pay_focus)
                findViewById<ImageView>(R.id.imgCheckWechat).setImageResource(R.drawable.checkbox_pay)
                findViewById<ImageView>(R.id.imgCheckAlipay).setImageResource(R.drawable.checkbox_pay)
            }
            PAY_WECHAT -> {
                findViewById<ImageView>(R.id.imgCheckBank).setImageResource(R.drawable.checkbox_pay)
                findViewById<ImageView>(R.id.imgCheckWechat).setImageResource(R.drawable.checkbox_pay_focus)
                findViewById<ImageView>(R.id.imgCheckAlipay).setImageResource(R.drawable.checkbox_pay)
            }
            PAY_ALIPAY -> {
                findViewById<ImageView>(R.id.imgCheckBank).setImageResource(R.drawable.checkbox_pay)
                findViewById<ImageView>(R.id.imgCheckWechat).setImageResource(R.drawable.checkbox_pay)
                findViewById<ImageView>(R.id.imgCheckAlipay).setImageResource(R.drawable.checkbox_pay_focus)
            }
        }
    }

    private fun submit() {

        // The code sent to the server is "0" for bank, "1" for Alipay and "2" for WeChat. It stays
        // empty only when payFunction matches none of the three codes.
        var type = ""
        // Empty input, input that is no number (such as "."), and any amount of 1 or less, such as
        // "1" or "0.50", get the same prompt.
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.editPrice).text.toString())
            || (findViewById<EditText>(R.id.editPrice).text.toString().toDoubleOrNull() ?: 0.0) <= 1
        ) {
            ToastUtil.showShort("请输入提现金额")
            return
        }
        // For the chosen method, a bank card needs all four bank fields, Alipay needs name and
        // number, and WeChat needs only wx_number. If any is empty, a toast is shown, the binding
        // screen opens with the matching mode, and the return stops the request from being sent.
        if (payFunction == PAY_BANK) {
            type = "0"
            if (TextUtils.isEmpty(MyApplication.instance.getUserInfoFromLocal()?.bank_name)
                || TextUtils.isEmpty(MyApplication.instance.getUserInfoFromLocal()?.bank_mobile)
                || TextUtils.isEmpty(MyApplication.instance.getUserInfoFromLocal()?.bank_number)
                || TextUtils.isEmpty(MyApplication.instance.getUserInfoFromLocal()?.bank_username)
            ) {
                ToastUtil.showShort("请先绑定银行卡")
                val bundle = Bundle()
                bundle.putInt("mode", BindAlipayActivity.MODE_BANK_CARD)
                // All three binding modes share the request code REQUEST_BIND_CARD, so a result
                // handler cannot tell them apart by that code alone.
                ActivityUtils.openActivity(mContext, BindAlipayActivity::class.java, bundle, Constant.REQUEST_BIND_CARD)

                return

            }
        } else if (payFunction == PAY_ALIPAY) {
            type = "1"
            if (TextUtils.isEmpty(MyApplication.instance.getUserInfoFromLocal()?.ali_name)
                || TextUtils.isEmpty(MyApplication.instance.getUserInfoFromLocal()?.ali_number)
            ) {
                ToastUtil.showShort("请先绑定支付宝")
                val bundle = Bundle()
                bundle.putInt("mode", BindAlipayActivity.MODE_ALIPAY)
                ActivityUtils.openActivity(mContext, BindAlipayActivity::class.java, bundle, Constant.REQUEST_BIND_CARD)

                return

            }
        } else if (payFunction == PAY_WECHAT) {
            type = "2"
            if (TextUtils.isEmpty(MyApplication.instance.getUserInfoFromLocal()?.wx_number)) {
                ToastUtil.showShort("请先绑定微信号")
                val bundle = Bundle()
                bundle.putInt("mode", BindAlipayActivity.MODE_WX)
                ActivityUtils.openActivity(mContext, BindAlipayActivity::class.java, bundle, Constant.REQUEST_BIND_CARD)

                return

            }
        }
        // The price goes out as the field's raw text, for example "12.50". The !! throws if local
        // user info is null at this point.
        Http.post {
            url = RiceHttpK.getUrl(Constant.PRESENT)
            params {
                "access_token" - MyApplication.instance.getUserInfoFromLocal()!!.access_token
                "price" - findViewById<EditText>(R.id.editPrice).text.toString()
                "type" - type
            }
            onSuccess {
                // An empty result closes nothing and shows no toast. "VIP" leads to
                // OpenVipActivity and "INVITE" leads to BindPhoneActivity in invite mode. Any
                // other non-empty text counts as success, and each of these three cases finishes
                // this screen.
                val result = RiceHttpK.getResult(it)
                if (TextUtils.isNotEmpty(result)) {
                    if (result == "VIP") {
                        ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
                        finish()
                    } else if (result == "INVITE") {
                        val bundle = Bundle()
                        bundle.putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                        ActivityUtils.openActivity(
                            mContext,
                            BindPhoneActivity::class.java,
                            bundle,
                            Constant.REQUEST_UPDATE_PHONE
                        )
                        finish()
                    } else {
                        ToastUtil.showShort("操作成功")
                        finish()
                    }
                }
            }
            onFail {
                // A message containing "java", such as an exception class name like
                // "java.net.SocketTimeoutException", becomes the generic network-error text; any
                // other message is shown unchanged.
                ToastUtil.showShort(
                    if (it.message?.contains("java") == true) {
                        "网络异常"
                    } else {
                        it.message
                    }
                )
            }
        }
    }
}
