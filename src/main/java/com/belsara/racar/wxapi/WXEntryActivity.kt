/*
 * Handles the WeChat SDK's callback for this app. The SDK handle built in onCreate parses the
 * launching intent, or a later one from onNewIntent, and calls back onResp. A successful auth
 * response with no stored access token starts a chain of three posts: the code is swapped for a
 * WeChat token, the token and openid fetch the profile, and the openid goes to the app's own
 * third-party login endpoint. At each step, the plain bodies "VIP" and "INVITE" open the
 * membership or invite-binding screen and end the chain. The last step either saves the user and
 * opens the main screen or passes the WeChat details on to phone binding.
 */
package com.belsara.racar.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.fangtao.ftlibrary.gson.StringNullAdapter
import com.github.salomonbrys.kotson.fromJson
import com.ohmerhe.kolley.request.Http
import com.orhanobut.logger.Logger
import com.belsara.racar.Constant
import com.belsara.racar.MainActivity
import com.belsara.racar.MyApplication
import com.belsara.racar.R
import com.belsara.racar.activity.BindPhoneActivity
import com.belsara.racar.activity.OpenVipActivity
import com.belsara.racar.model.UserModel
import com.belsara.racar.model.WXTokenModel
import com.belsara.racar.model.WXUserInfo
import com.belsara.racar.web.RiceHttpK
import com.belsara.tool.ActivityUtils
import com.belsara.tool.SNUtils
import com.belsara.tool.TextUtils
import com.belsara.tool.ToastUtil
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.nio.charset.Charset

class WXEntryActivity : Activity(), IWXAPIEventHandler {
    /**
     * Created in onCreate; onNewIntent dereferences it with !!, so it relies on onCreate having
     * run first.
     */
    private var api: IWXAPI? = null
    /**
     * Status text set from the response code and type in onResp and logged at the end of that
     * method.
     */
    var result = ""
    /**
     * The activity itself, passed as the context to ActivityUtils.openActivity from inside the
     * request lambdas.
     */
    internal var mContext = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        api = WXAPIFactory.createWXAPI(this, Constant.WECHAT_APP_ID, false)

