package com.belsara.racar.activity

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.alipay.sdk.app.PayTask
import com.fangtao.ftlibrary.gson.StringNullAdapter
import com.github.salomonbrys.kotson.fromJson
import com.ohmerhe.kolley.request.Http
import com.belsara.base.RiceBaseActivity
import com.belsara.imageloader.GlideLoadUtils
import com.belsara.racar.Constant
import com.belsara.racar.MainActivity
import com.belsara.racar.MyApplication
import com.belsara.racar.R
import com.belsara.racar.demo.PayResult
import com.belsara.racar.model.HelpOrderModel
import com.belsara.racar.model.StringModel
import com.belsara.racar.model.WXPayModel
import com.belsara.racar.web.RiceHttpK
import com.belsara.tool.ActivityUtils
import com.belsara.tool.TextUtils
import com.belsara.tool.ToastUtil
import com.belsara.view.CircleImageView
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.nio.charset.Charset

class HelpPayActivity : RiceBaseActivity(), IWXAPIEventHandler {
    /**
     * Null until getData parses a GET_ORDER response; afterwards it holds the order whose payer,
     * price and plan name are shown.
     */
    var model: HelpOrderModel?=null
    /**
     * Set only from the deep link's "type" query parameter.
     */
    var type = ""
    /**
     * Sent as "order_number" in all three requests; stays empty if neither the deep link nor the
     * extras supply it, and getData is not called while it is empty.
     */
    var order_number: String = ""
    /**
     * The `what` value that marks Alipay result messages; mHandler ignores any other value.
     */
    val SDK_PAY_FLAG = 1
    /**
     * Starts as WeChat, so tapping submit without choosing a row pays by WeChat.
     */
    var payFunction = PAY_WECHAT
    /**
     * MODE_HELP shows the payer block (constraintUserInfo) and MODE_SELF hides it; it defaults to
     * MODE_HELP when no extra is given.
     */
    var mode = MODE_HELP

