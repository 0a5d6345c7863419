/*
 * A phone-binding screen that runs in one of four modes, read from the "mode" extra. The modes
 * are: binding a number after a third-party sign-in, checking the old number, checking the new
 * number, and entering a system code. getIntentData runs first to fill the fields, and initView
 * then sets labels and visible inputs for the mode. Each mode's button validates the input and
 * posts to a different endpoint. The server reply either redirects ("VIP" to the VIP screen,
 * "INVITE" to a new instance in invite mode) or is saved as the user info. Changing a number
 * chains two instances opened for a result, and RESULT_OK travels back down through
 * onActivityResult.
 */
package com.belsara.racar.activity

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.fangtao.ftlibrary.gson.StringNullAdapter
import com.github.salomonbrys.kotson.fromJson
import com.ohmerhe.kolley.request.Http
import com.belsara.base.RiceBaseActivity
import com.belsara.racar.Constant
import com.belsara.racar.MainActivity
import com.belsara.racar.MyApplication
import com.belsara.racar.R
import com.belsara.racar.model.UserModel
import com.belsara.racar.web.RiceHttpK
import com.belsara.tool.ActivityUtils
import com.belsara.tool.TextUtils
import com.belsara.tool.ToastUtil
import kotlinx.android.synthetic.main.bind_phone.*

class BindPhoneActivity : RiceBaseActivity() {

    // Holds one of the companion's mode values and decides both the layout in initView and which
    // request the main button sends.
    private var mode = MODE_BIND_PHONE
    // type, code, avatar and nickname come from the extras and are posted by bindPhone; in
    // MODE_NEW_PHONE, code instead carries the old number's verification code and is sent as
    // oldCode.
    var type = ""
    var code = ""
    var avatar = ""
    var nickname = ""


    // Stays null until a code has been sent successfully; it is replaced on each later send and
    // cancelled in clear.
    var timeCount: TimeCount? = null

    // These values travel as the int extra "mode"; any other value leaves initView's labels as set
    // in the layout and makes the main button do nothing.
    companion object {
        const val MODE_BIND_PHONE = 0
        val MODE_UPDATE_PHONE = 1
        val MODE_NEW_PHONE = 2
        val MODE_BIND_INVITE = 3
    }

    // Runs at construction, before any lifecycle callback of this activity, so these window
    // settings are in place before the layout is shown.
    init {
        setContentInvade(true)
        setWhiteNavigationBarIcon(true)
        setWhiteStatusBarIcon(true)
        setViewTopId(com.belsara.riceframe.R.id.toolbar)
        setNavigationBarColorId(R.color.black50)
    }

