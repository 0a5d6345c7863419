/*
 * Shows the account settings screen as a RecyclerView list of rows built from the locally stored
 * user info, and sends each row tap to avatar picking, nickname editing, phone change, payout
 * binding or an agreement web page. Nickname and avatar changes are posted to the server. On
 * success, getUserInfo fetches the user again, saves the returned JSON locally and calls
 * initOption to rebuild the rows from it. ImageSelector results arrive through onActivityResult,
 * which forwards them so the crop flow can finish and call uploadHeader. Results from the bind and
 * phone screens patch the existing rows in place rather than rebuilding them.
 */
package com.belsara.racar.activity

import android.os.Bundle
import android.content.Intent
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dubhe.imageselector.ImageSelector
import com.fangtao.ftlibrary.gson.StringNullAdapter
import com.github.salomonbrys.kotson.fromJson
import com.ohmerhe.kolley.request.Http
import com.belsara.activity.WebViewActivity
import com.belsara.base.RiceBaseActivity
import com.belsara.dialog.InputDialog
import com.belsara.racar.Constant
import com.belsara.racar.MyApplication
import com.belsara.racar.R
import com.belsara.racar.adapter.TextSettingAdapter
import com.belsara.racar.model.TextSettingModel
import com.belsara.racar.model.UserModel
import com.belsara.racar.web.RiceHttpK
import com.belsara.tool.ActivityUtils
import com.belsara.tool.TextUtils
import com.belsara.tool.ToastUtil
import com.belsara.tool.VersionUtils

class SettingActivity : RiceBaseActivity() {

    /**
     * Created in initView and used by the nickname row and by clear, so initView has to run before
     * either.
     */
    lateinit var inputDialog: InputDialog
    lateinit var textSettingAdapter: TextSettingAdapter

    /**
     * Rows in display order. The same list object is handed to the adapter, and onActivityResult
     * edits its entries by position before notifying the adapter.
     */
    var listOptions = mutableListOf<TextSettingModel>()

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun getIntentData() {}


    override fun initView() {
        // The label shows the app version name, read once when the view is set up.
        this.findViewById<TextView>(R.id.textVersion).setText("当前版本：${VersionUtils.getVersionName(mContext)}")
        // The dialog is prefilled with the stored display name, or an empty string when no user
        // info is saved locally. Pressing OK sends the entered text to updateNickName.
        inputDialog = InputDialog(mContext, "请输入昵称")
        val display_name =
            MyApplication.getInstance().getUserInfoFromLocal()?.display_name ?: ""
        inputDialog.setContent(display_name)
        inputDialog.setOnOkClickListener(object : InputDialog.OnOkClickListener {
            override fun onOkClick(str: String) {
                updateNickName(str)
            }
        })
        // Clipping is turned on so the chosen picture is cropped before the finish listener hands
        // its local file path to uploadHeader.
        ImageSelector.getInstance(this).setEnableClip(true).setClipMode(1)
            .setOnProcessFinishListener(object : ImageSelector.OnProcessFinishListener {
                override fun onProcessFinish(path: String?) {
                    uploadHeader(path!!)
                }
            })
        initOption()
    }

    /**
     * Posts the new nickname with the stored access token. The token read uses !!, so a user must
     * be saved locally. On success it refetches the user so the nickname row shows what the server
     * returns.
     */
    private fun updateNickName(str: String) {
        Http.post {
            url = RiceHttpK.getUrl(Constant.UPDATE_USERNAME)
            params {
                "access_token" - MyApplication.getInstance().getUserInfoFromLocal()!!.access_token
                "username" - str
            }
            onSuccess {
                RiceHttpK.getResult(it)
                getUserInfo()
            }
            onFail {
                // Failure messages that contain "java" are replaced by a generic network-error
                // toast. Any other message is shown as it is.
                val message: String = it.message ?: ""
                if (message.contains("java")) {
                    ToastUtil.showShort("网络异常")
                } else {
                    ToastUtil.showShort(it.message)
                }
            }
        }
    }

    /**
     * Uploads the cropped image file under the multipart field "file", sending only the access
     * token as a parameter. Success triggers the same refetch as a nickname change, so the avatar
     * row shows the newly saved avatar.
     */
    private fun uploadHeader(path: String) {
        Http.post {
            url = RiceHttpK.getUrl(Constant.UPLOAD_USER_HEAD)
            params {
                "access_token" - MyApplication.getInstance().getUserInfoFromLocal()!!.access_token
            }
            files { "file" - path }
            onSuccess {
                RiceHttpK.getResult(it)
                getUserInfo()
            }
            onFail {
                val message: String = it.message ?: ""
                if (message.contains("java")) {
                    ToastUtil.showShort("网络异常")
                } else {
                    ToastUtil.showShort(it.message)
                }
            }
        }
    }

