/*
 * Signs a user in either by phone number plus SMS code or through a third-party account read by
 * UMShareAPI, then picks the next screen from the server's answer. initView wires the controls:
 * the send-code text calls sendRequestCode, the main button checks input and calls sendRegister,
 * and the WEIXIN and QQ icons start getPlatformInfo, whose umAuthListener passes the account to
 * sendThird. For all three requests, an empty result does nothing, "VIP" opens OpenVipActivity and
 * "INVITE" opens BindPhoneActivity in invite mode. sendThird and sendRegister treat any other
 * result as user data to save before MainActivity opens, while sendRequestCode treats it as a sent
 * code and starts a 60-second TimeCount.
 */
package com.belsara.racar.activity

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.android.volley.VolleyError
import com.github.salomonbrys.kotson.fromJson
import com.fangtao.ftlibrary.gson.StringNullAdapter
import com.ohmerhe.kolley.request.Http
import com.orhanobut.logger.Logger
import com.belsara.activity.WebViewActivity
import com.belsara.base.RiceBaseActivity
import com.belsara.racar.Constant
import com.belsara.racar.MainActivity
import com.belsara.racar.MyApplication
import com.belsara.racar.R
import com.belsara.racar.model.UserModel
import com.belsara.racar.web.PublicModel
import com.belsara.racar.web.RiceHttpK
import com.belsara.tool.ActivityUtils
import com.belsara.tool.SNUtils
import com.belsara.tool.TextUtils
import com.belsara.tool.ToastUtil
import com.tencent.bugly.beta.Beta
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

class LoginActivity : RiceBaseActivity() {

    /**
     * Countdown that locks the send-code text; null until the first successful code request,
     * replaced on each later one and cancelled in clear.
     */
    var timeCount: TimeCount? = null
    lateinit var umShareAPI: UMShareAPI
    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    /**
     * Runs during construction, before any lifecycle callback, so these window settings are
     * already stored when the base class sets up the screen.
     */
    init {
        this.setContentInvade(true)
        this.setWhiteNavigationBarIcon(true)
        this.setWhiteStatusBarIcon(true)
        this.setNavigationBarColorId(R.color.black50)
    }

    /**
     * Only MODE_REGIST affects behaviour here: in that mode the main button also requires the
     * agreement checkbox to be ticked.
     */
    private var mode: Int = MODE_REGIST
    override fun getIntentData() {
        if (intent != null && intent.extras != null) {
            // Missing extras or a missing "mode" key leave the default, MODE_REGIST.
            mode = intent.extras!!.getInt("mode", MODE_REGIST)
        }
    }

    override fun clear() {
        // Does nothing if no code was ever requested; otherwise stops onTick and onFinish from
        // touching the send-code view.
        timeCount?.cancel()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarding here lets the third-party sign-in flow deliver its outcome to umAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        // The invite step opened from a login answer returns OK once the code is bound.
        if (requestCode == Constant.REQUEST_UPDATE_PHONE && resultCode == RESULT_OK) {
            ActivityUtils.openActivity(mContext, MainActivity::class.java)
            finish()
        }
    }

    /**
     * Shared by both third-party icons; getPlatformInfo reports the account map or the error back
     * through it.
     */
    lateinit var umAuthListener: UMAuthListener
    override fun initView() {
        Beta.checkUpgrade(false, false)
        umAuthListener = object :UMAuthListener{
            override fun onComplete(platform: SHARE_MEDIA, action: Int, data: MutableMap<String, String>) {
                Logger.e("openid: ${data.get("uid")}")
                Logger.e("昵称: ${data.get("name")}")
                Logger.e("头像: ${data.get("iconurl")}")
                Logger.e("性别: ${data.get("gender")}")
                // Only WEIXIN and QQ continue to sendThird, with type "2" or "1" respectively;
                // missing map entries are passed as empty strings, never null.
                when(platform){
                    SHARE_MEDIA.WEIXIN->{
                        sendThird("2", data.get("uid") ?: "", data.get("iconurl") ?: "", data.get("name") ?: "")
                    }
                    SHARE_MEDIA.QQ->{
                        sendThird("1", data.get("uid") ?: "", data.get("iconurl") ?: "", data.get("name") ?: "")
                    }
                    else->{

                    }
                }
            }

            override fun onCancel(platform: SHARE_MEDIA, action: Int) {
            }

            override fun onStart(platform: SHARE_MEDIA) {
            }

            override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
                // Cancellation is ignored silently, but a failure shows the throwable's message.
                ToastUtil.showShort(t.message)
            }

        }
        umShareAPI = UMShareAPI.get(this)