    companion object {
        val PAY_WECHAT = 0 //微信支付
        var PAY_ALIPAY = 1//支付宝支付

        val MODE_HELP = 0 //代付
        var MODE_SELF = 1 //自主支付
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, normally
     * the main thread, so Alipay results sent from the worker thread are handled there.
     */
    val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    @Suppress("UNCHECKED_CAST")
                    val payResult = PayResult(msg.obj as Map<String, String>)

                    val resultInfo = payResult.result
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    when (resultStatus) {
                        "9000" -> {
                            // "9000" is success: show a toast, open MainActivity and close this
                            // screen. "8000" only shows a pending toast and keeps the screen open,
                            // and every other status shows the failure toast.
                            ToastUtil.showShort("支付成功")
                            this@HelpPayActivity.runOnUiThread {
                                ActivityUtils.openActivity(mContext, MainActivity::class.java)
                                finish()
                            }

                        }
                        "8000" -> {
                            ToastUtil.showShort("支付结果确认中")
                        }
                        else -> {
                            // 该笔订单支付失败
                            ToastUtil.showShort("支付失败")
                        }
                    }
                }
                else -> {
                }
            }
        }
    }


    //改变支付方式
    fun changePayFunction(payFunction: Int) {
        // Stores the choice, then swaps the two checkbox icons so that only the chosen method
        // looks selected; a value other than the two constants is stored but changes no icon.
        this.payFunction = payFunction
        if (payFunction == PAY_WECHAT) {
            findViewById<ImageView>(R.id.imgCheckWechat).setImageResource(R.drawable.checkbox_pay_focus)
            findViewById<ImageView>(R.id.imgCheckAlipay).setImageResource(R.drawable.checkbox_pay)
        } else if (payFunction == PAY_ALIPAY) {
            findViewById<ImageView>(R.id.imgCheckWechat).setImageResource(R.drawable.checkbox_pay)
            findViewById<ImageView>(R.id.imgCheckAlipay).setImageResource(R.drawable.checkbox_pay_focus)
        }
    }

    override fun clear() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_help_pay
    }

    override fun initView() {
        findViewById<LinearLayout>(R.id.llPerpay).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llWechat)
            .setOnClickListener { changePayFunction(PAY_WECHAT) }
        findViewById<LinearLayout>(R.id.llAlipay)
            .setOnClickListener { changePayFunction(PAY_ALIPAY) }
        // Shows whatever order_number holds right now; the deep-link path in getIntentData writes
        // the same view again once it has parsed the number.
        findViewById<TextView>(R.id.textOrderNum).text = order_number
        if (mode == MODE_HELP) {
            findViewById<ConstraintLayout>(R.id.constraintUserInfo).visibility = View.VISIBLE
        } else if (mode == MODE_SELF) {
            findViewById<ConstraintLayout>(R.id.constraintUserInfo).visibility = View.GONE
        }

        // Each tap starts a new server request for the method currently in payFunction.
        findViewById<TextView>(R.id.textBtnSubmit).setOnClickListener {

            if (payFunction == PAY_WECHAT) {
                payFromWX()
            } else if (payFunction == PAY_ALIPAY) {
                payFromAliPay()
            }
        }
    }

    override fun getIntentData() {
        if (intent?.data != null) {
            val query = intent?.data?.query
            if (TextUtils.isNotEmpty(query)) {
                val uri = intent?.scheme
                val url = intent?.data
                if (url != null) {
                    if ("racerruleforhtml" == url.scheme) {
                        if ("racerruleorder" == url.host) {//判断唯一标识
                            if (TextUtils.isNotEmpty(url.getQueryParameter("type"))) {
                                type = url.getQueryParameter("type") ?: ""
                            }
                            if (TextUtils.isNotEmpty(url.getQueryParameter("order_number"))) {
                                order_number = url.getQueryParameter("order_number") ?: ""
                            }
                            // A user counts as logged out when there is no stored user or the
                            // access token is empty; such a user is sent to LoginActivity and this
                            // screen closes.
                            if (MyApplication.instance!!.userInfoFromLocal == null
                                    || TextUtils.isEmpty(MyApplication.instance!!.userInfoFromLocal?.access_token)) {
                                ToastUtil.showShort("请先登录")
                                ActivityUtils.openActivity(mContext, LoginActivity::class.java)
                                finish()
                                return
                            } else { //检查代理身份
                                // Only users whose is_agent equals 1 may pay someone else's order;
                                // everyone else gets a toast and the screen closes without a
                                // request.
                                if (MyApplication.instance!!.userInfoFromLocal?.is_agent != 1) {
                                    ToastUtil.showShort("您不是代理，不能代付订单")
                                    finish()
                                    return
                                } else {
                                    if (TextUtils.isNotEmpty(order_number)) {
                                        findViewById<TextView>(R.id.textOrderNum).text = order_number
                                        //获取订单详情
                                        getData()
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Reads the same extras as the no-data branch below, but does not fetch order
                    // details here.
                    order_number = intent.extras?.getString("order_number", "") ?: ""
                    mode = intent.extras?.getInt("mode", MODE_HELP)?:MODE_HELP
                }
            }
        } else {
            // Without a data URI, the number and mode come from extras, defaulting to an empty
            // string and MODE_HELP.
            order_number = intent.extras?.getString("order_number", "") ?: ""
            mode = intent.extras?.getInt("mode", MODE_HELP)?:MODE_HELP
            // Opened from an order row: the order details (payer, price, plan) are fetched too.
            if (TextUtils.isNotEmpty(order_number)) getData()
        }
    }

    /**
     * The activity is passed to WeChat's handleIntent in payFromWX, but both callbacks are empty,
     * so WeChat results cause no action on this screen.
     */
    override fun onResp(p0: BaseResp?) {
    }

    override fun onReq(p0: BaseReq?) {
    }

    //获取订单信息
    fun getData() {
        // Expects a stored user with a token, because the non-null assertions in the params throw
        // otherwise. The text from RiceHttpK.getResult is handled in order: "VIP" opens
        // OpenVipActivity, "INVITE" opens BindPhoneActivity in invite mode, and anything else is
        // parsed as HelpOrderModel. An empty result leaves the screen unchanged.
        Http.post {
            url = RiceHttpK.getUrl(Constant.GET_ORDER)
            params {
                "access_token" - MyApplication.instance!!.userInfoFromLocal!!.access_token
                "order_number" - order_number
            }
            onSuccess {
                val result = RiceHttpK.getResult(it)
                if (TextUtils.isNotEmpty(result)) {
                    if (result == "VIP") {
                        ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
                        finish()
                        return@onSuccess
                    }
                    if (result=="INVITE"){
                        val bundle1 = Bundle()
                        bundle1.putInt("mode", BindPhoneActivity.MODE_BIND_INVITE )
                        ActivityUtils.openActivity(mContext, BindPhoneActivity::class.java,bundle1, Constant.REQUEST_UPDATE_PHONE)
                        finish()
                        return@onSuccess
                    }
                    this@HelpPayActivity.model = StringNullAdapter.gson.fromJson<HelpOrderModel>(result)
                    // Status 2 is treated as already paid, going by the toast text, so the user is
                    // sent to MainActivity instead of seeing the form.
                    if (this@HelpPayActivity.model?.order?.status == 2) {
                        ToastUtil.showShort("该订单已支付")
                        ActivityUtils.openActivity(mContext, MainActivity::class.java)
                        finish()
                        return@onSuccess
                    }
                    GlideLoadUtils.getInstance().glideLoad(mContext, this@HelpPayActivity.model?.order?.user?.avatar
                        , findViewById<CircleImageView>(R.id.img), true)
                    findViewById<TextView>(R.id.textName).text = this@HelpPayActivity.model?.order?.user?.nickname
                    findViewById<TextView>(R.id.textPhone).text = this@HelpPayActivity.model?.order?.user_mobile
                    findViewById<TextView>(R.id.textPrice).text =
                        mContext.getString(R.string.CNY) + (this@HelpPayActivity.model?.order?.price)
                    findViewById<TextView>(R.id.textCommodityName).text = this@HelpPayActivity.model?.order?.member_name

                }
            }
            onFail {
                // Failure messages that contain "java", such as exception class names, are
                // replaced by a generic network-error toast; other messages are shown as they are.
                ToastUtil.showShort(if (it.message?.contains("java") ?: false) "网络异常" else it.message)
            }
        }
    }


    //微信支付
    fun payFromWX() {
        // Follows the same VIP/INVITE redirects as getData, then turns the server's signed fields
        // into a WeChat PayReq. The package value is the fixed "Sign=WXPay", and the numeric
        // timestamp is converted to a string. The request is sent through an API instance
        // registered with the returned app id.
        Http.post {
            url = RiceHttpK.getUrl(Constant.WX_PAY_ORDER)
            params {
                "access_token" - MyApplication.instance!!.userInfoFromLocal!!.access_token
                "order_number" - order_number
            }
            onSuccess {
                val result = RiceHttpK.getResult(it)
                if (TextUtils.isNotEmpty(result)) {
                    if (result == "VIP") {
                        ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
                        finish()
                        return@onSuccess
                    }
                    if (result=="INVITE"){
                        val bundle1 = Bundle()
                        bundle1.putInt("mode", BindPhoneActivity.MODE_BIND_INVITE )
                        ActivityUtils.openActivity(mContext, BindPhoneActivity::class.java,bundle1, Constant.REQUEST_UPDATE_PHONE)
                        finish()
                        return@onSuccess
                    }
                    val model = StringNullAdapter.gson.fromJson<WXPayModel>(result)
                    //app微信支付请求处理
                    val msgApi = WXAPIFactory.createWXAPI(mContext, model.appid)
                    msgApi.registerApp(model.appid)
                    msgApi.handleIntent(intent, this@HelpPayActivity)
                    val request = PayReq()
                    request.appId = model.appid
                    request.partnerId = model.partnerid
                    request.prepayId = model.prepayid
                    request.packageValue = "Sign=WXPay"
                    request.nonceStr = model.noncestr
                    request.timeStamp = model.timestamp.toString()
                    request.sign = model.sign
                    msgApi.sendReq(request)
                }
            }
            onFail {
                ToastUtil.showShort(if (it.message?.contains("java") ?: false) "网络异常" else it.message)
            }
        }
    }

    //支付宝支付
    fun payFromAliPay() {
        // Decodes the raw body with the default charset instead of RiceHttpK.getResult, so the
        // VIP/INVITE checks do not apply here. The body must parse as StringModel, whose data is
        // the order string handed to Alipay; if data is empty, nothing happens.
        Http.post {
            url = RiceHttpK.getUrl(Constant.ALI_PAY_ORDER)
            params {
                "access_token" - MyApplication.instance!!.userInfoFromLocal!!.access_token
                "order_number" - order_number
            }
            onSuccess {
                val result = kotlin.text.String(it, Charset.defaultCharset())
                val model = StringNullAdapter.gson.fromJson<StringModel>(result)
                if (TextUtils.isNotEmpty(model.data)) {
                    // payV2 blocks until Alipay returns, so it runs on a separate thread, and its
                    // result map reaches the UI only through the SDK_PAY_FLAG message.
                    val aliPayThread = Thread(Runnable {
                        //将订单信息传给支付宝
                        val alipay = PayTask(this@HelpPayActivity)
                        val result = alipay.payV2(model.data, true)
                        val msg = Message()
                        msg.what = SDK_PAY_FLAG
                        msg.obj = result
                        mHandler.sendMessage(msg)
                    })
                    // 在子线程中调起支付
                    aliPayThread.start()
                }
            }
            onFail {
                ToastUtil.showShort(if (it.message?.contains("java") ?: false) "网络异常" else it.message)
            }
        }
    }

}