    /**
     * Refetches the current user, also sending the device push token. A result of "VIP" or
     * "INVITE" is treated as a redirect rather than user JSON: the matching screen is opened and
     * this one finishes. Any other non-empty result is stored as the user info, and an empty
     * result changes nothing.
     */
    fun getUserInfo() {
        Http.post {
            url = RiceHttpK.getUrl(Constant.GET_USER)
            params {
                "access_token" - MyApplication.getInstance().getUserInfoFromLocal()!!.access_token
                "android_or_ios" - "1"
                "push_token" - MyApplication.getInstance().deviceToken
            }
            onSuccess {
                val result = RiceHttpK.getResult(it)
                if (TextUtils.isNotEmpty(result)) {
                    if (result == "VIP") {
                        ActivityUtils.openActivity(
                            mContext, OpenVipActivity::class.java
                        )
                        finish()
                        return@onSuccess
                    } else if (result == "INVITE") {
                        var bundle = Bundle()
                        bundle.putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                        ActivityUtils.openActivity(
                            mContext, BindPhoneActivity::class.java
                            , bundle, Constant.REQUEST_UPDATE_PHONE
                        )
                        finish()
                        return@onSuccess
                    }

                    // Saving before initOption matters because initOption reads every row value
                    // back through getUserInfoFromLocal. The rebuild runs on the main thread
                    // because it replaces the RecyclerView adapter.
                    runOnUiThread {
                        val model: UserModel = StringNullAdapter.gson.fromJson(result)
                        MyApplication.getInstance().saveUserInfo(result)
                        initOption()
                    }

                }
            }
            onFail {
                val message: String = it.message ?: ""
                if (message.contains("java")) {
                    ToastUtil.showShort("网络异常")
                } else {
                    ToastUtil.showShort(it.message)
                }
            }
        }
    }