        // When the image is ready, it replaces the background of the root layout.
        val target = object :SimpleTarget<Drawable>(){
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                var viewBg = findViewById<ConstraintLayout>(R.id.constraintRoot)
                viewBg.setBackground(resource)
            }

        }
        // With no stored system info the model is null, Glide never calls onResourceReady, and the
        // layout keeps its own background.
        Glide.with(this).load(MyApplication.getInstance().getSystemInfoFromLocal()?.login_image).into(target)
        val btn = findViewById<Button>(R.id.btn)
        btn.text = resources.getString(R.string.login)
        val checkbox = findViewById<CheckBox>(R.id.checkbox)
        checkbox.visibility = View.VISIBLE
        val xieyi = findViewById<TextView>(R.id.textXieyi)
        xieyi.visibility = View.VISIBLE

        findViewById<TextView>(R.id.textBtnSendCode).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Rejects an empty number or one shorter than 11 characters, e.g. "1380013" (7);
                // longer input is accepted unchanged.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.editPhone).text.toString())
                    || findViewById<EditText>(R.id.editPhone).text.toString().length < 11) {
                    ToastUtil.showShort("请输入正确的手机号")
                    return
                }

                sendRequestCode()
            }

        })
        findViewById<ImageView>(R.id.imgWechat).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Starts the third-party flow; the result arrives via onActivityResult and then
                // umAuthListener.
                umShareAPI.getPlatformInfo(this@LoginActivity, SHARE_MEDIA.WEIXIN, umAuthListener)
            }

        })
        findViewById<ImageView>(R.id.imgQQ).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                umShareAPI.getPlatformInfo(this@LoginActivity, SHARE_MEDIA.QQ, umAuthListener)
            }

        })

        findViewById<Button>(R.id.btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.editPhone).text.toString())
                    || findViewById<EditText>(R.id.editPhone).text.toString().length < 11) {
                    ToastUtil.showShort("请输入正确的手机号")
                    return
                } else if (TextUtils.isEmpty(findViewById<EditText>(R.id.editVer).text.toString())) {
                    ToastUtil.showShort("请输入验证码")
                    return
                }

                // Both sides become strings, so this is true when mode is 0; in any other mode the
                // checkbox is not checked.
                if (TextUtils.equals(mode.toString(), MODE_REGIST.toString())) {
                    val checkbox = findViewById<CheckBox>(R.id.checkbox)
                    if (!checkbox.isChecked) {
                        ToastUtil.showShort("您需要同意注册协议方可注册")
                        return
                    }
                }

                sendRegister()
            }

        })

        findViewById<TextView>(R.id.textXieyi).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val bundle = Bundle()
                bundle.putString("title", "用户注册协议")
                bundle.putBoolean("textX", true)
                // Falls back to an empty url when no system info is stored.
                bundle.putString("url", MyApplication.getInstance().getSystemInfoFromLocal()?.user_rule ?: "")
                ActivityUtils.openActivity(this@LoginActivity, WebViewActivity::class.java, bundle)
            }

        })

    }

    /**
     * Exchanges a third-party uid (sent as "code") for a login; avatar and nickname are not sent
     * and serve only as extras for BindPhoneActivity.
     */
    fun sendThird(type: String, code: String, avatar: String, nickname: String) {
        Http.post {
            url = RiceHttpK.getUrl(Constant.THIRD_LOGIN)
            params {
                "type" - type
                "code" - code
                "android_or_ios" - "1"
            }
            onSuccess { byteArray: ByteArray ->
                val result = RiceHttpK.getResult(byteArray)
                if (TextUtils.isNotEmpty(result)) {
                    // The server answers "VIP" or "INVITE" instead of user data when another step is required
                    if (TextUtils.equals(result, "VIP")) {
                        ActivityUtils.openActivity(getMContext(), OpenVipActivity::class.java)
                        finish()
                    } else if (TextUtils.equals(result, "INVITE")) {
                        // Stores the "data" part parsed from the whole response body, not the
                        // extracted result, before moving to the invite step.
                        MyApplication.getInstance().saveUserInfo(PublicModel.forjson(String(byteArray)).data)
                        val bundle = Bundle()
                        bundle.putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                        // Opened for a result and this activity stays alive, so onActivityResult
                        // can open MainActivity once the invite step returns OK.
                        ActivityUtils.openActivity(this@LoginActivity.getMContext(),
                            BindPhoneActivity::class.java, bundle, Constant.REQUEST_UPDATE_PHONE)
                    } else {
                        val userModel = StringNullAdapter.gson.fromJson<UserModel>(result)
                        // An account with is_user below 1 must first link a phone; the third-party
                        // details travel as extras, and this activity stays open.
                        if (userModel.is_user < 1) {
                            val bundle = Bundle()
                            bundle.putString("type", type)
                            bundle.putString("code", code)
                            bundle.putString("avatar", avatar)
                            bundle.putString("nickname", nickname)
                            ActivityUtils.openActivity(getMContext(), BindPhoneActivity::class.java, bundle)
                        } else {
                            MyApplication.getInstance().saveUserInfo(result)
                            ActivityUtils.openActivity(getMContext(), MainActivity::class.java)
                            finish()
                        }
                    }
                }
            }
            onFail { error: VolleyError ->
                ToastUtil.showShort(if ((error.message ?: "").contains("java")) "网络异常" else error.message)
            }
        }


    }

    /**
     * Logs in with the phone number and SMS code from the input fields, plus the device's Android
     * ID as "mobile_code".
     */
    fun sendRegister() {
        Http.post {
            url = RiceHttpK.getUrl(Constant.CODE_LOGIN)
            params {
                "user_phone" - findViewById<EditText>(R.id.editPhone).text.toString()
                "code" - findViewById<EditText>(R.id.editVer).text.toString()
                "mobile_code" - SNUtils.getAndroidID(MyApplication.getInstance())
            }
            onSuccess { byteArray: ByteArray ->
                val result = RiceHttpK.getResult(byteArray)
                if (TextUtils.isNotEmpty(result)) {
                    if (TextUtils.equals(result, "VIP")) {
                        ActivityUtils.openActivity(getMContext(), OpenVipActivity::class.java)
                        finish()
                    } else if (TextUtils.equals(result, "INVITE")) {
                        MyApplication.getInstance().saveUserInfo(PublicModel.forjson(String(byteArray)).data)
                        val bundle = Bundle()
                        bundle.putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                        ActivityUtils.openActivity(this@LoginActivity.getMContext(),
                            BindPhoneActivity::class.java, bundle, Constant.REQUEST_UPDATE_PHONE)
                    } else {
                        // Unlike sendThird, there is no is_user branch: any other result is saved
                        // and MainActivity opens.
                        val userModel = StringNullAdapter.gson.fromJson<UserModel>(result)
                        MyApplication.getInstance().saveUserInfo(result)
                        ActivityUtils.openActivity(getMContext(), MainActivity::class.java)
                        finish()
                    }
                }
            }
            onFail { error: VolleyError ->
                ToastUtil.showShort(if ((error.message ?: "").contains("java")) "网络异常" else error.message)
            }
        }

    }

    fun sendRequestCode() {
        Http.post {
            // Built directly from BASE_URL instead of through RiceHttpK.getUrl as the other two
            // requests are.
            url = Constant.BASE_URL + Constant.GET_MOBILE_CODE
            params {
                "mobile" - findViewById<EditText>(R.id.editPhone).text.toString()
            }
            onSuccess { byteArray: ByteArray ->
                val result = RiceHttpK.getResult(byteArray)
                if (TextUtils.isNotEmpty(result)) {
                    if (TextUtils.equals(result, "VIP")) {
                        ActivityUtils.openActivity(getMContext(), OpenVipActivity::class.java)
                        finish()
                    } else if (TextUtils.equals(result, "INVITE")) {
                        val bundle = Bundle()
                        bundle.putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                        ActivityUtils.openActivity(this@LoginActivity.getMContext(),
                            BindPhoneActivity::class.java, bundle, Constant.REQUEST_UPDATE_PHONE)
                        finish()
                    } else {
                        ToastUtil.showShort("验证码已发送")
                        // A countdown still running from an earlier tap is stopped first.
                        timeCount?.cancel()
                        // 60000 ms total with a tick every 1000 ms, so the button stays locked for
                        // about a minute.
                        timeCount = TimeCount(60000, 1000)
                        timeCount!!.start()
                    }


                }
            }
            onFail { error: VolleyError ->
                ToastUtil.showShort(if ((error.message ?: "").contains("java")) "网络异常" else error.message)
            }
        }


    }

    /**
     * Inner class so its callbacks can reach the activity's views; it drives the send-code text
     * from onTick until onFinish.
     */
    inner class TimeCount(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onFinish() {
            // Restores the label and clickability once the full duration has passed.
            findViewById<TextView>(R.id.textBtnSendCode).text = "点击重新获取"
            findViewById<TextView>(R.id.textBtnSendCode).isClickable = true
        }

        override fun onTick(millisUntilFinished: Long) {
            findViewById<TextView>(R.id.textBtnSendCode).isClickable = false
            // Whole seconds by integer division, e.g. 42500 ms left shows 42.
            findViewById<TextView>(R.id.textBtnSendCode).text = "${millisUntilFinished / 1000}秒后重新获取"

        }
    }

    /**
     * Values for the "mode" extra read in getIntentData; 0 is also the default when the extra is
     * absent.
     */
    companion object {
        const val MODE_REGIST = 0
        const val MODE_FORGET = 1
    }

    var xieyi = ""
}
