/*
 * Lets the user bind a payout account (Alipay, bank card or WeChat) by picking a set of input
 * fields from an integer mode, showing them in a RecyclerView and posting them to the server.
 * getIntentData reads the mode and attaches the adapter to the shared inputList. initMode then
 * fills that list for the mode, sets the title and submit listener, and refreshes the adapter, so
 * the adapter must exist before initMode runs. On submit, every field must be non-empty, and each
 * is sent under its parameter name with the stored access token. A non-empty result either
 * redirects to the VIP or invite screens, or copies the values into the locally saved user, saves
 * it as JSON and returns RESULT_OK with the mode.
 */
package com.belsara.racar.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fangtao.ftlibrary.gson.StringNullAdapter
import com.ohmerhe.kolley.request.Http
import com.belsara.base.RiceBaseActivity
import com.belsara.racar.R
import com.belsara.racar.adapter.InputAdapter
import com.belsara.racar.model.InputModel
import com.belsara.tool.TextUtils
import com.belsara.tool.ToastUtil
import com.belsara.view.RiceToolbar

import com.belsara.racar.Constant
import com.belsara.racar.MyApplication
import com.belsara.racar.web.RiceHttpK
import com.belsara.tool.ActivityUtils

class BindAlipayActivity : RiceBaseActivity() {
    companion object {
        /**
         * These values match the "mode" extra read in getIntentData and the "mode" extra put into
         * the result intent.
         */
        const val MODE_ALIPAY = 0
        val MODE_BANK_CARD = 1
        val MODE_WX = 2
    }

    /**
     * Stays Alipay when the activity is started without extras.
     */
    var mode = MODE_ALIPAY

    /**
     * 定义输入框列表 适配器
     */
    var inputList: MutableList<InputModel> = mutableListOf()
    /**
     * Built over inputList itself, so refilling the list in place changes what the adapter holds
     * once it is notified.
     */
    lateinit var inputAdapter: InputAdapter

    override fun initView() {
        initMode()
    }

    override fun getIntentData() {
        // 获取Activity模式
        if (intent?.extras != null) {
            // A missing key falls back to MODE_ALIPAY. A value outside 0..2 matches no branch in
            // initMode, so the list stays empty and no submit listener is set here.
            mode = intent?.extras?.getInt("mode", MODE_ALIPAY) ?: MODE_ALIPAY
        }
        // 构建列表
        findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(mContext)
        inputAdapter = InputAdapter(mContext, inputList)
        findViewById<RecyclerView>(R.id.recycler).adapter = inputAdapter
    }

