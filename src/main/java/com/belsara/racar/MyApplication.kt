/*
 * Runs app-wide setup when the process starts: logging, MMKV storage, the HTTP helpers, the
 * database, push registration, WeChat and QQ platform keys, and Bugly, then it requests system
 * config and loads the first-launch flag. User and system data are stored as raw JSON strings in
 * default MMKV under the keys "user" and "system". The getters parse that JSON with
 * StringNullAdapter's Gson and return null when the text is empty or the model fails a check. The
 * static instance is set in onCreate, so getInstance and the request methods only work after
 * onCreate has run. Push registration puts the device token on the instance, and
 * getUserInfoFromWeb sends it.
 */
package com.belsara.racar

import android.util.Base64
import android.util.Log
import android.content.SharedPreferences
import androidx.multidex.MultiDexApplication
import com.fangtao.ftlibrary.gson.StringNullAdapter
import com.github.salomonbrys.kotson.fromJson
import com.ohmerhe.kolley.request.Http
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy
import com.belsara.racar.model.SystemModel
import com.belsara.racar.model.UserModel
import com.belsara.racar.sqlite.DbManager
import com.belsara.racar.web.RiceHttpK
import com.belsara.tool.TextUtils
import com.belsara.tool.ToastUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.tencent.bugly.Bugly
import com.tencent.mmkv.MMKV
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import com.umeng.socialize.PlatformConfig
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectOutputStream

class MyApplication : MultiDexApplication() {

    /**
     * 存储用户数据文件名称
     */
    val PREFS_NAME = "config"

    /**
     * Key under which clear() writes a Base64 string of a serialized empty UserModel.
     */
    val USERINFO = "userinfo"

    /**
     * Assigned in onCreate from the "config" preferences file; clear() wipes it and then rewrites
     * USERINFO.
     */
    lateinit var settings: SharedPreferences

    /**
     * 是否是进入软件的第一次
     */
    var isFirst: Boolean = true

