/*
 * Shows a membership purchase screen. It loads plan options from the server into a list, lets the
 * user check one plan and choose WeChat Pay or Alipay, then creates an order and hands it to the
 * chosen payment SDK. getOrderNum stores order_number from its reply, and payFromWX or
 * payFromAliPay then read that field, so an order must exist before either is called. Alipay runs
 * on a background thread and reports back through mHandler. A userId passed in the intent switches
 * orders to paying for that user and hides the share option.
 */
package com.belsara.racar.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.fangtao.ftlibrary.gson.StringNullAdapter
import com.github.salomonbrys.kotson.fromJson
import com.ohmerhe.kolley.request.Http
import com.orhanobut.logger.Logger
import com.belsara.base.RiceBaseActivity
import com.belsara.racar.Constant
import com.belsara.racar.MainActivity
import com.belsara.racar.MyApplication
import com.belsara.racar.R
import com.belsara.racar.adapter.VipFormatAdapter
import com.belsara.racar.demo.PayResult
import com.belsara.racar.dialog.ShareDialog
import com.belsara.racar.model.ShareModel
import com.belsara.racar.model.StringModel
import com.belsara.racar.model.VipListModel
import com.belsara.racar.model.VipModel
import com.belsara.racar.model.VipOrderModel
import com.belsara.racar.model.WXPayModel
import com.belsara.racar.tools.ShareCallBack
import com.belsara.racar.tools.ShareUtils
import com.belsara.racar.web.RiceHttpK
import com.belsara.tool.ActivityUtils
import com.belsara.tool.TextUtils
import com.belsara.tool.ToastUtil
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.nio.charset.Charset