        // Parses the launching intent and calls onReq or onResp on this handler.
        api!!.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stores the new intent so getIntent() returns this callback rather than the original
        // launch intent.
        setIntent(intent)
        api!!.handleIntent(intent, this)
    }

    /**
     * Requests from WeChat are ignored; only responses drive this activity.
     */
    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        // The first pass sets the status from the error code alone; the type-based when below may
        // overwrite it. Any unlisted code gets the same text as ERR_OK.
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> result = "\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3"
            BaseResp.ErrCode.ERR_USER_CANCEL -> result = "\ufffd\ufffd\ufffd\ufffd\u0221\ufffd\ufffd"
            BaseResp.ErrCode.ERR_AUTH_DENIED -> result = "\ufffd\ufffd\ufffd\udb87\udefe\u073e\ufffd"
            else -> result = "\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3"
        }
        // Only auth and share responses have branches; any other type finishes nothing here.
        when (resp.type) {
            ConstantsAPI.COMMAND_SENDAUTH -> {
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    // The cast holds because the type check above selected an auth response; the
                    // code is the value the token endpoint exchanges.
                    val code = (resp as SendAuth.Resp).code
                    result = "\ufffd\ufffd\u00bc\ufffd\u0279\ufffd"
                    // model?. yields null when no user is stored. A stored non-empty access_token
                    // counts as already logged in, so the activity just closes.
                    val model = MyApplication.instance.userInfoFromLocal
                    if (TextUtils.isEmpty(model?.access_token)) {
                        getAccessToken(code)
                    } else finish()
                } else finish() // cancelled or denied: nothing more comes, so this blank screen goes
            }
            ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX//这个是分享
            -> if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // For share responses the status is cleared, and the activity closes whether or
                // not the share succeeded.
                result = ""
                finish()
            } else finish()
        }
        Logger.d(result)

    }

    /**
     * Exchanges the auth code for a WeChat access token and openid using the authorization_code
     * grant, with the app id and secret from Constant.
     */
    private fun getAccessToken(code: String) {
        Http.post {
            url = "https://api.weixin.qq.com/sns/oauth2/access_token"
            params {
                "appid" - Constant.WECHAT_APP_ID
                "secret" - Constant.WECHAT_SECRET
                "code" - code
                "grant_type" - "authorization_code"
            }

            onSuccess {
                val charset = Charset.defaultCharset()
                // The body is decoded with the platform default charset.
                val json = String(it, charset)
                if (TextUtils.isNotEmpty(json)) {
                    // The markers are checked before JSON parsing because they are not JSON.
                    // Finishing after opening the screen means back does not return to this blank
                    // screen.
                    if(json=="VIP"){
                        ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
                        finish()
                        return@onSuccess
                    }else if(json=="INVITE"){
                        val bundle = Bundle()
                        bundle.putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                        ActivityUtils.openActivity(mContext, BindPhoneActivity::class.java, bundle, Constant.REQUEST_UPDATE_PHONE)
                        finish()
                        return@onSuccess
                    }
                    // On an empty body nothing further happens, and the activity stays on the
                    // welcome layout.
                    val model = StringNullAdapter.gson.fromJson<WXTokenModel>(json)
                    getUserInfo(model.access_token, model.openid)
                }
            }
            onFail {
                // A failure message containing "java", such as an exception class name, is
                // replaced by a generic network-error text; any other message is shown as is.
                ToastUtil.showShort(if ((it.message ?: "").contains("java")) "网络异常" else it.message)
            }
        }
    }



    /**
     * Fetches the WeChat profile and keeps only headimgurl and nickname; the openid, not the
     * token, is passed to sendThird as its code.
     */
    internal fun getUserInfo(access_token: String, openid: String) {
        Http.post {
            url = "https://api.weixin.qq.com/sns/userinfo"
            params {
                "access_token" - access_token
                "openid" - openid
            }
            onSuccess {
                val charset = Charset.defaultCharset()
                val json = String(it, charset)
                if (TextUtils.isNotEmpty(json)) {
                    if(json=="VIP"){
                        ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
                        finish()
                        return@onSuccess
                    }else if(json=="INVITE"){
                        val bundle = Bundle()
                        bundle.putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                        ActivityUtils.openActivity(mContext, BindPhoneActivity::class.java, bundle, Constant.REQUEST_UPDATE_PHONE)
                        finish()
                        return@onSuccess
                    }
                    val model = StringNullAdapter.gson.fromJson<WXUserInfo>(json)
                    sendThird(openid, model.headimgurl , model.nickname)
                }
            }
            onFail {
                ToastUtil.showShort(if ((it.message ?: "").contains("java")) "网络异常" else it.message)
            }
        }
    }

    /**
     * Logs in to the app's server with the openid as code, type "2" and this device's Android ID.
     * Avatar and nickname are used only if the account still needs phone binding.
     */
    fun sendThird(code: String, avatar: String, nickname: String) {
        Http.post {
            url = RiceHttpK.getUrl(Constant.THIRD_LOGIN)
            params {
                "type" - "2"//第三方类型
                "code" - code
                "android_or_ios" - "1"
                "mobile_code" - SNUtils.getAndroidID(MyApplication.instance)
            }
            onSuccess {
                // Unlike the two WeChat calls, this body goes through RiceHttpK.getResult before
                // the marker checks.
                val result = RiceHttpK.getResult(it)
                if (TextUtils.isNotEmpty(result)) {
                    if(result=="VIP"){
                        ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
                        finish()
                        return@onSuccess
                    }else if(result=="INVITE"){
                        val bundle = Bundle()
                        bundle.putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                        ActivityUtils.openActivity(mContext, BindPhoneActivity::class.java, bundle, Constant.REQUEST_UPDATE_PHONE)
                        finish()
                        return@onSuccess
                    }
                    val model = StringNullAdapter.gson.fromJson<UserModel>(result)
                    // is_user 0 means no linked account, so the WeChat details go to
                    // BindPhoneActivity without a request code and this activity stays open;
                    // is_user 1 saves the user and opens MainActivity.
                    if (model.is_user < 1) {
                        val bundle = Bundle()
                        bundle.putString("type", "2")
                        bundle.putString("code", code)
                        bundle.putString("avatar", avatar)
                        bundle.putString("nickname", nickname)
                        ActivityUtils.openActivity(mContext, BindPhoneActivity::class.java, bundle)
                    } else {
                        // The raw result string is saved before MainActivity opens.
                        MyApplication.instance.saveUserInfo(result)
                        ActivityUtils.openActivity(mContext, MainActivity::class.java)
                        finish()
                    }
                }
            }
            onFail {
                ToastUtil.showShort(if ((it.message ?: "").contains("java")) "网络异常" else it.message)
            }
        }
    }

    companion object {

        private val TIMELINE_SUPPORTED_VERSION = 0x21020001
    }

}