    companion object {
        /**
         * Set at the start of onCreate; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: MyApplication

        /**
         * The JVM name keeps this function from clashing with the getter that Kotlin generates for
         * instance.
         */
        @JvmName("getInstanceFromKotlin")
        fun getInstance() = instance

        /**
         * Runs when the class loads, so every SmartRefreshLayout created later uses these header
         * and footer creators by default.
         */
        init {
            SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
                layout.setPrimaryColorsId(R.color.white, R.color.black3) //全局设置主题颜色
                ClassicsHeader(context) //指定为经典Header
            }
            //设置全局的Footer构建器
            SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ ->
                //指定为经典Footer
                ClassicsFooter(context).setDrawableSize(20f)
            }
        }

    }

    /**
     * Stays empty until push registration succeeds, so a user request sent before that callback
     * sends an empty push_token.
     */
    var deviceToken: String = ""

    var questionsTemp: String = ""

    override fun onCreate() {
        super.onCreate()
        // Assigned first because the init calls and callbacks below reach the app through
        // instance.
        instance = this
        //日志输出的封装
        initLogger()
        settings = getSharedPreferences(PREFS_NAME, 0)
        // Must run before getFirst and any save or read through defaultMMKV.
        MMKV.initialize(this)
        ToastUtil.init(instance)

        RiceHttpK.init(Constant.BASE_URL)

        Http.init(instance)

        DbManager.getInstance(this)

        //注册友盟推送
        UMConfigure.setLogEnabled(true)
        UMConfigure.init(this, Constant.UMENT_APP_KEY, "Umeng", UMConfigure.DEVICE_TYPE_PHONE, Constant.UMENT_MESSAGE_SECRET)

        val mPushAgent = PushAgent.getInstance(this)
        val imr = object : IUmengRegisterCallback {
            override fun onSuccess(deviceToken: String) {
                Logger.i("注册成功：deviceToken：-------->  $deviceToken")
                instance.deviceToken = deviceToken
            }

            override fun onFailure(s: String, s1: String) {
                Logger.e("注册失败：-------->  s:$s,s1:$s1")
                // On failure, registration is retried by passing this same callback again.
                mPushAgent.register(this)
            }
        }
        mPushAgent.register(imr)

        PlatformConfig.setWeixin(Constant.WECHAT_APP_ID, Constant.WECHAT_SECRET)
        PlatformConfig.setQQZone(Constant.QQ_APPID, Constant.QQ_KEY)

        Bugly.init(applicationContext, Constant.BUGLY_APPID, true)

        // The response arrives later through callbacks, so right after startup
        // getSystemInfoFromLocal may still return older data or null.
        getSystemConfig()

        getFirst()
    }

    /**
     * Requires a stored user: when getUserInfoFromLocal returns null (empty JSON or id 0), the !!
     * throws NullPointerException.
     */
    fun getUserInfoFromWeb() {
        Http.post {
            url = RiceHttpK.getUrl(Constant.GET_USER)
            params {
                "access_token" - instance.getUserInfoFromLocal()!!.access_token
                "android_or_ios" - "1"
                "push_token" - instance.deviceToken
            }

            onSuccess {
                val json = RiceHttpK.getResult(it)
                // Only a non-empty result is saved, so an empty payload keeps the previous user
                // record.
                if (TextUtils.isNotEmpty(json)) {
                    val model = StringNullAdapter.gson.fromJson<UserModel>(json)
                    instance.saveUserInfo(json)
                }
            }

            onFail {
                // Messages that contain "java", such as exception class names, are replaced with a
                // generic network-error text.
                ToastUtil.showShort(if ((it.message ?: "").contains("java")) "网络异常" else it.message)
            }
        }
    }

    fun getFirst() {
        // Defaults to true when the key is missing, so a fresh install counts as first launch
        // until setIsFirst(false) is called.
        isFirst = MMKV.defaultMMKV().decodeBool("isFirst",true)
    }

    fun setIsFirst(b: Boolean) {
        isFirst = b
        MMKV.defaultMMKV().encode("isFirst",isFirst)
    }

    /**
     * log日志输出的封装
     */
    private fun initLogger() {
        val formatStrategy = PrettyFormatStrategy.newBuilder()
                .methodCount(5)         // How many method lines to show
                .methodOffset(7)        // Hides internal method calls up to offset
                .tag("RACAR")           // Global tag for every log
                .build()
        Logger.addLogAdapter(AndroidLogAdapter(formatStrategy))
    }

    /**
     *
     * 初始化系统参数
     *
     */
    fun getSystemConfig() {
        Http.post {
            url = RiceHttpK.getUrl(Constant.SYSTEM_CONFIG)
            onSuccess {
                val json = RiceHttpK.getResult(it)
                if (TextUtils.isNotEmpty(json)) {
                    val model = StringNullAdapter.gson.fromJson<SystemModel>(json)
                    instance.saveSystemInfo(json)
                }
            }
            onFail {
                ToastUtil.showShort(if ((it.message ?: "").contains("java")) "网络异常" else it.message)
            }
        }
    }

    /**
     * 保存用户信息
     */
    fun saveUserInfo(json: String) {
        // The JSON is written even when empty; clear() relies on this to make getUserInfoFromLocal
        // return null.
        if (TextUtils.isNotEmpty(json)) {
            val model = StringNullAdapter.gson.fromJson<UserModel>(json)
        }
        //保存用户信息
        MMKV.defaultMMKV().encode("user",json)
    }

    /**
     * 保存系统数据
     */
    fun saveSystemInfo(json: String) {
        // Malformed JSON makes Gson throw here, so malformed text is not written.
        val model = StringNullAdapter.gson.fromJson<SystemModel>(json)
        MMKV.defaultMMKV().encode("system",json)
    }

    /**
     * The JVM name avoids a clash with getSystemInfoFromLocal, which would otherwise have the same
     * getter signature.
     */
    val systemInfoFromLocal: SystemModel?
        @JvmName("systemInfoFromLocal") get() = getSystemInfoFromLocal()

    val userInfoFromLocal: UserModel?
        @JvmName("userInfoFromLocal") get() = getUserInfoFromLocal()

    /**
     * 从本地提取系统信息
     */
    fun getSystemInfoFromLocal(): SystemModel? {
        val json = MMKV.defaultMMKV().decodeString("system") ?: ""
        if (TextUtils.isEmpty(json)) {
            return null
        }
        val model = StringNullAdapter.gson.fromJson<SystemModel>(json)
        // A config without login_image counts as absent, so callers get null even when other
        // fields are present.
        if (TextUtils.isEmpty(model.login_image)) {
            return null
        }
        return model
    }

    /**
     * 从本地提取用户信息
     */
    fun getUserInfoFromLocal(): UserModel? {
        val json = MMKV.defaultMMKV().decodeString("user") ?: ""
        if (TextUtils.isEmpty(json)) {
            return null
        }
        val model = StringNullAdapter.gson.fromJson<UserModel>(json)
        // An id of 0 counts as no user, for example a default UserModel.
        if (model != null && model.id == 0) {
            return null
        }
        return model
    }

    /**
     * 清除用户信息
     */
    fun clear() {
        saveUserInfo("")
        // Wipes every key in the "config" preferences, not only user data.
        settings!!.edit().clear().apply()
        val baos = ByteArrayOutputStream()
        try {
            val oos = ObjectOutputStream(baos)
            oos.writeObject(UserModel())// 这里是将序列化后的字节写入到了底层的字节数组中
            // With Base64.DEFAULT, line breaks are inserted into the encoded output.
            val personBase = Base64.encode(baos.toByteArray(), Base64.DEFAULT)// 将字节数组做Base64编码后转换成String类型
            val personString = String(personBase)
            settings!!.edit().putString(USERINFO, personString).apply()
        } catch (e: IOException) {
            // The error is only logged; the preferences stay cleared and have no USERINFO entry.
            Log.e("---data---", "$e")
        }

    }

}