class OpenVipActivity : RiceBaseActivity(), IWXAPIEventHandler {
    /**
     * Value of Message.what that handleMessage matches for results posted from the Alipay thread.
     */
    val SDK_PAY_FLAG = 0x1
    /**
     * Plan options shown by vipFormatAdapter. The list is cleared and refilled in place, never
     * reassigned, and the adapter is notified after each refill.
     */
    var listVipFormat: MutableList<VipModel> = ArrayList()
    lateinit var vipFormatAdapter: VipFormatAdapter
    lateinit var shareDialog: ShareDialog
    /**
     * 支付完成handler
     */
    private val mHandler = object : Handler() {
        // A Handler built with no Looper uses the Looper of the thread that creates it, so this
        // runs on the thread that constructs the activity, not the pay thread.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    @Suppress("UNCHECKED_CAST")
                    val payResult = PayResult(msg.obj as Map<String, String>)
                    payResult.result// 同步返回需要验证的信息
                    // "9000" counts as paid, "8000" as still being confirmed, and any other
                    // status, including null, as failed.
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    when (resultStatus) {
                        "9000" -> {
                            ToastUtil.showShort("支付成功")
                            // Reloads user info from the server so membership state reflects the
                            // payment before MainActivity opens.
                            MyApplication.instance.getUserInfoFromWeb()
                            runOnUiThread {
                                ActivityUtils.openActivity(mContext, MainActivity::class.java)
                                finish()
                            }
                        }
                        "8000" -> ToastUtil.showShort("支付结果确认中")
                        else -> ToastUtil.showShort("支付失败")
                    }
                }
            }
        }
    }
    /**
     * Starts as WeChat and changes only through changePayFunction.
     */
    var payFunction: Int = PAY_WECHAT
    /**
     * Empty until an order reply arrives, and overwritten by each later order.
     */
    var order_number = ""
    /**
     * When non-empty, orders are paid for this user: HELP_PAY is used, pay_user_id is sent, and
     * llPerpay is hidden.
     */
    var userId = ""
    override fun getIntentData() {
        // A missing bundle or a missing key both leave an empty string.
        userId = intent.extras?.getString("userId", "") ?: ""

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_open_vip
    }

    override fun initView() {
        // Registers the constant WeChat app id. payFromWX later creates a separate API object with
        // the appid that the server returns.
        val api = WXAPIFactory.createWXAPI(MyApplication.instance, Constant.WECHAT_APP_ID, false)
        // 将应用的appId注册到微信
        api.registerApp(Constant.WECHAT_APP_ID)
        shareDialog = ShareDialog(this)
        findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(mContext)
        vipFormatAdapter = VipFormatAdapter(mContext, listVipFormat)
        findViewById<RecyclerView>(R.id.recycler).adapter = vipFormatAdapter
        findViewById<LinearLayout>(R.id.llWechat).setOnClickListener {
            changePayFunction(PAY_WECHAT)
        }
        findViewById<LinearLayout>(R.id.llAlipay).setOnClickListener {
            changePayFunction(PAY_ALIPAY)
        }
        // Runs after the adapter is attached, so the reply can notify it.
        initData()
        findViewById<LinearLayout>(R.id.llPerpay).setOnClickListener {
            // If several plans are checked, the last one in list order wins. If none is checked,
            // member_id stays empty and the toast is shown.
            var member_id = ""
            for (member in listVipFormat) {
                if (member.isChecked) {
                    member_id = "${member.id}"
                }
            }
            if (TextUtils.isEmpty(member_id)) {
                ToastUtil.showShort("请选择充值规格")
                return@setOnClickListener
            }
            // Pay type "3" asks the server for share content instead of a payment order.
            getOrderNum(member_id, "3")
        }

        findViewById<TextView>(R.id.btnSubmit).setOnClickListener {
            var member_id = ""
            for (member in listVipFormat) {
                if (member.isChecked) {
                    member_id = "${member.id}"
                }
            }
            if (TextUtils.isEmpty(member_id)) {
                ToastUtil.showShort("请选择充值规格")
                return@setOnClickListener
            }
            // PAY_WECHAT maps to "1" and PAY_ALIPAY to "2". Any other value sends "", and no
            // branch of the reply handling matches it.
            val pay_type = when (payFunction) {
                PAY_WECHAT -> {
                    "1"
                }
                PAY_ALIPAY -> {
                    "2"
                }
                else -> {
                    ""
                }
            }
            getOrderNum(member_id, pay_type)
        }
        if (TextUtils.isNotEmpty(userId)) {
            findViewById<LinearLayout>(R.id.llPerpay).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.llPerpay).visibility = View.VISIBLE
        }
        initVipInfo()
    }

    private fun initVipInfo() {
        val userInfo = MyApplication.instance.userInfoFromLocal
        // Only is_member equal to 0 hides the rights views. Any other value, including no local
        // user, shows them with the member intro.
        if (userInfo?.is_member == 0) {
            findViewById<TextView>(R.id.textMyRightsTag).visibility = View.GONE
            findViewById<TextView>(R.id.textMyRights).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.textMyRightsTag).visibility = View.VISIBLE
            findViewById<TextView>(R.id.textMyRights).visibility = View.VISIBLE
            findViewById<TextView>(R.id.textMyRights).text = MyApplication.instance.userInfoFromLocal?.member?.intro
        }
        // A member_id of 1 hides the whole scroll area.
        if (MyApplication.instance.userInfoFromLocal?.member_id == 1) {
            findViewById<ScrollView>(R.id.scroll).visibility = View.GONE
        } else {
            findViewById<ScrollView>(R.id.scroll).visibility = View.VISIBLE
        }
    }

    /**
     * Fetches the plan list and prompt text. The reply refills listVipFormat and sets textPrompt.
     */
    fun initData() {
        Http.post {
            url = Constant.BASE_URL + Constant.MEMBER_CONFIG
            onSuccess {
                var json = RiceHttpK.getResult(it)
                Logger.d(json)
                if (TextUtils.isNotEmpty(json)) {
                    // A "VIP" result reopens this screen, and "INVITE" opens BindPhoneActivity in
                    // invite-binding mode for a result. Both finish this activity and skip
                    // parsing. The other requests repeat this pattern.
                    if (json == "VIP") {
                        ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
                        finish()
                        return@onSuccess
                    } else if (json == "INVITE") {
                        val bundle = Bundle()
                        bundle.putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                        ActivityUtils.openActivity(mContext, BindPhoneActivity::class.java, bundle, Constant.REQUEST_UPDATE_PHONE)
                        finish()
                        return@onSuccess
                    }
                    val beanList = StringNullAdapter.gson.fromJson<VipListModel>(json)
                    listVipFormat.clear()
                    // Replaces the whole list, so the previous check state is lost.
                    listVipFormat.addAll(beanList.lists)
                    vipFormatAdapter.notifyDataSetChanged()
                    findViewById<TextView>(R.id.textPrompt).text = beanList.prompt
                }
            }
            onFail {
                // A failure message containing "java" is replaced with a generic network error
                // toast. Any other message, or null, is shown as it stands.
                ToastUtil.showShort(if ((it.message ?: "").contains("java")) "网络异常" else it.message)
            }
        }
    }

    fun getOrderNum(member_id: String, pay_type: String) {
        Http.post {
            // The endpoint choice must match whether pay_user_id is added below.
            if (TextUtils.isNotEmpty(userId)) {
                url = RiceHttpK.getUrl(Constant.HELP_PAY)
            } else {
                url = RiceHttpK.getUrl(Constant.SUBMIT_MEMBER_ORDER)
            }
            params {
                val userInfo = MyApplication.instance.userInfoFromLocal
                "access_token" - userInfo!!.access_token
                "member_id" - member_id
                "pay_type" - pay_type
                if (TextUtils.isNotEmpty(userId)) {
                    "pay_user_id" - userId
                }
            }
            onSuccess {
                var json = RiceHttpK.getResult(it)
                if (TextUtils.isNotEmpty(json)) {
                    if (json == "VIP") {
                        ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
                        finish()
                        return@onSuccess
                    } else if (json == "INVITE") {
                        val bundle = Bundle()
                        bundle.putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                        ActivityUtils.openActivity(mContext, BindPhoneActivity::class.java, bundle, Constant.REQUEST_UPDATE_PHONE)
                        finish()
                        return@onSuccess
                    }
                    // Branches on the pay_type sent, not on anything in the reply. For example,
                    // "2" parses order_number and then starts Alipay.
                    when (pay_type) {
                        "1" -> {
                            val model = StringNullAdapter.gson.fromJson<VipOrderModel>(json)
                            order_number = model.order_number
                            payFromWX()
                        }
                        "2" -> {
                            val model = StringNullAdapter.gson.fromJson<VipOrderModel>(json)
                            order_number = model.order_number
                            payFromAliPay()
                        }
                        "3" -> {
                            val model = StringNullAdapter.gson.fromJson<ShareModel>(json)
                            // Shares the title, intro, url and image from the reply. The final
                            // argument is passed through as 1.
                            ShareUtils.doShare(this@OpenVipActivity as AppCompatActivity, model.title, model.intro, model.url, model.image, 1)
                        }
                    }
                }
            }
            onFail {
                ToastUtil.showShort(if ((it.message ?: "").contains("java")) "网络异常" else it.message)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only request code 20112 with data present. Missing extras default to -1.
        if (requestCode == 20112 && data != null) {
            val shareChannelType = data.getIntExtra("extra_show_channel", -1)
            val shareStatusCode = data.getIntExtra("extra_share_status", -1)
            onShareCallback(shareChannelType, shareStatusCode)
        }
    }

    private fun onShareCallback(shareChannel: Int, statusCode: Int) {
        ShareCallBack().onShareCallback(shareChannel, statusCode)
    }

    /**
     * Stores the method and swaps the focused checkbox icon. A value other than the two constants
     * is stored but leaves the icons unchanged.
     */
    fun changePayFunction(payFunction: Int) {
        this.payFunction = payFunction
        if (payFunction == PAY_WECHAT) {
            findViewById<ImageView>(R.id.imgCheckWechat).setImageResource(R.drawable.checkbox_pay_focus)
            findViewById<ImageView>(R.id.imgCheckAlipay).setImageResource(R.drawable.checkbox_pay)
        } else if (payFunction == PAY_ALIPAY) {
            findViewById<ImageView>(R.id.imgCheckWechat).setImageResource(R.drawable.checkbox_pay)
            findViewById<ImageView>(R.id.imgCheckAlipay).setImageResource(R.drawable.checkbox_pay_focus)
        }
    }

    /**
     * 调起微信支付
     */
    fun payFromWX() {
        Http.post {
            url = RiceHttpK.getUrl(Constant.WX_PAY_ORDER)
            params {
                val userInfo = MyApplication.instance.userInfoFromLocal
                "access_token" - userInfo!!.access_token
                "order_number" - order_number
            }
            onSuccess {
                var json = RiceHttpK.getResult(it)
                if (TextUtils.isNotEmpty(json)) {
                    if (json == "VIP") {
                        ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
                        finish()
                        return@onSuccess
                    } else if (json == "INVITE") {
                        val bundle = Bundle()
                        bundle.putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                        ActivityUtils.openActivity(mContext, BindPhoneActivity::class.java, bundle, Constant.REQUEST_UPDATE_PHONE)
                        finish()
                        return@onSuccess
                    }
                    val model = StringNullAdapter.gson.fromJson<WXPayModel>(json)
                    // Uses the appid from the order reply, not Constant.WECHAT_APP_ID.
                    val iwxapi = WXAPIFactory.createWXAPI(mContext, model.appid)
                    iwxapi.registerApp(model.appid)
                    // Passes this activity as the handler, but onReq and onResp do nothing, so no
                    // WeChat result is processed here.
                    iwxapi.handleIntent(intent, this@OpenVipActivity)
                    val request = PayReq()
                    request.appId = model.appid
                    request.partnerId = model.partnerid
                    request.prepayId = model.prepayid
                    // Uses the fixed package value "Sign=WXPay". The other fields are copied from
                    // the server reply, and the timestamp is turned into a string.
                    request.packageValue = "Sign=WXPay"
                    request.nonceStr = model.noncestr
                    request.timeStamp = model.timestamp.toString()
                    request.sign = model.sign
                    iwxapi.sendReq(request)
                }
            }
            onFail {
                ToastUtil.showShort(if ((it.message ?: "").contains("java")) "网络异常" else it.message)
            }
        }
    }

    /**
     * 调起支付宝支付
     */
    fun payFromAliPay() {
        Http.post {
            url = RiceHttpK.getUrl(Constant.ALI_PAY_ORDER)
            params {
                val userInfo = MyApplication.instance.userInfoFromLocal
                "access_token" - userInfo!!.access_token
                "order_number" - order_number
            }
            onSuccess {
                // Unlike the other replies, this decodes the raw bytes with the platform default
                // charset. It does not go through RiceHttpK.getResult and does not check for "VIP"
                // or "INVITE".
                var json = String(it, Charset.defaultCharset())
                var alipayModel = StringNullAdapter.gson.fromJson<StringModel>(json)
                // If data is empty, nothing happens and the user gets no feedback.
                if (TextUtils.isNotEmpty(alipayModel.data)) {
                    val payRunnable = Runnable {
                        val alipay = PayTask(this@OpenVipActivity)
                        // 调用支付接口，获取支付结果
                        Logger.d(alipayModel.data)
                        // payV2 blocks until the user finishes or leaves the Alipay flow. The true
                        // flag asks the SDK to show its loading UI.
                        val result = alipay.payV2(alipayModel.data, true)
                        val msg = Message()
                        msg.what = SDK_PAY_FLAG
                        msg.obj = result
                        // Hands the result map back to mHandler, which must not be touched
                        // directly from this thread for UI work.
                        mHandler.sendMessage(msg)
                    }
                    // payV2 blocks, so it runs off the main thread
                    val payThread = Thread(payRunnable)
                    payThread.start()
                }
            }
            onFail {
                ToastUtil.showShort(if ((it.message ?: "").contains("java")) "网络异常" else it.message)
            }
        }
    }

    /**
     * WeChat request callbacks are ignored.
     */
    override fun onReq(req: BaseReq?) {
    }

    /**
     * WeChat responses are ignored here as well, so this activity never reacts to a WeChat payment
     * result.
     */
    override fun onResp(resp: BaseResp?) {
    }

    /**
     * Empties the plan list without notifying the adapter.
     */
    override fun clear() {
        listVipFormat.clear()
    }

    companion object {
        val PAY_WECHAT = 0
        /**
         * Readable from anywhere, but its setter is private to this class.
         */
        var PAY_ALIPAY = 1
            private set
    }
}