    // Every child this screen starts uses REQUEST_UPDATE_PHONE. For example, caller opens A
    // (update), A opens B (new phone), B reports OK and finishes, then A reports OK and finishes,
    // so the caller sees a single OK.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Constant.REQUEST_UPDATE_PHONE && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.bind_phone
    }

    override fun getIntentData() {
        // The Elvis fallbacks cover a missing extras bundle, and the getString defaults cover a
        // missing key, so every field ends up non-null.
        mode = intent.extras?.getInt("mode", MODE_BIND_PHONE) ?: MODE_BIND_PHONE
        type = intent.extras?.getString("type", "") ?: ""
        code = intent.extras?.getString("code", "") ?: ""
        avatar = intent.extras?.getString("avatar", "") ?: ""
        nickname = intent.extras?.getString("nickname", "") ?: ""
    }

    // In bind mode, back returns to login in a fresh task instead of a previous screen; NEW_TASK
    // is needed because the start uses the application context, and CLEAR_TASK drops every
    // activity already on the stack.
    override fun onBackPressed() {
        if (mode == MODE_BIND_PHONE) {
            val intent = Intent(MyApplication.instance, LoginActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            MyApplication.instance.startActivity(intent)
            finish()
        } else super.onBackPressed()
    }

    override fun initView() {
        // The default back button only closes; bind mode replaces this listener below with the
        // same login restart as onBackPressed.
        imgBack.setOnClickListener {
            finish()
        }
        // Invite mode hides the code field and the send button and reuses editPhone to hold the
        // system code instead of a number.
        if (mode == MODE_BIND_PHONE) {
            textView.text = "绑定手机号"
            editPhone.hint = "请输入手机号"
            btn.text = "登录"
            editVer.visibility = View.VISIBLE
            textBtnSendCode.visibility = View.VISIBLE
            imgBack.setOnClickListener {
                val intent = Intent(MyApplication.instance, LoginActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                MyApplication.instance.startActivity(intent)
                finish()
            }
        } else if (mode == MODE_UPDATE_PHONE) {
            textView.text = "验证旧手机"
            editPhone.hint = "请输入旧手机号"
            btn.text = "下一步"
            editVer.visibility = View.VISIBLE
            textBtnSendCode.visibility = View.VISIBLE
        } else if (mode == MODE_NEW_PHONE) {
            textView.text = "验证新手机"
            editPhone.hint = "请输入新手机号"
            btn.text = "绑定"
            editVer.visibility = View.VISIBLE
            textBtnSendCode.visibility = View.VISIBLE
        } else if (mode == MODE_BIND_INVITE) {
            editVer.visibility = View.GONE
            textBtnSendCode.visibility = View.GONE
            textView.text = "绑定系统码"
            editPhone.hint = "请输入教练推荐的系统码"
            btn.text = "提交"
        }
        // The root background changes only once the image is ready; until then the layout's own
        // background stays.
        Glide.with(this).load(MyApplication.instance.getSystemInfoFromLocal()?.login_image).into(object : SimpleTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                constraintRoot.background = resource
            }
        })
        // A number must be non-empty and at least 11 characters. In update mode it must also equal
        // the locally stored user_phone, so a code can only be requested for the signed-in
        // account's own number. Invite mode has no branch here.
        textBtnSendCode.setOnClickListener {
            if (!TextUtils.isEmpty(editPhone.text.toString()) && editPhone.text.toString().length >= 11) {
                if (mode == MODE_BIND_PHONE || mode == MODE_NEW_PHONE) {
                    sendRequestCode()
                } else if (mode == MODE_UPDATE_PHONE) {
                    if (editPhone.text.toString() == MyApplication.instance.getUserInfoFromLocal()?.user_phone) {
                        sendRequestCode()
                    } else {
                        ToastUtil.showShort("请输入当前登录账号的手机号")
                    }
                }
            } else ToastUtil.showShort("请输入正确的手机号")
        }
        // The number checks and the code check are skipped in invite mode, where the field holds a
        // system code and no code field is shown.
        btn.setOnClickListener {
            if (mode != MODE_BIND_INVITE) {
                if (TextUtils.isEmpty(editPhone.text.toString())) {
                    ToastUtil.showShort("请输入正确的手机号")
                    return@setOnClickListener
                }
                if (editPhone.text.toString().length < 11) {
                    ToastUtil.showShort("请输入正确的手机号")
                    return@setOnClickListener
                }
            }
            if (mode != MODE_BIND_INVITE) {
                if (TextUtils.isEmpty(editVer.text.toString())) {
                    ToastUtil.showShort("请输入验证码")
                    return@setOnClickListener
                }
            }
            // Update mode makes no request here; the old code only travels onward and is checked
            // by the server together with the new one in updatePhone.
            if (mode == MODE_BIND_PHONE) {
                bindPhone()
            } else if (mode == MODE_UPDATE_PHONE) {
                // The old number's code is passed on to the new-number step
                val bundle = Bundle()
                bundle.putInt("mode", MODE_NEW_PHONE)
                bundle.putString("code", editVer.text.toString())
                ActivityUtils.openActivity(mContext, BindPhoneActivity::class.java, bundle, Constant.REQUEST_UPDATE_PHONE)
            } else if (mode == MODE_NEW_PHONE) {
                updatePhone()
            } else if (mode == MODE_BIND_INVITE) {
                bindInvite()
            }
        }
    }

    // Repeats the click handler's checks so the method holds up when called on its own. It posts
    // the third-party values together with the typed number and code, and the reply string decides
    // the next screen.
    fun bindPhone() {
        if (TextUtils.isEmpty(editPhone.text.toString())) {
            ToastUtil.showShort("请输入手机号")
            return
        }
        if (editPhone.text.length < 11) {
            ToastUtil.showShort("请输入正确的手机号")
            return
        }
        if (TextUtils.isEmpty(editVer.text.toString())) {
            ToastUtil.showShort("请输入验证码")
            return
        }

        Http.post {
            url = RiceHttpK.getUrl(Constant.BIND_MOBILE)
            params {
                "type" - type
                "thirdCode" - code
                "mobile" - editPhone.text.toString()
                "code" - editVer.text.toString()
                "avatar" - avatar
                "nickname" - nickname
            }
            onSuccess {
                val result = RiceHttpK.getResult(it)
                if (TextUtils.isNotEmpty(result)) {
                    // A reply of "VIP" or "INVITE" is a marker rather than JSON; any other
                    // non-empty reply is taken as the user JSON, stored, and leads to
                    // MainActivity. An empty reply leaves the screen as it is.
                    if (result == "VIP") {
                        ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
                        finish()
                        return@onSuccess
                    }
                    if (result == "INVITE") {
                        val bundle = Bundle();
                        bundle.putInt("mode", MODE_BIND_INVITE)
                        ActivityUtils.openActivity(mContext, BindPhoneActivity::class.java, bundle, Constant.REQUEST_UPDATE_PHONE)
                        finish()
                        return@onSuccess
                    }
                    if (TextUtils.isNotEmpty(result)) {
                        if (result == "VIP") {
                            ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
                            finish()
                            return@onSuccess
                        }
                        if (result == "INVITE") {
                            val bundle = Bundle();
                            bundle.putInt("mode", MODE_BIND_INVITE)
                            ActivityUtils.openActivity(mContext, BindPhoneActivity::class.java, bundle, Constant.REQUEST_UPDATE_PHONE)
                            finish()
                            return@onSuccess
                        }
                        val userModel = StringNullAdapter.gson.fromJson<UserModel>(result)
                        MyApplication.instance.saveUserInfo(result)
                        ActivityUtils.openActivity(mContext, MainActivity::class.java)
                        finish()
                    }
                }

            }
            // A failure message that contains "java" is swapped for a generic network message; any
            // other message is shown as is.
            onFail { error ->
                ToastUtil.showShort(if ((error.message ?: "").contains("java")) "网络异常" else error.message)
            }
        }
    }

    // Sends the typed system code with the stored access token; user info must already be saved
    // locally, as !! throws when none is.
    fun bindInvite() {
        if (TextUtils.isEmpty(editPhone.text.toString())) {
            ToastUtil.showShort("请输入系统码")
            return
        }
        Http.post {
            url = RiceHttpK.getUrl(Constant.BIND_INVITE_CODE)
            params {
                "access_token" - MyApplication.instance.getUserInfoFromLocal()!!.access_token
                "invite_code" - editPhone.text.toString()
            }
            onSuccess {
                val result = RiceHttpK.getResult(it)
                if (TextUtils.isNotEmpty(result)) {
                    // Matching the other requests, a "VIP" reply opens the VIP screen and closes
                    // this one.
                    if (result == "VIP") {
                        ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
                        finish()
                        return@onSuccess
                    }
                    if (result == "INVITE") {
                        val bundle = Bundle();
                        bundle.putInt("mode", MODE_BIND_INVITE)
                        // A wrong code opens the screen again; this one stays below it, so the new
                        // one's RESULT_OK comes back here and goes on to the caller (onActivityResult).
                        ActivityUtils.openActivity(mContext, BindPhoneActivity::class.java, bundle, Constant.REQUEST_UPDATE_PHONE)
                        return@onSuccess
                    }
                    // On success the reply replaces the stored user info, and RESULT_OK goes to
                    // whichever screen opened this one for a result.
                    val userModel = StringNullAdapter.gson.fromJson<UserModel>(result)
                    MyApplication.instance.saveUserInfo(result)
                    setResult(Activity.RESULT_OK)
                    finish()
                }

            }
            onFail { error ->
                ToastUtil.showShort(if ((error.message ?: "").contains("java")) "网络异常" else error.message)
            }
        }
    }

    // The old number comes from stored user info and the old code from the extras set by the
    // update-mode instance, while the new number and code come from the fields. Both codes are
    // sent together, so the old number is never confirmed on its own.
    fun updatePhone() {
        if (TextUtils.isEmpty(editPhone.text.toString())) {
            ToastUtil.showShort("请输入手机号")
            return
        }
        if (editPhone.text.length < 11) {
            ToastUtil.showShort("请输入正确的手机号")
            return
        }
        if (TextUtils.isEmpty(editVer.text.toString())) {
            ToastUtil.showShort("请输入验证码")
            return
        }
        Http.post {
            url = RiceHttpK.getUrl(Constant.UPDATE_BIND_MOBILE)
            params {
                "access_token" - MyApplication.instance.getUserInfoFromLocal()!!.access_token
                "oldMobile" - MyApplication.instance.getUserInfoFromLocal()!!.user_phone
                "newMobile" - editPhone.text.toString()
                "newCode" - editVer.text.toString()
                "oldCode" - code
            }
            onSuccess {
                val result = RiceHttpK.getResult(it)
                if (TextUtils.isNotEmpty(result)) {
                    if (result == "VIP") {
                        ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
                        finish()
                        return@onSuccess
                    }
                    if (result == "INVITE") {
                        val bundle = Bundle();
                        bundle.putInt("mode", MODE_BIND_INVITE)
                        ActivityUtils.openActivity(mContext, BindPhoneActivity::class.java, bundle, Constant.REQUEST_UPDATE_PHONE)
                        finish()
                        return@onSuccess
                    }
                    val userModel = StringNullAdapter.gson.fromJson<UserModel>(result)
                    MyApplication.instance.saveUserInfo(result)
                    // RESULT_OK here reaches the update-mode instance's onActivityResult, which
                    // closes the whole chain.
                    setResult(Activity.RESULT_OK)
                    finish()
                }

            }
            onFail { error ->
                ToastUtil.showShort(if ((error.message ?: "").contains("java")) "网络异常" else error.message)
            }
        }
    }

    // The URL is built by joining BASE_URL and the path rather than through RiceHttpK.getUrl. Only
    // the number is sent, and a successful empty reply shows nothing and starts no countdown.
    fun sendRequestCode() {
        Http.post {
            url = Constant.BASE_URL + Constant.GET_MOBILE_CODE
            params {
                "mobile" - editPhone.text.toString()
            }
            onSuccess {
                val result = RiceHttpK.getResult(it)
                if (TextUtils.isNotEmpty(result)) {
                    if (result == "VIP") {
                        ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
                        finish()
                        return@onSuccess
                    }
                    if (result == "INVITE") {
                        val bundle = Bundle();
                        bundle.putInt("mode", MODE_BIND_INVITE)
                        ActivityUtils.openActivity(mContext, BindPhoneActivity::class.java, bundle, Constant.REQUEST_UPDATE_PHONE)
                        finish()
                        return@onSuccess
                    }
                    ToastUtil.showShort("验证码已发送")
                    // The countdown runs 60 s with a tick each second and only starts once the
                    // server reports the code as sent.
                    // A countdown still running from an earlier tap is stopped first.
                    timeCount?.cancel()
                    // 60000 ms with a 1000 ms interval gives about sixty ticks; the button stays
                    // unclickable until onFinish.
                    timeCount = TimeCount(60000, 1000)
                    timeCount!!.start()
                }
            }
            onFail { error ->
                ToastUtil.showShort(if ((error.message ?: "").contains("java")) "网络异常" else error.message)
            }
        }
    }

    // Inner so it can reach this activity's views; it only touches textBtnSendCode and must be
    // cancelled before the views go away.
    inner class TimeCount(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            textBtnSendCode.isClickable = false
            // Integer division rounds down, so 59400 ms left shows 59, and the last ticks show 0
            // before onFinish.
            textBtnSendCode.text = (millisUntilFinished / 1000).toString() + "秒后重新获取"
        }

        /**
         * Makes the button clickable again and shows the retry text, so another sendRequestCode
         * can start a fresh countdown.
         */
        override fun onFinish() {
            textBtnSendCode.text = "点击重新获取"
            textBtnSendCode.isClickable = true
        }

    }

    // Stops any running countdown so no later tick writes to the button; it does nothing when no
    // code was ever sent.
    override fun clear() {
        timeCount?.cancel()
    }
}