    //刷新列表
    fun initOption() {
        // Each call clears the rows, re-adds them from the stored user and installs a fresh
        // adapter, so repeated refreshes do not pile up duplicate rows.
        listOptions.clear()
        // The avatar row uses image mode with the stored avatar URL, or an empty string, sized 48
        // by 48.
        listOptions.add(
            TextSettingModel
                (TextSettingModel.MODE_IMAGE, "头像", "", true
                , TextSettingModel.NORMAL, MyApplication.getInstance().getUserInfoFromLocal()?.avatar ?: "", 48, 48)
        )
        listOptions.add(
            TextSettingModel
                (TextSettingModel.MODE_TEXT, "昵称"
                , MyApplication.getInstance().getUserInfoFromLocal()?.display_name ?: "", true
                , TextSettingModel.NORMAL)
        )
        // The phone number is shown through TextUtils.hindPhoneNumber, with an empty string when
        // no phone is stored.
        listOptions.add(
            TextSettingModel
                (
                TextSettingModel.MODE_TEXT, "更换手机号"
                , TextUtils.hindPhoneNumber(
                    MyApplication.getInstance().getUserInfoFromLocal()?.user_phone ?: ""
                )
                , true, TextSettingModel.NORMAL
            )
        )
        // Payout rows appear only when is_agent is 1, and a missing user counts as 0. Each row's
        // label depends on whether its account name field is empty, so the bound and unbound
        // labels also record the binding state.
        if ((MyApplication.getInstance().getUserInfoFromLocal()?.is_agent ?: 0) == 1) {
            if (TextUtils.isEmpty(
                    MyApplication.getInstance().getUserInfoFromLocal()?.ali_name
                )
            ) {
                listOptions.add(
                    TextSettingModel
                        (
                        TextSettingModel.MODE_TEXT, "绑定支付宝", "", true, TextSettingModel.FIRST
                    )
                )
            } else {
                listOptions.add(
                    TextSettingModel
                        (
                        TextSettingModel.MODE_TEXT, "已绑定支付宝", "", true, TextSettingModel.NORMAL
                    )
                )
            }
            if (TextUtils.isEmpty(
                    MyApplication.getInstance().getUserInfoFromLocal()?.bank_name
                )
            ) {
                listOptions.add(
                    TextSettingModel
                        (
                        TextSettingModel.MODE_TEXT, "绑定银行卡", "", true, TextSettingModel.NORMAL
                    )
                )
            } else {
                listOptions.add(
                    TextSettingModel
                        (
                        TextSettingModel.MODE_TEXT, "已绑定银行卡", "", true, TextSettingModel.END
                    )
                )
            }
        }
        // The privacy row is always last: at position 5 for agents and at 3 for everyone else.
        listOptions.add(
            TextSettingModel
                (
                TextSettingModel.MODE_TEXT, "隐私政策", "", true, TextSettingModel.END
            )
        )
        textSettingAdapter = TextSettingAdapter(mContext, listOptions)
        // The positions below must follow the order rows are added above; rows 3 and 4 are the
        // Alipay and bank card rows, which are added only when is_agent is 1, so without them the
        // rows after 2 are shifted on by two.
        textSettingAdapter!!.setOnItemClickListener { adapter, view, position ->
            when (if (position > 2 && (MyApplication.getInstance().getUserInfoFromLocal()?.is_agent ?: 0) != 1) position + 2 else position) {
                0 -> {
                    // Opens the image menu. The chosen image comes back through onActivityResult.
                    ImageSelector.getInstance(this).showImageSelectMenu()
                }
                1 -> {
                    // The isShowing check keeps repeated taps from calling show on a dialog that
                    // is already open.
                    if (!inputDialog.isShowing) {
                        inputDialog.show()
                    }
                }
                2 -> {
                    // Started with MODE_UPDATE_PHONE and REQUEST_UPDATE_PHONE, so onActivityResult
                    // refreshes the phone row when this screen returns RESULT_OK.
                    var bundle = Bundle()
                    bundle.putInt("mode", BindPhoneActivity.MODE_UPDATE_PHONE)
                    ActivityUtils.openActivity(
                        mContext, BindPhoneActivity::class.java
                        , bundle, Constant.REQUEST_UPDATE_PHONE
                    )
                }
                3 -> {
                    // Tapping opens the bind screen only while no Alipay name is stored. A bound
                    // row does nothing.
                    if (TextUtils.isEmpty(
                            MyApplication.getInstance().getUserInfoFromLocal()?.ali_name
                        )
                    ) {
                        var bundle = Bundle()
                        bundle.putInt("mode", BindAlipayActivity.MODE_ALIPAY)
                        ActivityUtils.openActivity(
                            mContext, BindAlipayActivity::class.java
                            , bundle, Constant.REQUEST_BIND_CARD
                        )
                    }
                }
                4 -> {
                    // The bank card row follows the same rule: the screen opens only while
                    // bank_name is empty. It passes MODE_BANK_CARD so the result can tell the two
                    // bind flows apart.
                    if (TextUtils.isEmpty(
                            MyApplication.getInstance().getUserInfoFromLocal()?.bank_name
                        )
                    ) {
                        var bundle = Bundle()
                        bundle.putInt("mode", BindAlipayActivity.MODE_BANK_CARD)
                        ActivityUtils.openActivity(
                            mContext, BindAlipayActivity::class.java
                            , bundle, Constant.REQUEST_BIND_CARD
                        )
                    }
                }
                // Opens a WebViewActivity titled 用户注册协议 with the user_rule URL from the stored
                // system info, or an empty URL when no system info is saved.
                5 -> {
                    var bundle = Bundle()
                    bundle.putString("title", "用户注册协议")
                    bundle.putBoolean("textX", true)
                    val url: String =
                        MyApplication.getInstance().getSystemInfoFromLocal()?.user_rule ?: ""
                    bundle.putString("url", url)
                    ActivityUtils.openActivity(
                        this, WebViewActivity::class.java, bundle
                    )
                }
            }
        }
        // The layout manager and the new adapter are set on every rebuild, replacing the previous
        // adapter.
        this.findViewById<RecyclerView>(R.id.recycler).layoutManager =
            LinearLayoutManager(mContext)
        this.findViewById<RecyclerView>(R.id.recycler).adapter = textSettingAdapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes to ImageSelector first so its pick-and-crop steps can continue. Other
        // request codes are then handled by the checks below.
        ImageSelector.getInstance(this).onHeaderResult(requestCode, resultCode, data)
        if (requestCode == Constant.REQUEST_BIND_CARD) {
            // The bind screen reports which flow finished through the "mode" extra. With no data
            // the mode is -1 and nothing changes.
            val mode: Int = data?.getIntExtra("mode", -1) ?: -1
            if (mode == BindAlipayActivity.MODE_BANK_CARD) {
                if (resultCode == RESULT_OK) {
                    // Index 4 is the bank card row and index 3 the Alipay row, matching the order
                    // in which initOption adds them for agents. The label is swapped in place
                    // instead of refetching the user.
                    listOptions[4].text1 = "已绑定银行卡"
                    textSettingAdapter!!.notifyDataSetChanged()
                }
            } else if (mode == BindAlipayActivity.MODE_ALIPAY) {
                if (resultCode == RESULT_OK) {
                    listOptions[3].text1 = "已绑定支付宝"
                    textSettingAdapter!!.notifyDataSetChanged()
                }
            }
        } else if (requestCode == Constant.REQUEST_UPDATE_PHONE) {
            if (resultCode == RESULT_OK) {
                // The phone row is found by its label containing 手机 rather than by position. Its
                // masked number is re-read from the local user info.
                for (model in listOptions) {
                    if (model.text1.contains("手机")) {
                        val text2: String =
                            TextUtils.hindPhoneNumber(
                                MyApplication.getInstance().getUserInfoFromLocal()?.user_phone
                                    ?: ""
                            )
                        model.text2 = text2
                    }
                }
                textSettingAdapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * Teardown hook: closes the dialog if it is open, releases the ImageSelector tied to this
     * activity and empties the rows.
     */
    override fun clear() {
        if (inputDialog.isShowing) {
            inputDialog.dismiss()
        }
        ImageSelector.getInstance(this).clear()
        listOptions.clear()
    }


}