    /**
     * 初始化模式
     */
    private fun initMode() {
        // The llInfo block is visible only in WeChat mode and hidden for the other two modes.
        if (mode == MODE_WX) {
            findViewById<LinearLayout>(R.id.llInfo).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.llInfo).visibility = View.GONE
        }
        if (mode == MODE_ALIPAY) {
            findViewById<RiceToolbar>(R.id.toolbar).setTitle("绑定支付宝")
            initAlipayMode()
        } else if (mode == MODE_BANK_CARD) {
            findViewById<RiceToolbar>(R.id.toolbar).setTitle("绑定银行卡")
            initBankCardMode()
        } else if (mode == MODE_WX) {
            findViewById<RiceToolbar>(R.id.toolbar).setTitle("绑定微信")
            initBindWXPay()
        }
        // Needed because the init functions change the list without notifying. If inputAdapter is
        // not yet set, this throws UninitializedPropertyAccessException.
        inputAdapter.notifyDataSetChanged()
    }

    /**
     * 初始化银行卡模式
     */
    private fun initBankCardMode() { // 清空列表
        // Clearing first keeps fields from another mode out of validation and the request.
        inputList.clear()
        // 构建输入框
        var input: InputModel = InputModel("name", "姓名", "请输入您的真实姓名", "")
        inputList.add(input)
        input = InputModel("bank_number", "银行卡号", "请输入您的银行卡号", "")
        inputList.add(input)
        input = InputModel("bank_name", "银行", "请输入银行名称", "")
        inputList.add(input)
        input = InputModel("bank_mobile", "预留手机号", "请输入银行预留手机号", "")
        inputList.add(input)

        // Setting the listener here replaces any listener set earlier on the same button.
        findViewById<TextView>(R.id.textBtnSubmit).setOnClickListener {
            bindBankCard()
        }
    }

    /**
     * 初始化微信模式
     */
    private fun initBindWXPay() { // 清空列表
        inputList.clear()
        // 构建输入框
        var input: InputModel = InputModel("wx_number", "微信号", "请输入绑定微信手机号", "")
        inputList.add(input)

        // WeChat mode shares bindAliPay, which chooses the URL from mode.
        findViewById<TextView>(R.id.textBtnSubmit).setOnClickListener {
            bindAliPay()
        }
    }

    /**
     * 初始化支付宝模式
     */
    private fun initAlipayMode() { // 清空列表
        inputList.clear()
        // 构建输入框
        var input: InputModel = InputModel("ali_name", "姓名", "请输入您的真实姓名", "")
        inputList.add(input)
        input = InputModel("ali_number", "支付宝账号", "请输入您的支付宝账号", "")
        inputList.add(input)

        findViewById<TextView>(R.id.textBtnSubmit).setOnClickListener {
            bindAliPay()
        }
    }

    /**
     * 绑定银行卡
     */
    fun bindBankCard() {
        // 取出输入的内容检查
        for (it in inputList) {
            // Stops at the first blank field in list order and toasts that field's hint as the
            // prompt, so nothing is sent.
            if (TextUtils.isEmpty(it.text)) {
                ToastUtil.showShort(it.hint)
                return
            }
        }

        Http.post {
            url = RiceHttpK.getUrl(Constant.BIND_BANK)
            params {
                // The token is read on each submit. If no user is stored, the login screen opens
                // with NEW_TASK and CLEAR_TASK, which clears the back stack.
                if (MyApplication.getInstance().getUserInfoFromLocal() != null) {
                    "access_token" - MyApplication.getInstance().getUserInfoFromLocal()!!.access_token
                } else {
                    ToastUtil.showShort("登录态失效，请重新登录")
                    val intent = Intent(MyApplication.getInstance(), LoginActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    MyApplication.getInstance().startActivity(intent)
                }
                // 拼装请求参数
                for (it in inputList) {
                    // Each field's parameName becomes the request key and its text the value. For
                    // example, bank-card mode sends name, bank_number, bank_name and bank_mobile.
                    it.parameName - it.text
                }
            }

            onSuccess { data ->
                val json = RiceHttpK.getResult(data)
                // When the result is empty nothing happens: no toast, no result set, and the
                // activity stays open.
                if (TextUtils.isNotEmpty(json)) {

                    // "VIP" and "INVITE" are handled before any local update, so in these cases
                    // the entered values are not saved locally and no result is set. INVITE opens
                    // BindPhoneActivity with REQUEST_UPDATE_PHONE.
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

                    // 成功的时候 去更新 用户信息
                    ToastUtil.showShort("提交成功")

                    // Fields are matched to user properties by parameter name, and "name" goes to
                    // bank_username. When no user is stored, every let is skipped and nothing is
                    // saved.
                    val localUser = MyApplication.getInstance().getUserInfoFromLocal()
                    for (it in inputList) {
                        if (it.parameName == "bank_name") {
                            localUser?.let { user ->
                                user.bank_name = it.text
                            }
                        }
                        if (it.parameName == "bank_number") {
                            localUser?.let { user ->
                                user.bank_number = it.text
                            }
                        }
                        if (it.parameName == "bank_mobile") {
                            localUser?.let { user ->
                                user.bank_mobile = it.text
                            }
                        }
                        if (it.parameName == "name") {
                            localUser?.let { user ->
                                user.bank_username = it.text
                            }
                        }
                    }
                    // The updated user is serialised with the StringNullAdapter Gson instance and
                    // stored again through saveUserInfo.
                    localUser?.let { MyApplication.getInstance().saveUserInfo(StringNullAdapter.gson.toJson(it)) }

                    val intent = Intent()
                    // Returning the mode tells the caller which kind of account was just bound.
                    intent.putExtra("mode", mode)
                    setResult(RESULT_OK, intent)
                    finish()
                }
            }

            onFail { error ->
                ToastUtil.showShort(if ((error.message ?: "").contains("java")) "网络异常" else error.message)
            }
        }
    }

    /**
     * 绑定支付宝
     */
    fun bindAliPay() {
        // 取出输入的内容检查
        for (it in inputList) {
            if (TextUtils.isEmpty(it.text)) {
                ToastUtil.showShort(it.hint)
                return
            }
        }

        Http.post {
            // The URL is chosen from mode, and only the Alipay and WeChat modes set it in this
            // block.
            if (mode == MODE_ALIPAY) {
                url = RiceHttpK.getUrl(Constant.BIND_ALI)
            } else if (mode == MODE_WX) {
                url = RiceHttpK.getUrl(Constant.BIND_WX)
            }
            params {
                if (MyApplication.getInstance().getUserInfoFromLocal() != null) {
                    "access_token" - MyApplication.getInstance().getUserInfoFromLocal()!!.access_token
                } else {
                    ToastUtil.showShort("登录态失效，请重新登录")

                    val intent = Intent(MyApplication.getInstance(), LoginActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    MyApplication.getInstance().startActivity(intent)
                }
                // 拼装请求参数
                for (it in inputList) {
                    // Only the fields in the current list are sent: ali_name and ali_number for
                    // Alipay, wx_number for WeChat.
                    it.parameName - it.text
                }
            }

            onSuccess { data ->
                val json = RiceHttpK.getResult(data)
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

                    // 成功的时候 去更新 用户信息

                    ToastUtil.showShort("提交成功")

                    val localUser = MyApplication.getInstance().getUserInfoFromLocal()
                    // Only keys present in the current list match, so WeChat mode updates just
                    // wx_number, and Alipay mode updates ali_name and ali_number.
                    for (it in inputList) {
                        if (it.parameName == "ali_name") {
                            localUser?.let { user ->
                                user.ali_name = it.text
                            }
                        }
                        if (it.parameName == "ali_number") {
                            localUser?.let { user ->
                                user.ali_number = it.text
                            }
                        }
                        if (it.parameName == "wx_number") {
                            localUser?.let { user ->
                                user.wx_number = it.text
                            }
                        }
                    }
                    // Persisted the same way as in bindBankCard, and skipped when no local user
                    // exists.
                    localUser?.let { MyApplication.getInstance().saveUserInfo(StringNullAdapter.gson.toJson(it)) }

                    val intent = Intent()
                    intent.putExtra("mode", mode)
                    setResult(RESULT_OK, intent)
                    finish()
                }
            }

            onFail { error ->
                ToastUtil.showShort(if ((error.message ?: "").contains("java")) "网络异常" else error.message)
            }
        }
    }

    override fun clear() {
        // Empties the shared list in place, and the adapter keeps referring to the same list
        // object.
        inputList.clear()
    }

    /**
     * The layout must provide the recycler, llInfo, toolbar and textBtnSubmit views that this
     * activity looks up by id.
     */
    override fun getLayoutId(): Int = R.layout.activity_bind_alipay
}
